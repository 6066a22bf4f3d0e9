package com.google.android.exoplayer2.trackselection;

/* Stand-in for ExoPlayer 2.7's DefaultTrackSelector, which no registry serves at the API this app calls; it plays no audio. */
public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
