package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

/* Stand-in for ExoPlayer 2.7's Util, which no registry serves at the API this app calls; it plays no audio. */
public class Util {
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
