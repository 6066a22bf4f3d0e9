package com.google.android.exoplayer2.source;

/* Stand-in for ExoPlayer 2.7's TrackGroupArray, which no registry serves at the API this app calls; it plays no audio. */
public class TrackGroupArray {}
