package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

/*
 * Stand-in for ExoPlayer 2.7's SimpleExoPlayer, which no registry serves at the API this app calls.
 * It plays no audio: it keeps the player's state and tells its listeners as the real player does,
 * buffering on prepare and ready on the main looper after it.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private ExtractorMediaSource source;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(final ExtractorMediaSource mediaSource) {
        source = mediaSource;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A stop or a newer prepare in between wins.
                if (source == mediaSource) setState(STATE_READY);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        report();
    }

    public void stop() {
        source = null;
        setState(STATE_IDLE);
    }

    public void release() {
        source = null;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public void setVolume(float volume) {
        // No audio is played, so there is no volume to set.
    }

    private void setState(int state) {
        playbackState = state;
        report();
    }

    private void report() {
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
}
