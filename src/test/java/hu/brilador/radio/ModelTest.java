/*
 * Checks, apart from any screen, how the JSON models read their keys and how Favourites keeps its
 * state. The cases show that keys are read in a fixed order. A missing required key stops the
 * reading and leaves the later fields at their defaults, while missing optional ones only yield
 * null or a placeholder.
 */
package hu.brilador.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hu.brilador.radio.util.Article;
import hu.brilador.radio.util.Favourites;
import hu.brilador.radio.util.RadioChannel;
import hu.brilador.radio.util.SoundTrack;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parsing and favourites rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    private static RadioChannel channel(String json) throws Exception {
        return new RadioChannel(new JSONObject(json));
    }

    @Test
    public void channelContactsAreNullWhenEmptyOrMissingAndAMissingRequiredKeyStopsTheLaterOnes() throws Exception {
        // Empty contact strings come back as null, not as empty strings, and the category after
        // them is still read.
        RadioChannel empty = channel("{\"name\":\"A\",\"stream\":\"s\",\"radioid\":\"a\",\"logo\":\"l\",\"onairinfourl\":\"o\","
                + "\"newsurl\":\"\",\"phonenumber\":\"\",\"webaddress\":\"\",\"emailaddress\":\"\",\"category\":\"c\"}");
        assertNull(empty.getNewsUrl());
        assertNull(empty.getPhoneNumber());
        assertNull(empty.getWebAddress());
        assertNull(empty.getEmailAddress());
        assertEquals("c", empty.getCategory());

        // Missing newsurl and webaddress read as null. The phonenumber, emailaddress and category
        // after them are still filled.
        RadioChannel noNews = channel("{\"name\":\"A\",\"stream\":\"s\",\"radioid\":\"a\",\"logo\":\"l\",\"onairinfourl\":\"o\","
                + "\"phonenumber\":\"1\",\"emailaddress\":\"e\",\"category\":\"c\"}");
        assertNull(noNews.getNewsUrl());
        assertNull(noNews.getWebAddress());
        assertEquals("1", noNews.getPhoneNumber());
        assertEquals("e", noNews.getEmailAddress());
        assertEquals("c", noNews.getCategory());

        // Without radioid the reading stops. stream, read before it, is set, but id and the later
        // category stay null even though category is in the JSON.
        RadioChannel partial = channel("{\"name\":\"A\",\"stream\":\"s\",\"category\":\"c\"}");
        assertEquals("s", partial.getStream());
        assertNull(partial.getId());
        assertNull(partial.getCategory());
    }

    @Test
    public void soundTrackKeepsPlaceholdersForWhatIsMissing() throws Exception {
        // A missing performer yields the placeholder "----", and reading goes on.
        SoundTrack noPerformer = new SoundTrack(new JSONObject("{\"title\":\"T\",\"picture\":\"p\",\"airtime\":\"10:00\"}"));
        assertEquals("----", noPerformer.getPerformer());
        assertEquals("T", noPerformer.getTitle());
        assertEquals("10:00", noPerformer.getAirTime());

        // A missing title also yields "----" but stops the reading, so picture and the source
        // string stay empty although picture is given.
        SoundTrack noTitle = new SoundTrack(new JSONObject("{\"performer\":\"P\",\"picture\":\"p\"}"));
        assertEquals("P", noTitle.getPerformer());
        assertEquals("----", noTitle.getTitle());
        assertEquals("", noTitle.getPicture());
        assertEquals("", noTitle.getJsonsourceString());
        // A null object is accepted and gives an empty source string.
        assertEquals("", new SoundTrack(null).getJsonsourceString());
    }

    @Test
    public void articleStopsReadingAtAMissingKey() throws Exception {
        // With date missing, title and image are read, but text, which follows date, stays empty.
        Article article = new Article(new JSONObject("{\"title\":\"T\",\"image\":\"i\",\"text\":\"x\"}"));
        assertEquals("T", article.getTitle());
        assertEquals("i", article.getPicture());
        assertEquals("", article.getText());
        assertEquals("", article.getJsonsourceString());
    }

    @Test
    public void favouritesToggleAndTheLastPlayedChannelIsKept() throws Exception {
        Favourites favourites = new Favourites(RuntimeEnvironment.getApplication());
        RadioChannel a = channel("{\"name\":\"A\",\"stream\":\"s\",\"radioid\":\"a\"}");
        RadioChannel b = channel("{\"name\":\"B\",\"stream\":\"t\",\"radioid\":\"b\"}");
        // Before any channel is played, the last-played id reads as an empty string.
        assertEquals("", favourites.getLastPlayedRadioId());
        favourites.toggleToFavourites(a);
        favourites.toggleToFavourites(b);
        // Toggling a a second time removes it again. b stays, and filtering the full list returns
        // just b.
        favourites.toggleToFavourites(a);
        assertFalse(favourites.isFavourite(a));
        assertTrue(favourites.isFavourite(b));
        assertEquals(Arrays.asList(b), favourites.getFavouritesFromAll(new java.util.ArrayList<>(Arrays.asList(a, b))));
        favourites.setLastPlayedRadioId(b);
        // A new Favourites on the same application reads b's id, so the value is stored, not held
        // in the object.
        assertEquals("b", new Favourites(RuntimeEnvironment.getApplication()).getLastPlayedRadioId());
    }
}
