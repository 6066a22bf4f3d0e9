package com.google.android.exoplayer2.upstream;

import android.content.Context;

/* Stand-in for ExoPlayer 2.7's DefaultDataSourceFactory, which no registry serves at the API this app calls; it plays no audio. */
public class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
