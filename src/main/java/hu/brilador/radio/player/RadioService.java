/*
 * Streams a live radio channel from a bound Android service and publishes what is on air. A bound
 * client hands over a RadioChannel through setRadioAndStart or setRadioSilent. The service then
 * prepares an ExoPlayer stream from the channel's stream URL and keeps polling the channel's
 * on-air info URL for the current and upcoming tracks. ExoPlayer state changes become a string
 * status that is mirrored into the MediaSessionCompat playback state, posted on the EventBus and
 * used to refresh the notification. Audio focus, phone calls, unplugged audio output,
 * media-session commands and start intents all run through the same play, pause, stop and resume
 * helpers.
 */
package hu.brilador.radio.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import hu.brilador.radio.AppController;
import hu.brilador.radio.R;
import hu.brilador.radio.util.BusEvents;
import hu.brilador.radio.util.HelperData;
import hu.brilador.radio.util.RadioChannel;
import hu.brilador.radio.util.SoundTrack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Player.EventListener to receive the player's state callbacks, and
 * OnAudioFocusChangeListener so that the focus requested in onStartCommand is answered by this
 * same instance.
 */
public class RadioService extends Service implements Player.EventListener, AudioManager.OnAudioFocusChangeListener {

    // Actions handled in onStartCommand
    public static final String ACTION_PLAY = "com.ionicframework.rad144294.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.ionicframework.rad144294.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.ionicframework.rad144294.ACTION_STOP";

    /**
     * Returned to every binding client; LocalBinder.getService hands back this instance, so
     * clients call its public methods directly in the same process.
     */
    private final IBinder iBinder = new LocalBinder();

    /**
     * Holds a PlaybackStatus constant, set to IDLE in onCreate and afterwards changed only in
     * onPlayerStateChanged, so getStatus and isPlaying follow what the player last reported, not
     * the last command.
     */
    private String status;
    /**
     * enableNotification gates showNotification: play switches it on and the session's onStop
     * switches it off. onGoingCall records that a call interrupted playback, so the end of a call
     * resumes only in that case.
     */
    private boolean enableNotification = false,
            onGoingCall = false,
            serviceInUse = false;

    private MediaSessionCompat mediaSession;
    /**
     * Commands from onStartCommand go through these controls back into mediaSessionCallback, so
     * start intents and external media buttons take the same path.
     */
    private MediaControllerCompat.TransportControls transportControls;
    private Bitmap defaultCover;

    /**
     * Created once in onCreate and reused for every channel; each play prepares it with a new
     * media source.
     */
    private SimpleExoPlayer exoPlayer;
    private Handler handler;
    private AudioManager audioManager;
    private MediaNotificationManager notificationManager;
    private TelephonyManager telephonyManager;
    private WifiManager.WifiLock wifiLock;

    /**
     * Null until setRadio first runs; play, resume and checkMetaInfo return without doing anything
     * while it is null.
     */
    private RadioChannel OnAirRadio;

    /**
     * Replaced only when a poll returns a different "current" object. NextTracks is cleared and
     * refilled in place, so a list obtained from getNextSoundTracks changes under the caller.
     */
    private SoundTrack OnAirSoundTrack;
    private ArrayList<SoundTrack> NextTracks;

