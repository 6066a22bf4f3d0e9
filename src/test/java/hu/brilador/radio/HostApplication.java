package hu.brilador.radio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;

import com.facebook.soloader.SoLoader;

import hu.brilador.radio.player.RadioManager;
import hu.brilador.radio.player.RadioService;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric, named in robolectric.properties: what Android does before the
 * app's own start. Each test gets a new application, so the process-wide singletons start empty,
 * SoLoader needs no native library folder, RadioService's binder reaches the app's bindService, and
 * its media session gets the controller's commands.
 */
public class HostApplication extends AppController {
    @Override
    public void onCreate() {
        reset(RadioManager.class, "instance");
        reset(RadioManager.class, "service");
        reset(EventBus.class, "defaultInstance");
        SoLoader.setInTestMode();
        RadioService service = Robolectric.buildService(RadioService.class).create().get();
        ShadowTransportControls.routeTo((MediaSession) service.getMediaSession().getMediaSession());
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, RadioService.class), service.onBind(new Intent(this, RadioService.class)));
        super.onCreate();
    }

    private static void reset(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
