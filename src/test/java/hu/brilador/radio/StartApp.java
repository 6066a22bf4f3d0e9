package hu.brilador.radio;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, against the airplayer stand-in on loopback, and prints
 * what the list screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHost {
    @Test
    public void start() throws Exception {
        MainActivity main = loaded(launch());
        ListView list = list(main);
        ListAdapter adapter = list.getAdapter();
        System.out.println("Channels from " + server.getPlayListUrl() + ":");
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.radiolistradioname)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.radiolistradiocategory)).getText());
        }
    }
}
