/*
 * Opens the search screen from the list screen's button, filters its channels by typed text and
 * taps a match to play it.
 */
package hu.brilador.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import hu.brilador.radio.util.RadioChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen, opened from the list screen's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppHost {
    @Test
    public void typingFiltersTheChannelsAndTappingOnePlaysIt() throws Exception {
        MainActivity main = loaded(launch());
        main.findViewById(R.id.searchBut).performClick();
        SearchActivity search = open(shadowOf(main).getNextStartedActivity(), SearchActivity.class);
        ListView list = list(search);
        // All channels are listed before anything is typed.
        assertEquals(3, list.getAdapter().getCount());
        EditText text = search.findViewById(R.id.searchText);
        text.setText("xyz");
        assertEquals(0, list.getAdapter().getCount());
        // Matching ignores case: "JAZ" still finds "Jazz Rádió".
        text.setText("JAZ");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Jazz Rádió", ((RadioChannel) list.getAdapter().getItem(0)).getName());

        // The tap sets the service's current radio and starts RadioActivity.
        shadowOf(list).performItemClick(0);
        assertEquals("Jazz Rádió", service().getCurrentRadio().getName());
        assertEquals(RadioActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
