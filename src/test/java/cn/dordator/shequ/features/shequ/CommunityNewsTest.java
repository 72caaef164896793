package cn.dordator.shequ.features.shequ;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.utils.LinkUtils;
import standin.RealTabHost;

/** The community news and notices, opened by their links from MainActivity, signed out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityNewsTest {

    private StartSteps steps;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        steps = new StartSteps(answers());
        steps.launch();
        main = steps.confirmAndOpenMain();
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    static File answers() throws Exception {
        return new File(CommunityNewsTest.class.getResource("/answers/community").toURI());
    }

    /** Opens the link as the app does and builds the page that it starts. */
    static Activity openLink(StartSteps steps, Activity from, String link) {
        LinkUtils.openLinkUrl(from, link);
        return steps.follow(from);
    }

    static void waitForTexts(StartSteps steps, Activity page, String... texts) {
        boolean shown = steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(page))
                .containsAll(java.util.Arrays.asList(texts)), Duration.ofSeconds(10));
        assertTrue(page.getClass().getSimpleName() + " shows " + java.util.Arrays.toString(texts) + "; it shows "
                + StartSteps.visibleTexts(StartSteps.content(page)) + " after " + steps.server.getRequests(), shown);
    }

    /** Clicks the list row at the adapter position, as a tap does. */
    static void clickRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    static boolean requested(StartSteps steps, String start) {
        return steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(start));
    }

    @Test
    public void newsListOpensAnArticleAndItsComments() {
        Activity list = openLink(steps, main, "lsapp://contents/news");
        waitForTexts(steps, list, "served news one", "served summary one", "served news two");
        assertTrue(requested(steps, "GET /community-portal.example/shequ/new/news/list/hot?latlng="));

        clickRow(StartSteps.find(StartSteps.content(list), ListView.class), 1);
        Activity article = steps.follow(list);
        waitForTexts(steps, article, "served recommend one", "served recommend two", "2条评论");
        assertTrue("the article is marked read", requested(steps, "POST /community-portal.example/news/11/read"));

        article.findViewById(R.id.news_tv).performClick();
        Activity comments = steps.follow(article);
        waitForTexts(steps, comments, "served neighbour one", "served comment one", "served comment two");
        assertTrue(requested(steps, "GET /community-portal.example/news/11/comments?page=1"));
    }

    @Test
    public void noticeListOpensANoticePage() {
        Activity list = openLink(steps, main, "lsapp://contents/gonggao/shequ");
        waitForTexts(steps, list, "served notice one", "served notice text one", "served notice two");

        clickRow(StartSteps.find(StartSteps.content(list), ListView.class), 1);
        assertTrue("the notice is marked read", steps.waitFor(() -> requested(steps, "POST /community-portal.example/shequ/-1/notice/31/read"),
                Duration.ofSeconds(5)));
        String opened = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity().getStringExtra("url");
        assertTrue(opened, opened.endsWith("app/contents/shequ/gonggao/31"));
    }

    @Test
    public void imageNewsShowsItsPicturesAndText() {
        Activity images = openLink(steps, main, "lsapp://contents/news/images/51");
        waitForTexts(steps, images, "served image news one", "served picture text one", "3条评论");
        assertTrue(requested(steps, "GET /community-portal.example/shequ/new/news/image/51"));
    }
}
