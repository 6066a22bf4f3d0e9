package com.google.android.exoplayer2.extractor;

/* Stand-in for ExoPlayer 2.7's DefaultExtractorsFactory, which no registry serves at the API this app calls; it plays no audio. */
public class DefaultExtractorsFactory {}