    /**
     * Created lazily in setRadio; the pair reschedules checkMetaInfo after every poll until
     * onDestroy removes the callback and clears both.
     */
    private Runnable OnAirInfoChecker;
    private Handler OnAirInfoCheckerHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        serviceInUse = true;
        return iBinder;
    }

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    /**
     * Registered in onCreate for ACTION_AUDIO_BECOMING_NOISY, for example when headphones are
     * unplugged. It pauses instead of stopping, so the prepared stream stays loaded.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
        }
    };



    @Override
    public void onCreate() {
        super.onCreate();

        // Used for the session metadata and the notification icon until a track cover downloads,
        // and for any track that has no picture.
        defaultCover = BitmapFactory.decodeResource(getResources(), R.drawable.defaultalbumcover);
        onGoingCall = false;

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        notificationManager = new MediaNotificationManager(this);


        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Create the Wifi lock (this does not acquire the lock, this just creates it)
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mcScPAmpLock");

        // Create a new MediaSession
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        transportControls = mediaSession.getController().getTransportControls();
        mediaSession.setActive(true);
        // With these flags set, hardware media buttons and system controllers reach
        // mediaSessionCallback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(mediaSessionCallback);


        // Listen to phone calls
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Unregistered in onDestroy with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Bound to the thread that runs onCreate, so the media source created in play delivers its
        // events there.
        handler = new Handler();

        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // 2. Create a default SimpleExoPlayer
        exoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
        // Routes state changes and errors to onPlayerStateChanged and onPlayerError.
        exoPlayer.addListener(this);

        registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        status = PlaybackStatus.IDLE;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        // Intents with no action are ignored. For any other action, audio focus is requested
        // first, even for pause or stop. If focus is refused, the player is stopped instead. If it
        // is granted, the action is matched case-insensitively and forwarded, and an unknown
        // action does nothing while keeping the focus.
        if (!TextUtils.isEmpty(action)) {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                stop();
            } else {

                if (action.equalsIgnoreCase(ACTION_PLAY)) transportControls.play();
                else if (action.equalsIgnoreCase(ACTION_PAUSE)) transportControls.pause();
                else if (action.equalsIgnoreCase(ACTION_STOP)) transportControls.stop();
            }
        }

        return START_NOT_STICKY ; // Means we started the service, but don't want it to restart in case it's killed.
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // stopSelf runs whenever the client unbinds, so the service's lifetime follows the
        // binding.
        serviceInUse = false;

        // Stop the service once the client unbinds
        stopSelf();

        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        serviceInUse = true;
    }

    @Override
    public void onDestroy() {
        // Pausing first gives up audio focus and the Wi-Fi lock before the player is released.
        // Then the listeners, the notification, the poll runnable and both request tags are
        // cleared before the session is released.
        pause();
        exoPlayer.release();
        exoPlayer.removeListener(this);

        if (telephonyManager != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        notificationManager.cancelNotify();

        if (OnAirInfoCheckerHandler != null) OnAirInfoCheckerHandler.removeCallbacks(OnAirInfoChecker);
        OnAirInfoChecker = null;
        OnAirInfoCheckerHandler = null;
        OnAirRadio = null;

        // These tags match the ones used in checkMetaInfo and updateMetainfo, so queued poll and
        // cover requests are cancelled along with the service.
        AppController.getInstance().cancelPendingRequests("ONAIRINFO");
        AppController.getInstance().cancelPendingRequests("GETCOVER");

        mediaSession.release();
        unregisterReceiver(becomingNoisyReceiver);
        stopSelf();
        super.onDestroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gain sets the volume back to 0.8, which undoes a 0.1 duck, and resume then rebuilds and
        // re-prepares the stream. Permanent loss stops playback. Transient loss pauses only while
        // playing, and ducking lowers the volume only while playing.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                exoPlayer.setVolume(0.8f);
                resume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (isPlaying()) pause();

                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying()) exoPlayer.setVolume(0.1f); // Lower the volume, keep playing

                break;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Each ExoPlayer state maps to a PlaybackStatus and, except IDLE, to a session state. The
        // session state always has position 0 and speed 1. IDLE leaves the previous session state
        // in place.
        switch (playbackState) {
            case Player.STATE_IDLE: // 1
                status = PlaybackStatus.IDLE;
                break;
            case Player.STATE_BUFFERING: // 2
                status = PlaybackStatus.LOADING;
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_BUFFERING, 0, 1)
                        .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        .build());
                break;
            case Player.STATE_READY: // 3
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setState(
                                (playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED),
                                0, 1)
                        .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        .build());

                // READY splits on playWhenReady, so a call to pause shows up as PAUSED only once
                // the player reports it.
                status = playWhenReady ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED;
                break;
            case Player.STATE_ENDED: // 4
                status = PlaybackStatus.STOPPED;
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_NONE, 0, 1)
                        .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        .build());
                break;
            default:
                status = PlaybackStatus.IDLE;
                break;
        }

        // The notification is refreshed for every non-idle status, but only after play has set
        // enableNotification. Every status, IDLE included, is posted for UI listeners.
        if (!status.equals(PlaybackStatus.IDLE)) showNotification();

        EventBus.getDefault().post(new BusEvents().new PlayerState(status));
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Only an ERROR event is posted; status and the session state keep their previous values
        // until the next state change.
        EventBus.getDefault().post(new BusEvents().new PlayerState(PlaybackStatus.ERROR));
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    private void showNotification() {

        // Called on every non-idle state change and every metadata or cover update.
        if (enableNotification) {
            notificationManager.startNotify();
        }
    }

    private void play() {

        if (OnAirRadio == null) return;

        enableNotification = true;

        // The lock is held only while playing; pause and stop release it through wifiLockRelease.
        if (wifiLock != null) {
            if (!wifiLock.isHeld()) wifiLock.acquire();
        }

        // 3. Produces DataSource instances through which media data is loaded.
       DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
       // A new data source factory and media source are built on every call from the channel's
       // stream URL, with a user agent derived from this class's simple name.
       DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
               Util.getUserAgent(this, this.getClass().getSimpleName()), bandwidthMeter);

        // This is the MediaSource representing the media to be played.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The media source gets the service handler but a null event listener, so its events are
        // not observed here.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(OnAirRadio.getStream()),
                        dataSourceFactory, extractorsFactory, handler, null);

        // Prepare the player with the source.
        exoPlayer.prepare(mediaSource);
        // Playback starts once buffering completes; the resulting BUFFERING and then READY
        // callbacks update status.
        exoPlayer.setPlayWhenReady(true);

    }

    private void resume() {

        // Resuming goes through play, which rebuilds the source and re-prepares the player instead
        // of just setting playWhenReady.
        if (OnAirRadio != null)
            play();
    }

    private void pause() {

        // Keeps the prepared source. Compare stop, which drops the loaded media and leads to an
        // IDLE report that leaves the notification as it was.
        exoPlayer.setPlayWhenReady(false);
        audioManager.abandonAudioFocus(this);
        wifiLockRelease();
    }

    private void stop() {
        exoPlayer.stop();
        audioManager.abandonAudioFocus(this);
        wifiLockRelease();
    }

    public void setRadioAndStart(RadioChannel radio) {

        // Selects the channel and plays it immediately; setRadioSilent only selects it and starts
        // metadata polling.
        setRadio(radio, true);
    }

    public void setRadioSilent(RadioChannel radio) {

        setRadio(radio, false);
    }

    private void setRadio(RadioChannel radio, boolean autoplay) {

        if (OnAirInfoCheckerHandler == null)
            OnAirInfoCheckerHandler = new Handler();

        if (OnAirInfoChecker == null)
            OnAirInfoChecker = new Runnable() {
                @Override
                public void run() {
                    checkMetaInfo();
                }
            };

        // When the stream URL matches the current channel, metadata and polling are left alone.
        // With autoplay, play re-prepares the same stream, so selecting the playing channel again
        // restarts it.
        if (OnAirRadio != null && OnAirRadio.getStream().equals(radio.getStream())) {
            if (autoplay) play();
            return;
        }


        // For a new channel, RadioChanged is posted and the track and next list are reset.
        // Placeholder metadata is pushed and a poll starts at once. Without autoplay the player is
        // left untouched, so an earlier stream keeps playing until play is called.
        OnAirRadio = radio;

        EventBus.getDefault().post(new BusEvents().new RadioChanged());

        OnAirSoundTrack = new SoundTrack(null);
        NextTracks = new ArrayList<>();

        updateMetainfo();
        checkMetaInfo();

        if (autoplay) play();
    }

    public RadioChannel getCurrentRadio() {
        // Returns the live field; null before any channel is set.
        return OnAirRadio;
    }

    public SoundTrack getCurrentSoundTrack() {
        return OnAirSoundTrack;
    }

    public ArrayList<SoundTrack> getNextSoundTracks() {
        return NextTracks;
    }


    private void updateMetainfo() {
        // MetaInfoChanged is posted first. Then the session metadata and notification icon are set
        // with the default cover, and a new cover is requested only when the track has a non-empty
        // picture URL.
        EventBus.getDefault().post(new BusEvents().new MetaInfoChanged());

        final MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, OnAirSoundTrack.getPerformer())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, OnAirSoundTrack.getTitle())
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, defaultCover)
                .build();

        mediaSession.setMetadata(metadata);

        notificationManager.setLargeIcon(defaultCover);
        showNotification();

        // Cancelling by tag before queuing means only the newest track's cover can arrive and
        // overwrite the default.
        AppController.getInstance().cancelPendingRequests("GETCOVER");

        if (!OnAirSoundTrack.getPicture().equals("")) {

            // The bitmap is requested with a 1024 by 1024 limit and FIT_XY scaling. The success
            // path copies the earlier metadata with the new album art. There is no error listener,
            // so a failed download leaves the default cover.
            AppController.getInstance().addToRequestQueue(new ImageRequest(OnAirSoundTrack.getPicture(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            MediaMetadataCompat newMetadata = new MediaMetadataCompat.Builder(metadata)
                                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,bitmap).build();
                            mediaSession.setMetadata(newMetadata);
                            notificationManager.setLargeIcon(bitmap);

                            showNotification();
                        }
                    }, 1024, 1024, ImageView.ScaleType.FIT_XY, null, null), "GETCOVER");
       }
    }

    private void checkMetaInfo() {

        if (OnAirRadio ==null) return;

        // Removing the pending runnable first keeps a single poll cycle when setRadio triggers an
        // immediate poll.
        OnAirInfoCheckerHandler.removeCallbacks(OnAirInfoChecker);

        StringRequest strReq = new StringRequest(Request.Method.POST, OnAirRadio.getOnAirInfoUrl(),
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        JSONObject jsonObj = new JSONObject(response);
                        SoundTrack newOnAirSoundTrack = new SoundTrack(jsonObj.getJSONObject("current"));

                        // Raw JSON of the current track is compared. When it is unchanged, nothing
                        // is published and the next list stays as it was, even if "next" changed.
                        if (!newOnAirSoundTrack.getJsonsourceString().equals(OnAirSoundTrack.getJsonsourceString())) {

                            OnAirSoundTrack = newOnAirSoundTrack;
                            NextTracks.clear();

                            // A missing "next" list leaves NextTracks empty and a malformed entry
                            // reads as placeholders, so the new track is still published.
                            JSONArray jsonarr = jsonObj.optJSONArray("next");
                            for (int i = 0; jsonarr != null && i < jsonarr.length(); i++)
                                NextTracks.add(new SoundTrack(jsonarr.optJSONObject(i)));

                            updateMetainfo();
                        }

                    }
                    catch (JSONException e) { /* Do Nothing */ }

                    // Reached after a successful update and after a JSONException alike, for
                    // example a body without a "current" object. Either way a bad response skips
                    // one update and polling continues.
                    OnAirInfoCheckerHandler.postDelayed(OnAirInfoChecker, HelperData.getPlayerInfoRefreshInterval());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Retry after the refresh interval
                    OnAirInfoCheckerHandler.postDelayed(OnAirInfoChecker, HelperData.getPlayerInfoRefreshInterval());
                }
            }) {
        };

        // Caching is off so each poll fetches fresh data, and an unfinished earlier poll is
        // cancelled before this one is queued.
        strReq.setShouldCache(false);
        AppController.getInstance().cancelPendingRequests("ONAIRINFO");
        AppController.getInstance().addToRequestQueue(strReq, "ONAIRINFO");
    }

    public void playOrPause() {
        // Decides from the last reported status: while status is LOADING, isPlaying is false, so a
        // toggle calls play again and re-prepares the stream.
        if (!isPlaying())
            play();
        else
            pause();
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing or off-hook stops playback only if it was playing, and remembers that. Idle
            // after such a call resumes through play, which re-prepares the stream.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isPlaying()) {
                        onGoingCall = true;
                        stop();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (onGoingCall) {
                        onGoingCall = false;
                        resume();
                    }
                    break;
            }
        }
    };

    public String getStatus() {
        // Returns a PlaybackStatus constant.
        return status;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    // Media Session Callbacks, where we react to media controller events coming from an
    // external client through the controller.
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        /**
         * Override to handle the pause request.
         */
        @Override
        public void onPause() {
            super.onPause();
            // Pauses but keeps the notification enabled.
            pause();
        }

        /**
         * Override to handle the stop request.
         */
        @Override
        public void onStop() {
            super.onStop();
            stop();
            // Disabling the notification before cancelling it stops later state changes from
            // showing it again until play runs.
            enableNotification = false;
            notificationManager.cancelNotify();
        }

        /**
         * Override to handle the play request.
         */
        @Override
        public void onPlay() {
            super.onPlay();
            // Does nothing until a channel has been set.
            resume();
        }

    };

    public boolean isPlaying() {
        // Only PLAYING counts; LOADING, PAUSED, STOPPED, IDLE and ERROR all return false.
        return status.equals(PlaybackStatus.PLAYING);
    }

    private void wifiLockRelease() {
        // The isHeld guard lets pause and stop call this in any state, including when the lock was
        // never acquired.
        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();

    }

}
