package hu.brilador.radio;

import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part that Robolectric leaves out: Android's media session service hands a
 * controller's play, pause and stop to its session, which calls its callback. Here the session is
 * the one that HostApplication registers, the app's only one.
 */
@Implements(className = "android.media.session.MediaController$TransportControls")
public class ShadowTransportControls {
    private static MediaSession session;

    static void routeTo(MediaSession mediaSession) {
        session = mediaSession;
    }

    @Implementation
    protected void play() {
        dispatch("dispatchPlay");
    }

    @Implementation
    protected void pause() {
        dispatch("dispatchPause");
    }

    @Implementation
    protected void stop() {
        dispatch("dispatchStop");
    }

    private static void dispatch(String method) {
        RemoteUserInfo caller = new RemoteUserInfo("android", Process.myPid(), Process.myUid());
        ReflectionHelpers.callInstanceMethod(session, method, ClassParameter.from(RemoteUserInfo.class, caller));
    }
}
