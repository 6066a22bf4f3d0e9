package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/* Stand-in for ExoPlayer 2.7's AdaptiveTrackSelection, which no registry serves at the API this app calls; it plays no audio. */
public class AdaptiveTrackSelection {
    public static class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
