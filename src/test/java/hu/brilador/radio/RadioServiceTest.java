/*
 * Drives the playback service under Robolectric and checks it against the media notification it
 * posts and the system events it reacts to. Buttons are exercised through press, which fires a
 * button's PendingIntent, takes the service start that the shadow application records instead of
 * running, and hands it to the service's onStartCommand by hand. Status changes that may come
 * later are awaited with waitForStatus rather than asserted at once.
 */
package hu.brilador.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import hu.brilador.radio.player.MediaNotificationManager;
import hu.brilador.radio.player.PlaybackStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The playback service: its media notification and the interruptions it follows. */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest extends AppHost {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records what is posted, so the test can read the service's notification back by
     * its ID.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Gives null once the notification is cancelled, which the stop check relies on.
     */
    private Notification notification() {
        return notifications.getNotification(MediaNotificationManager.NOTIFICATION_ID);
    }

    /** Sends a notification button's intent and hands the service start it makes to the service. */
    private void press(Notification.Action action) throws Exception {
        // Cleared first so getNextStartedService returns the start this send makes, not one left
        // from play or an earlier press.
        shadowOf((Application) app).clearStartedServices();
        action.actionIntent.send();
        service().onStartCommand(shadowOf((Application) app).getNextStartedService(), 0, 1);
        // Runs work posted to the main looper, such as a notification update, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForStatus(String status) {
        waitFor(status, () -> status.equals(service().getStatus()));
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsControlPlayback() throws Exception {
        play(1);
        assertEquals(service().getCurrentSoundTrack().getTitle(), notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jazz Rádió", notification().extras.getString(Notification.EXTRA_SUB_TEXT));
        // The first action is the play/pause toggle: it reads "Szünet" while playing and
        // "Lejátszás" once paused; the second stops and removes the notification.
        assertEquals("Szünet", notification().actions[0].title);
        press(notification().actions[0]);
        assertEquals(PlaybackStatus.PAUSED, service().getStatus());
        assertEquals("Lejátszás", notification().actions[0].title);
        press(notification().actions[1]);
        assertNull(notification());
        assertEquals(PlaybackStatus.IDLE, service().getStatus());
    }

    @Test
    public void noisyOutputPausesCallsStopAndResumeAndFocusLossStops() throws Exception {
        play(1);
        // Audio becoming noisy only pauses, so the toggle can resume playback below.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitForStatus(PlaybackStatus.PAUSED);
        press(notification().actions[0]);
        waitForStatus(PlaybackStatus.PLAYING);

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call drops to IDLE, yet the call ending resumes playing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        waitForStatus(PlaybackStatus.IDLE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitForStatus(PlaybackStatus.PLAYING);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener of the app's last focus request directly; the status is checked at
        // once, so a lasting loss stops playback within the callback.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PlaybackStatus.IDLE, service().getStatus());
    }
}
