/*
 * Drives the list screen as a user would. Each test starts the launcher activity named in the
 * manifest and waits for the channel list from the local airplayer server. It then acts on the
 * views or the looper and checks the screen against the shared RadioService's status, radio and
 * track, and the saved favourites. Playback starts asynchronously, so waits poll the service's
 * PlaybackStatus while the main looper's clock moves on.
 */
package hu.brilador.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import hu.brilador.radio.player.PlaybackStatus;
import hu.brilador.radio.util.Favourites;
import hu.brilador.radio.util.HelperData;
import hu.brilador.radio.util.RadioChannel;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list screen: start, channel list, favourites, playing a channel, mini player, share. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost {

    @Test
    public void startShowsTheChannelsAndSetsTheFirstSilently() throws Exception {
        MainActivity main = launch();
        // Before the list arrives, the mini player is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.miniplayer).getVisibility());
        loaded(main);
        assertTrue(AppController.getInstance().getPlayer().isServiceBound());
        // Row 1 is the second served channel. The first, Retro Rádió, is set on the service
        // without playing, so the status stays IDLE.
        View row = list(main).getChildAt(1);
        assertEquals("Jazz Rádió", ((TextView) row.findViewById(R.id.radiolistradioname)).getText());
        assertEquals("Jazz", ((TextView) row.findViewById(R.id.radiolistradiocategory)).getText());
        assertEquals("Retro Rádió", service().getCurrentRadio().getName());
        assertEquals(PlaybackStatus.IDLE, service().getStatus());
        // Unbinding comes last so the asserts above still reach the bound service.
        AppController.getInstance().getPlayer().unbind();
        assertFalse(AppController.getInstance().getPlayer().isServiceBound());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        MainActivity main = loaded(launch());
        SwipeRefreshLayout refresh = main.findViewById(R.id.radioListRefresh);
        // Setting the refreshing state does not call the listener. So the screen's own handler is
        // read from the private field by reflection and called, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The handler empties the list and shows the spinner at once. After the reload, the three
        // served channels return and the spinner stops.
        assertEquals(0, list(main).getAdapter().getCount());
        assertTrue(refresh.isRefreshing());
        loaded(main);
        assertEquals(3, list(main).getAdapter().getCount());
        assertFalse(refresh.isRefreshing());
    }

    /** Runs what falls due on the main looper for a while of real time, its clock standing still. */
    private static void runStill(long millis) throws InterruptedException {
        // idle runs only what is due now and does not move the looper clock, so a delayed retry
        // cannot fire here. Real time still passes, so network replies can arrive.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void failedAndMalformedLoadsAreRetriedAfterGrowingDelaysUntilOneParses() throws Exception {
        // Four loads fail on the server, the fifth gets a list without channels.
        List<Long> loads = new CopyOnWriteArrayList<>();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            loads.add(SystemClock.uptimeMillis());
            byte[] body = "{}".getBytes();
            // loads.size() already counts this request. Requests 1 to 4 see 1 to 4 and get 500.
            // Request 5 sees 5 and gets 200 with an empty object, which holds no channels.
            exchange.sendResponseHeaders(loads.size() < 5 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            System.setProperty("playlist.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/list.php");
            MainActivity main = launch();
            // After each load the clock stands still for 500 ms of real time, so a count still
            // equal to load shows no retry went out early. waitFor moves the clock 50 ms per
            // round, and that is what lets the next retry fall due.
            for (int load = 1; load <= 5; load++) {
                int expected = load;
                waitFor("load " + load, () -> loads.size() >= expected);
                runStill(500);
                assertEquals("no load at once after load " + load, load, loads.size());
            }
            // Gaps are read on the looper clock: at least 1000 ms between loads 2 and 3, and at
            // least 2000 ms between loads 3 and 4.
            assertTrue(loads.get(2) - loads.get(1) >= 1000);
            assertTrue(loads.get(3) - loads.get(2) >= 2000);
            // The fifth, channel-less reply leaves the list empty and the spinner on. Pointing the
            // property back at the working server must then bring the channels in.
            assertEquals(0, list(main).getAdapter().getCount());
            assertTrue(((SwipeRefreshLayout) main.findViewById(R.id.radioListRefresh)).isRefreshing());
            System.setProperty("playlist.url", server.getPlayListUrl());
            loaded(main);
        } finally {
            // Delay 0 closes the server at once, even when an assertion failed.
            failing.stop(0);
        }
    }

    @Test
    public void starredChannelsAreListedOnTheFavouritesTabAndTrashRemovesThem() throws Exception {
        MainActivity main = loaded(launch());
        ListView list = list(main);
        // Stars row 1 (Jazz Rádió), then uses switch2 to show the favourites tab. Idling the
        // looper lets the list redraw before the count is read.
        list.getChildAt(1).findViewById(R.id.likeButton).performClick();
        main.findViewById(R.id.switch2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        RadioChannel jazz = (RadioChannel) list.getAdapter().getItem(0);
        assertEquals("Jazz Rádió", jazz.getName());
        ImageButton trash = list.getChildAt(0).findViewById(R.id.likeButton);
        // On the favourites tab the like button shows the trash icon. Pressing it drops the row
        // and also clears the stored favourite.
        assertEquals(R.drawable.icontrash, shadowOf(trash.getDrawable()).getCreatedFromResId());
        trash.performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(new Favourites(main).isFavourite(jazz));
    }

    @Test
    public void tappingAChannelPlaysItAndOpensThePlayer() throws Exception {
        MainActivity main = loaded(launch());
        shadowOf(list(main)).performItemClick(1);
        waitFor("playing", () -> PlaybackStatus.PLAYING.equals(service().getStatus()));
        assertEquals("Jazz Rádió", service().getCurrentRadio().getName());
        // The last-played value saved is the channel's radioid, jazz, not its name.
        assertEquals("jazz", new Favourites(main).getLastPlayedRadioId());
        assertEquals(RadioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.slide_in_up, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void theLastPlayedChannelIsSetSilentlyOnANewStart() throws Exception {
        // Saves jazz as last played before launch, through a separate Favourites on the
        // application. The new list screen must then pick that channel instead of the first one,
        // again without starting playback.
        new Favourites(AppController.getInstance()).setLastPlayedRadioId(
                new RadioChannel(new JSONObject("{\"name\":\"Jazz Rádió\",\"stream\":\"s\",\"radioid\":\"jazz\"}")));
        loaded(launch());
        assertEquals("Jazz Rádió", service().getCurrentRadio().getName());
        assertEquals(PlaybackStatus.IDLE, service().getStatus());
    }

    @Test
    public void miniPlayerShowsTheChannelAndTrackAndControlsPlayback() throws Exception {
        MainActivity main = loaded(launch());
        // The mini player fills in only once a track is on air, so the test waits for the service
        // to hold a non-empty track source.
        waitFor("the track on air", () -> !service().getCurrentSoundTrack().getJsonsourceString().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.miniplayer).getVisibility());
        assertEquals("Retro Rádió", text(main, R.id.miniplayerRadioName));
        assertEquals(service().getCurrentSoundTrack().getTitle(), text(main, R.id.miniplayerTrackTitle));
        assertEquals(service().getCurrentSoundTrack().getPerformer(), text(main, R.id.miniplayerTrackArtist));
        ImageButton playPause = main.findViewById(R.id.playTrigger);
        // The first tap starts playback asynchronously, so the test waits for it. Pausing is
        // checked at once after the second tap.
        playPause.performClick();
        waitFor("playing", () -> PlaybackStatus.PLAYING.equals(service().getStatus()));
        assertEquals(R.drawable.iconpause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertEquals(PlaybackStatus.PAUSED, service().getStatus());
        assertEquals(R.drawable.iconplay, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.showradio).performClick();
        assertEquals(RadioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOpensAChooserWithTheShareText() throws Exception {
        // Share is tested without waiting for the list to load.
        MainActivity main = launch();
        main.findViewById(R.id.shareBut).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text must equal HelperData's share URL.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new HelperData().getShareURL(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
