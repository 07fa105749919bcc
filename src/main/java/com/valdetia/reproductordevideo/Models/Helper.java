package com.valdetia.reproductordevideo.Models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Helper {

    /**
     * Video file extensions, upper case, as Store.isVideo compares them.
     */
    public static final String[] FORMATOS = {"MP4", "3GP", "MKV", "AVI", "WEBM", "FLV", "MOV", "WMV", "MPG", "MPEG", "M4V", "TS"};

    /**
     * Current date and time as "yyyy-MM-dd HH:mm:ss", the text form of a SQLite DATETIME.
     */
    public static String getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(new Date());
    }
}
