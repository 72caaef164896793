/*
 * Drives the community news, notice, image news, community news and guide list pages of the app
 * under Robolectric, signed out, with StartSteps built on the /answers/community resource. Each
 * test starts from the MainActivity that setUp reaches, opens a page by its link or by an intent,
 * waits for the served texts, then clicks through to the next page. It checks both what that page
 * shows and the requests that steps.server recorded. The static helpers are shared by all tests:
 * openLink and steps.follow hand over the activity that a click starts, waitForTexts polls for up
 * to ten seconds, and requested matches a recorded request by its start.
 */
package cn.dordator.shequ.features.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** The community news and notices, opened by their links from MainActivity, signed out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealEdgeEffect.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityNewsTest {

    // Built fresh for every test; its server records the requests that the assertions below match.
    private StartSteps steps;
    private MainActivity main;

    // Runs before every test, so each test gets a newly launched app and its own server, which
    // stopServer ends after the test whatever its outcome.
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

    // getResource returns null when the directory is not on the test classpath, and toURI then
    // throws, so a missing resource fails setUp before any test runs.
    static File answers() throws Exception {
        return new File(CommunityNewsTest.class.getResource("/answers/community").toURI());
    }

    /** Opens the link as the app does and builds the page that it starts. */
    static Activity openLink(StartSteps steps, Activity from, String link) {
        // The link goes through the app's own link handling, so what is tested is the route the
        // app gives it; the page it starts is then taken from `from` by steps.follow.
        LinkUtils.openLinkUrl(from, link);
        return steps.follow(from);
    }

    static void waitForTexts(StartSteps steps, Activity page, String... texts) {
        // containsAll ignores order and extra texts, so other content on the page never fails the
        // wait; only a missing text does.
        boolean shown = steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(page))
                .containsAll(java.util.Arrays.asList(texts)), Duration.ofSeconds(10));
        // On timeout the message names the page, the wanted texts, what it shows instead and every
        // request the server got, which separates an unanswered request from a page that did not
        // render.
        assertTrue(page.getClass().getSimpleName() + " shows " + java.util.Arrays.toString(texts) + "; it shows "
                + StartSteps.visibleTexts(StartSteps.content(page)) + " after " + steps.server.getRequests(), shown);
    }

    /** Clicks the list row at the adapter position, as a tap does. */
    static void clickRow(ListView list, int position) {
        // getChildAt counts from the first visible row, not from adapter position 0: with first
        // visible position 0, position 1 is child 1. A row that is off screen gives null here.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performItemClick reaches the list's item click listener with the same position and id
        // that a tap would give.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    static boolean requested(StartSteps steps, String start) {
        // A detail entry holds more than the request line (UserAddressTest finds the form body in
        // it), so only its start is compared and anything after the given prefix is ignored.
        return steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(start));
    }

    @Test
    public void newsListOpensAnArticleAndItsComments() {
        Activity list = openLink(steps, main, "lsapp://contents/news");
        waitForTexts(steps, list, "served news one", "served summary one", "served news two");
        // Only the start of the hot list request is checked; the value after latlng= may be
        // anything.
        assertTrue(requested(steps, "GET /community-portal.example/shequ/new/news/list/hot?latlng="));

        clickRow(StartSteps.find(StartSteps.content(list), ListView.class), 1);
        Activity article = steps.follow(list);
        waitForTexts(steps, article, "served recommend one", "served recommend two", "2条评论");
        // waitForTexts has already waited for the article, so this request is checked once,
        // without polling.
        assertTrue("the article is marked read", requested(steps, "POST /community-portal.example/news/11/read"));

        // news_tv leads from the article to its comments, which are fetched from page 1.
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
        // Nothing else on the list waits for this POST, so it is polled for up to five seconds.
        assertTrue("the notice is marked read", steps.waitFor(() -> requested(steps, "POST /community-portal.example/shequ/-1/notice/31/read"),
                Duration.ofSeconds(5)));
        // The notice page is not built; only the url extra of the intent that the list started is
        // checked. getNextStartedActivity gives null if nothing was started.
        String opened = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity().getStringExtra("url");
        // endsWith ignores whatever precedes the path, so only the path and the id 31 are
        // compared.
        assertTrue(opened, opened.endsWith("app/contents/shequ/gonggao/31"));
    }

    @Test
    public void imageNewsShowsItsPicturesAndText() {
        Activity images = openLink(steps, main, "lsapp://contents/news/images/51");
        waitForTexts(steps, images, "served image news one", "served picture text one", "3条评论");
        assertTrue(requested(steps, "GET /community-portal.example/shequ/new/news/image/51"));
    }

    @Test
    public void dragPastTheLastPictureOpensTheImageSet() {
        Activity images = openLink(steps, main, "lsapp://contents/news/images/51");
        waitForTexts(steps, images, "served image news one");
        ViewPager pager = StartSteps.find(StartSteps.content(images), ViewPager.class);
        // Jumps without animation to the last picture, so the drag starts at the pager's end.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // a finger drags the last picture to the left and lifts
        long t = SystemClock.uptimeMillis();
        // The finger starts at 80% of the width and moves 6% per step for ten steps, 60% in all:
        // with a width of 1000 it goes from 800 to 200, with y held at 1.
        float x = pager.getWidth() * 0.8f;
        // All events share downTime t, and their event times are 10 ms apart, so the pager reads
        // them as one gesture; the UP lands where the last MOVE ended.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.06f, 1, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.6f, 1, 0));
        // The pull past the last picture is what opens the image set; RealEdgeEffect lets that
        // pull happen under Robolectric.
        Activity set = steps.follow(images);
        waitForTexts(steps, set, "新闻图集", "served related one", "served related two");

        StartSteps.find(StartSteps.content(set), RecyclerView.class).getChildAt(1).performClick();
        Activity related = steps.follow(set);
        // The related item opens another image news page, the NEWSIMAGE page of
        // LsSimpleBackActivity with id 53; the 0 defaults make a missing extra fail.
        assertEquals(SimpleBackPage.NEWSIMAGE.getValue(), related.getIntent().getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        assertEquals(53, related.getIntent().getIntExtra("id", 0));
    }

    @Test
    public void theShequNewsAndGuideListsOpenAnArticle() {
        // no page of the app opens these lists: they are opened with the args that they read
        Activity news = steps.open(LsSimpleBackActivity.createIntent(main,
                java.util.Map.<String, Object>of("news_type", 3, "id", 4101), SimpleBackPage.NEWS));
        waitForTexts(steps, news, "社区新闻", "served shequ news one", "served shequ news two");
        assertTrue(requested(steps, "GET /community-portal.example/shequ/4101/news?page=1"));
        clickRow(StartSteps.find(StartSteps.content(news), ListView.class), 1);
        Activity article = steps.follow(news);
        waitForTexts(steps, article, "served news one", "served news source  2025/12/01 00:00");

        Activity guides = steps.open(LsSimpleBackActivity.createIntent(main,
                java.util.Map.<String, Object>of("id", 4101), SimpleBackPage.GUIDELIST));
        waitForTexts(steps, guides, "办事指南", "served guide one", "served guide two");
        clickRow(StartSteps.find(StartSteps.content(guides), ListView.class), 1);
        // The guide row is checked only by the id extra of the page it starts.
        assertEquals(11, steps.follow(guides).getIntent().getIntExtra("id", 0));
    }
}
