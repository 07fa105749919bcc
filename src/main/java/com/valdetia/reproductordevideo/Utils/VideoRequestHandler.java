package com.valdetia.reproductordevideo.Utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

/**
 * Picasso handler for "SCHEME_VIEDEO:path": loads the thumbnail of the video file at path.
 */
public class VideoRequestHandler extends RequestHandler {

    public static final String SCHEME_VIEDEO = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_VIEDEO.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        // The path is everything after "video:", as the adapters wrote it.
        String path = request.uri.toString().substring(SCHEME_VIEDEO.length() + 1);
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
        return new Result(bm, Picasso.LoadedFrom.DISK);
    }
}
