package hu.brilador.radio;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part that Robolectric leaves out: Android's activity manager carries out "navigate
 * up" by bringing the parent activity forward and finishing the one that asked.
 */
@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
public class ShadowActivityClient {
    @Implementation
    protected boolean navigateUpTo(IBinder token, Intent destIntent, String resolvedType, int resultCode, Intent resultData) {
        Activity source = ActivityThread.currentActivityThread().getActivity(token);
        source.startActivity(destIntent);
        source.finish();
        return true;
    }
}
