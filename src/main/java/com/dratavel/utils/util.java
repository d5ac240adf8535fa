package com.dratavel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class util {

    /**
     * Formats date in the pattern the server's post dates use (default zone and locale), for the
     * before= filter and the detail page's date.
     */
    public static String getISO8601StringForDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }
}
