/*
 * Robolectric tests for the estate link: signed out it leads to the login activity, and signed in
 * it opens the estate page for the id in the link. Answers come from the /answers/ask test
 * resources. Each test owns one StartSteps, whose server the @After hook stops. A question row is
 * clicked by walking up from its title to the item view that the RecyclerView holds.
 */
package cn.dordator.shequ.features.estate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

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
import cn.dordator.shequ.ui.base.LsSimpleLoginBackActivity;
import cn.dordator.shequ.utils.LinkUtils;
import standin.RealTabHost;

/** The estate link, signed in, opens that estate's page: its services, notice and questions; a question opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskEstateTest {

    // Opened twice in the first test, once signed out and once signed in, so both outcomes come
    // from the same link.
    private static final String LINK = "lsapp://contents/estate/index?id=5";

    private StartSteps steps;

    @After
    public void stopServer() {
        // Null when a test failed before building StartSteps.
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void theEstateLinkOpensTheEstateItNames() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/ask").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LinkUtils.openLinkUrl(main, LINK);
        // getNextStartedActivity takes the newest pending start, so this checks the activity the
        // signed-out link asked for.
        assertEquals("signed out, the link asks to log in", LsSimpleLoginBackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LoginSteps.signIn(steps, main);
        // The same link is opened again after sign-in; this time it must reach the estate page.
        LinkUtils.openLinkUrl(main, LINK);
        Activity estate = steps.follow(main);
        assertShows(estate, "served repair", "served fees", "served estate notice", "served estate question one");
        // The question list is asked for with page=1, and the id comes from the link.
        assertTrue(steps.server.getRequestDetails().toString().contains(
                "GET /community-portal.example/app/sqv2/v51/main/wuye_ext/ask_question?id=5&page=1"));
        assertTrue("the link's estate is asked for", steps.server.getRequestDetails().toString().contains(
                "GET /community-portal.example/app/sqv2/v51/main/wuye_ext/index?id=5"));

        // The click must land on the item view itself, found as the ancestor whose direct parent
        // is the RecyclerView.
        View row = StartSteps.findText(StartSteps.content(estate), "served estate question one");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The question's detail activity is started from the estate page, so follow takes the
        // estate activity.
        Activity detail = steps.follow(estate);
        assertShows(detail, "served detail text");
    }

    @Test
    public void aQuestionShowsItsAnswerCountText() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/ask").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        LinkUtils.openLinkUrl(main, "lsapp://contents/estate/index?id=6");
        Activity estate = steps.follow(main);
        // The answer count text comes from the served question for estate id 6.
        assertShows(estate, "served estate question six", "2评论");
    }

    // Same polling check as in the chamber test: up to 10 seconds, all texts in any order.
    private void assertShows(Activity activity, String... texts) {
        boolean shown = steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(activity))
                .containsAll(List.of(texts)), Duration.ofSeconds(10));
        assertTrue("shows " + List.of(texts) + "; it shows " + StartSteps.visibleTexts(StartSteps.content(activity)),
                shown);
    }
}
