package com.elverel.ipl.live.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * The id after "v=" of a watch link, after "youtu.be/" of a short link or after "/embed/" of
     * an embed link.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([^?&#/]+)");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Gives the YouTube video id of a watch, short or embed link; any other text is taken to be
     * the id itself.
     */
    public static String getVideoId(String link) {
        if (link == null)
            return null;
        Matcher matcher = VIDEO_ID.matcher(link);
        return matcher.find() ? matcher.group(1) : link;
    }

    public static void makeText(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
