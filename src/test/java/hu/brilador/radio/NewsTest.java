/*
 * Reaches the news list the way a user does, from the player screen of the second channel. It
 * checks loading, reload, opening an article and going back. Separate tests build the news and
 * article activities directly: one checks the error view, the others how ArticleActivity treats
 * its articledata extra.
 */
package hu.brilador.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ListView;

import hu.brilador.radio.util.Article;
import hu.brilador.radio.util.RadioChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news list and article screens. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppHost {
    private static final String ARTICLE =
            "{\"title\":\"Jazzklub\",\"image\":\"\",\"date\":\"2026-12-12\",\"text\":\"Élő koncert.\"}";

    /**
     * play(1) leaves Jazz Rádió playing, so the news list loads that channel's news.
     */
    private static NewsListActivity openNews() throws Exception {
        RadioActivity radio = play(1);
        radio.findViewById(R.id.startNews).performClick();
        return open(shadowOf(radio).getNextStartedActivity(), NewsListActivity.class);
    }

    @Test
    public void newsListShowsTheArticlesAndItsToolbarWorks() throws Exception {
        NewsListActivity news = openNews();
        ListView list = news.findViewById(R.id.newslist);
        // The list becomes visible only after the news has loaded, so its visibility is what the
        // test waits on.
        waitFor("the news", () -> list.getVisibility() == View.VISIBLE);
        // The title is the channel name followed by " - hírek".
        assertEquals("Jazz Rádió - hírek", text(news, R.id.toolbartitle));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Jazzklub a rádió stúdiójában", ((Article) list.getAdapter().getItem(0)).getTitle());

        news.findViewById(R.id.toolbarreload).performClick();
        // Reload shows the loading view at once, then the list again with the same single article.
        assertEquals(View.VISIBLE, news.findViewById(R.id.loading).getVisibility());
        waitFor("the news again", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The tapped article is passed on as JSON text in the articledata extra.
        assertEquals("Jazzklub a rádió stúdiójában",
                new JSONObject(article.getStringExtra("articledata")).getString("title"));

        news.findViewById(R.id.toolbarback).performClick();
        // Back starts the player screen and finishes the news list.
        assertEquals(RadioActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        assertTrue(news.isFinishing());
    }

    @Test
    public void aFailedNewsLoadShowsTheErrorView() throws Exception {
        // Waits until RadioManager holds the service before tuning it.
        waitFor("the service", () -> service() != null);
        // Tunes silently to a channel whose newsurl points at a path the server does not serve, so
        // the news load fails.
        service().setRadioSilent(new RadioChannel(new JSONObject("{\"name\":\"Retro Rádió\",\"stream\":\"s\","
                + "\"radioid\":\"retro\",\"logo\":\"\",\"onairinfourl\":\"" + server.getBaseUrl() + "/onair/retro\","
                + "\"newsurl\":\"" + server.getBaseUrl() + "/news/missing\"}")));
        // Built without an intent, the screen takes its channel from the service.
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        waitFor("the error view", () -> news.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, news.findViewById(R.id.newslist).getVisibility());
        assertEquals("Hiba történt...", text(news, R.id.networkerrortext));
    }

    @Test
    public void articleShowsItsFieldsAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("articledata", ARTICLE);
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        assertEquals("Jazzklub", text(article, R.id.maindetailtitle));
        assertEquals("Jazzklub", text(article, R.id.toolbartitle));
        assertEquals("Élő koncert.", text(article, R.id.maindetailtext));
        // The date gets a "Publikálva: " prefix, and the title shows both in the body and in the
        // toolbar.
        assertEquals("Publikálva: 2026-12-12", text(article, R.id.date));
        ((AppBarLayout) article.findViewById(R.id.app_bar)).getChildAt(1).performClick();
        // Tapping the app bar's second child, above, acts as back and finishes the activity.
        assertTrue(article.isFinishing());
    }

    @Test
    public void articleWithoutUsableDataCloses() {
        // Both a missing extra and text that is not JSON make the article screen finish at once.
        assertTrue(Robolectric.buildActivity(ArticleActivity.class).setup().get().isFinishing());
        Intent bad = new Intent().putExtra("articledata", "{not json");
        assertTrue(Robolectric.buildActivity(ArticleActivity.class, bad).setup().get().isFinishing());
    }
}
