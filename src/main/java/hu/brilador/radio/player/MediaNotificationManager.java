/*
 * Builds one media notification from the service's current state and posts it. Each startNotify
 * rebuilds it from scratch, and cancelNotify removes it. The channel is created once, in the
 * constructor, on Android O and later, where posting needs it.
 */
package hu.brilador.radio.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;

import hu.brilador.radio.MainActivity;
import hu.brilador.radio.R;
import hu.brilador.radio.util.SoundTrack;

/**
 * The media notification of RadioService: the current track, the channel and its cover, with a
 * play or pause button and a stop button that send the service's own actions back to it.
 */
public class MediaNotificationManager {

    /**
     * Fixed id: each post replaces the earlier notification, and cancel removes it.
     */
    public static final int NOTIFICATION_ID = 555;
    private static final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";

    private RadioService service;
    private NotificationManager notificationManager;
    /**
     * Kept between calls. setLargeIcon only stores it, and it appears on the next startNotify.
     */
    private Bitmap largeIcon;

    public MediaNotificationManager(RadioService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Low importance shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(
                    new NotificationChannel(PRIMARY_CHANNEL, "Rádió", NotificationManager.IMPORTANCE_LOW));
    }

    /**
     * The button is chosen from the play state when the notification is built. This has to run
     * again after playback starts or pauses, or the button shows the old action.
     */
    public void startNotify() {
        // Pause while playing, play otherwise.
        NotificationCompat.Action playPause = service.isPlaying()
                ? new NotificationCompat.Action(R.drawable.iconpause, "Szünet", actionIntent(RadioService.ACTION_PAUSE))
                : new NotificationCompat.Action(R.drawable.iconplay, "Lejátszás", actionIntent(RadioService.ACTION_PLAY));

        PendingIntent openApp = PendingIntent.getActivity(service, 0, new Intent(service, MainActivity.class), 0);

        // Reads the track and the radio from the service on each call, so both must be set before
        // the first post.
        SoundTrack track = service.getCurrentSoundTrack();
        // In the compact view, indexes 0 and 1 are the two added actions, play or pause and then
        // stop, in the order they are added.
        Notification notification = new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                .setContentTitle(track.getTitle())
                .setContentText(track.getPerformer())
                .setSubText(service.getCurrentRadio().getName())
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.iconplay)
                .setContentIntent(openApp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(playPause)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Leállítás", actionIntent(RadioService.ACTION_STOP))
                .setStyle(new MediaStyle()
                        .setMediaSession(service.getMediaSession().getSessionToken())
                        .setShowActionsInCompactView(0, 1))
                .build();

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(service, RadioService.class);
        intent.setAction(action);
        // Every action intent uses request code 0. They still stay separate because their actions
        // differ, and an intent's action takes part in PendingIntent matching.
        return PendingIntent.getService(service, 0, intent, 0);
    }

    public void cancelNotify() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public void setLargeIcon(Bitmap icon) {
        largeIcon = icon;
    }
}
