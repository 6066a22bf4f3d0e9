/*
 * Opens the player screen after a channel tap on the list, or from the mini player. It checks the
 * screen's labels, the like and play controls, the fading menu and the minimize button. It also
 * checks how a change on air flows from the server through the service to both screens. Each menu
 * action is tried for a channel with every contact and for one with none.
 */
package hu.brilador.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import hu.brilador.radio.util.Favourites;
import hu.brilador.radio.util.HelperData;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The player screen: what it shows, the on-air info it follows, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest extends AppHost {
    /** The start of a cycle of the retro channel's 830 s track list in the stand-in's data. */
    private static final Instant CYCLE = Instant.ofEpochSecond(830L * 2_000_000);

    @Test
    public void playerScreenShowsTheChannelAndTrackAndItsControlsWork() throws Exception {
        // play(1) taps Jazz Rádió and waits until it plays and a track is known.
        RadioActivity radio = play(1);
        assertEquals("Jazz Rádió", text(radio, R.id.radioViewTitle));
        assertEquals(service().getCurrentSoundTrack().getTitle(), text(radio, R.id.songTitle));
        assertEquals(service().getCurrentSoundTrack().getPerformer(), text(radio, R.id.songArtist));
        // The upcoming tracks list shows three entries.
        assertEquals(3, ((RecyclerView) radio.findViewById(R.id.nexttrackslist)).getAdapter().getItemCount());
        ImageButton like = radio.findViewById(R.id.likebut);
        like.performClick();
        assertTrue(new Favourites(radio).isFavourite(service().getCurrentRadio()));
        // Liking stores the channel and switches the star icon to on.
        assertEquals(R.drawable.iconstaron, shadowOf(like.getDrawable()).getCreatedFromResId());
        ImageButton playPause = radio.findViewById(R.id.playPauseBut);
        // While playing, the button shows pause; one tap pauses and swaps it to play.
        assertEquals(R.drawable.iconpause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertEquals(R.drawable.iconplay, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        View menu = radio.findViewById(R.id.radiomenu);
        radio.findViewById(R.id.radiomenubut).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu fades in: after 500 ms of looper time its alpha has reached 1. Hiding likewise
        // needs that time to pass before the menu is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, menu.getAlpha(), 0.01);
        radio.findViewById(R.id.panelhideBut).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, menu.getVisibility());

        radio.findViewById(R.id.minimizebutton).performClick();
        // Minimize finishes the screen with a downward slide.
        assertTrue(radio.isFinishing());
        assertEquals(R.anim.slide_out_down, shadowOf(radio).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void aNewTrackOnAirReachesTheServiceAndBothScreens() throws Exception {
        // The server's clock is fixed at the start of a cycle, so the first track on air is known
        // in advance. Moving that clock 180 s on later changes the track without waiting in real
        // time.
        server.setClock(Clock.fixed(CYCLE, ZoneOffset.UTC));
        MainActivity main = loaded(launch());
        // The player is opened from the mini player only after the first track arrives, so both
        // screens exist when the track changes.
        waitFor("the first track", () -> "Gyöngyhajú lány".equals(service().getCurrentSoundTrack().getTitle()));
        main.findViewById(R.id.showradio).performClick();
        RadioActivity radio = open(shadowOf(main).getNextStartedActivity(), RadioActivity.class);

        server.setClock(Clock.fixed(CYCLE.plusSeconds(180), ZoneOffset.UTC));
        // The service must pick up the change on its own: its current track, its performer and its
        // list of next tracks all move on.
        waitFor("the next track", () -> "Little Richard".equals(service().getCurrentSoundTrack().getTitle()));
        assertEquals("Illés", service().getCurrentSoundTrack().getPerformer());
        assertEquals("Kétszázhúsz felett", service().getNextSoundTracks().get(0).getTitle());
        // The mini player and the player screen both show the new track.
        assertEquals("Little Richard", text(main, R.id.miniplayerTrackTitle));
        assertEquals("Little Richard", text(radio, R.id.songTitle));
        assertEquals("Illés", text(radio, R.id.songArtist));
        RecyclerView next = radio.findViewById(R.id.nexttrackslist);
        // Idling lets the RecyclerView lay out its rows before the first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kétszázhúsz felett",
                ((TextView) next.getChildAt(0).findViewById(R.id.nextsonginfotext)).getText().toString());
    }

    @Test
    public void menuActionsOfAFullChannelStartTheirApps() throws Exception {
        RadioActivity radio = play(1);
        // Each menu button starts its own intent: a dial with the channel's phone as a tel: URI, a
        // view of its web address, a chooser wrapping an email intent, and the news list.
        radio.findViewById(R.id.startCall).performClick();
        Intent call = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+3687654321", call.getDataString());
        radio.findViewById(R.id.startWeb).performClick();
        Intent web = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://jazz.example/", web.getDataString());
        radio.findViewById(R.id.startEmail).performClick();
        Intent email = shadowOf(radio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@jazz.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        radio.findViewById(R.id.startNews).performClick();
        assertEquals(NewsListActivity.class.getName(), shadowOf(radio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuActionsOfAChannelWithoutContactsShowMessages() throws Exception {
        RadioActivity radio = play(2);
        // Buttons and messages are paired by index. With no contacts, each tap shows a dialog with
        // the matching HelperData message instead of starting an app.
        int[] buttons = {R.id.startCall, R.id.startWeb, R.id.startEmail, R.id.startNews};
        String[] messages = {HelperData.noPhoneNumberMsg(), HelperData.noWebAddressMsg(),
                HelperData.noEmailAddressMsg(), HelperData.noNewsMsg()};
        for (int i = 0; i < buttons.length; i++) {
            radio.findViewById(buttons[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(messages[i], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.dismiss();
        }
        // None of the four taps started an activity.
        assertEquals(null, shadowOf(radio).getNextStartedActivity());
    }
}
