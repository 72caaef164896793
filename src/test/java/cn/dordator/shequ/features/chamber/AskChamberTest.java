/*
 * Robolectric tests that start the app on answers served from the /answers/ask test resources,
 * sign in, open a chamber link and check what the chamber page shows. They also check which GET
 * requests reached the server. Each test builds its own StartSteps, and the @After hook stops that
 * test's server. Before the last check, each test scrolls the list to its final item, so that rows
 * beyond the first screen are bound and can be seen.
 */
package cn.dordator.shequ.features.chamber;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.utils.LinkUtils;
import standin.RealTabHost;

/** The chamber link, signed in, opens the chamber it names: its name, cases and topics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskChamberTest {

    // Set inside each test rather than in a @Before, so it stays null if a test fails before
    // building it.
    private StartSteps steps;

    @After
    public void stopServer() {
        // Guards the case where a test failed before StartSteps was constructed, so no server
        // exists to stop.
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void theChamberLinkShowsTheChamberAndItsTopics() throws Exception {
        // getResource returns null when the folder is absent, and toURI would then throw before
        // the app even starts.
        steps = new StartSteps(new File(getClass().getResource("/answers/ask").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        // The id 5 in the link must come back in both request paths asserted below.
        LinkUtils.openLinkUrl(main, "lsapp://contents/chamber/index?id=5");
        Activity chamber = steps.follow(main);
        assertShows(chamber, "served chamber", "累计发布 2 条 议题", "served case one");
        // Request details are compared as one string, so the query must appear exactly as id=5
        // followed by page=1.
        assertTrue(steps.server.getRequestDetails().toString().contains(
                "GET /community-portal.example/app/sqv2/v51/ask/ask_discussion/question_list?id=5&page=1"));
        assertTrue("the link's chamber is asked for", steps.server.getRequestDetails().toString().contains(
                "GET /community-portal.example/app/sqv2/v51/ask/ask_discussion/home?id=5"));

        // A single RecyclerView is expected in the chamber's content; find returns the one the
        // rows live in.
        RecyclerView list = StartSteps.find(StartSteps.content(chamber), RecyclerView.class);
        // Assumes the adapter holds at least one item; with zero items the position would be -1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertShows(chamber, "served chamber question two", "served member two");
    }

    @Test
    public void questionsThatCarryTheirAnswerCountTextAreShown() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/ask").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        // Id 6 selects different served answers, where questions carry their own answer count
        // text.
        LinkUtils.openLinkUrl(main, "lsapp://contents/chamber/index?id=6");
        Activity chamber = steps.follow(main);
        assertShows(chamber, "served chamber six", "served hot question");
        RecyclerView list = StartSteps.find(StartSteps.content(chamber), RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertShows(chamber, "served chamber question six");
    }

    // Polls for up to 10 seconds until every given text is visible; order and extra texts on
    // screen do not matter. On a timeout, the message lists what was visible at that moment.
    private void assertShows(Activity activity, String... texts) {
        boolean shown = steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(activity))
                .containsAll(List.of(texts)), Duration.ofSeconds(10));
        assertTrue("shows " + List.of(texts) + "; it shows " + StartSteps.visibleTexts(StartSteps.content(activity)),
                shown);
    }
}
