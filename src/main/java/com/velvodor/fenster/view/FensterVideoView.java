package com.velvodor.fenster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.velvodor.fenster.controller.MediaFensterPlayerController;

/**
 * A VideoView that remembers the path it was given. Positions are in milliseconds.
 */
public class FensterVideoView extends VideoView {

    private String path;

    public FensterVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads path and seeks to seek, in milliseconds. An empty path is only remembered: nothing is
     * loaded, so getPath() returns "" and start() plays nothing.
     */
    public void setVideo(String path, int seek) {
        this.path = path;
        if (!path.isEmpty()) {
            setVideoPath(path);
            seekTo(seek);
        }
    }

    public void setVideo(String path) {
        setVideo(path, 0);
    }

    public String getPath() {
        return path;
    }

    /**
     * Lets the controller drive this view: play/pause, the seek bar and the times.
     */
    public void setMediaController(MediaFensterPlayerController controller) {
        controller.setMediaPlayer(this);
    }
}
