package com.google.android.exoplayer2;

/* Stand-in for ExoPlayer 2.7's Timeline, which no registry serves at the API this app calls; it plays no audio. */
public class Timeline {}
