package com.google.android.exoplayer2.upstream;

/* Stand-in for ExoPlayer 2.7's DefaultBandwidthMeter, which no registry serves at the API this app calls; it plays no audio. */
public class DefaultBandwidthMeter {}
