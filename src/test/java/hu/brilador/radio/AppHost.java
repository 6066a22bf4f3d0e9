package hu.brilador.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import airplayer.AirplayerServer;

import hu.brilador.radio.player.PlaybackStatus;
import hu.brilador.radio.player.RadioManager;
import hu.brilador.radio.player.RadioService;

import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's side that the start class and the tests share: the airplayer stand-in on loopback
 * with the playlist setting pointed at it, activities started from their intents as Android does,
 * and the main looper run (its clock moving on) while the app waits for the network.
 */
public abstract class AppHost {
    protected static AirplayerServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AirplayerServer(Paths.get("stubs/airplayer"), 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        System.setProperty("playlist.url", server.getPlayListUrl());
        server.setClock(Clock.systemDefaultZone());
    }

    /** Ends this test's service as Android would, so its polling stops with the test. */
    @After
    public void destroyService() {
        if (service() != null) service().onDestroy();
    }

    protected static RadioService service() {
        return RadioManager.getService();
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Starts the launcher activity named in the manifest. */
    protected static MainActivity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (MainActivity) open(launch, Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class));
    }

    /** Waits until the list screen's channels have loaded. */
    protected static MainActivity loaded(MainActivity main) {
        waitFor("the channel list", () -> list(main).getAdapter().getCount() > 0);
        return main;
    }

    /** Starts the activity that an intent names, checking that it is the expected one. */
    protected static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a channel on the list screen, waits until it plays, and opens the player screen it starts. */
    protected static RadioActivity play(int position) throws Exception {
        MainActivity main = loaded(launch());
        shadowOf(list(main)).performItemClick(position);
        waitFor("playing", () -> PlaybackStatus.PLAYING.equals(service().getStatus())
                && !service().getCurrentSoundTrack().getJsonsourceString().isEmpty());
        return open(shadowOf(main).getNextStartedActivity(), RadioActivity.class);
    }

    protected static ListView list(Activity activity) {
        return activity.findViewById(activity instanceof SearchActivity ? R.id.searchList : R.id.radioList);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
