/*
 * Checks MainActivity's tab frame and the pages opened on top of it. Each test starts the app
 * through start(), which launches against the start answers and confirms the privacy dialog. Tabs
 * are switched by clicking their views and then idling for half a second, and pages that open
 * other activities are reached through StartSteps.follow or open. The server is stopped after
 * every test through the steps field.
 */
package cn.dordator.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.dordator.shequ.fragment.InformationFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.LsSimpleLoginBackActivity;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.VideoPlayActivity;
import cn.dordator.shequ.widget.MainTab;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** The frame: MainActivity's tabs, and a page opened from its caller in LsSimpleBackActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity main = start();
        // Visits every MainTab in declaration order, clicking the tab view at that tab's index.
        for (MainTab tab : MainTab.values()) {
            main.mTabHost.getTabWidget().getChildTabViewAt(tab.getIdx()).performClick();
            // Gives the tab's fragment time to be added before it is looked up.
            StartSteps.idle(Duration.ofMillis(500));
            if (tab == MainTab.EMPTY) {
                // the release tab publishes a question: a signed-out user is sent to the login page
                Intent next = shadowOf(main).getNextStartedActivity();
                assertEquals(LsSimpleLoginBackActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(SimpleBackPage.LOGIN.getValue(), next.getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, 0));
                continue;
            }
            // Tab fragments are found by the current tab's tag, which gives the page just shown.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
            // The page must be of the tab's class, visible and attached, with its view actually
            // shown on screen.
            assertTrue(tab + " shows " + page, tab.getClz().isInstance(page) && page.isVisible()
                    && page.getView().isShown());
        }
        // The information page is found by the INFORMATION tab's string tag, and its webView must
        // exist after the tab was shown.
        assertNotNull("the information tab shows its web page",
                ((InformationFragment) main.getSupportFragmentManager()
                        .findFragmentByTag(main.getString(MainTab.INFORMATION.getResName()))).webView);
    }

    @Test
    public void settingsOpenFromTheUserTabUnderTheirTitle() throws Exception {
        MainActivity main = start();
        main.mTabHost.getTabWidget().getChildTabViewAt(MainTab.USER.getIdx()).performClick();
        StartSteps.idle(Duration.ofMillis(500));
        Fragment user = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
        // Clicking the right title-bar icon on the user page opens the next page; follow returns
        // the activity that main started.
        user.getView().findViewById(R.id.titlebar_iv_right).performClick();
        LsSimpleBackActivity page = steps.follow(main);

        SimpleBackPage settings = SimpleBackPage.USESETSOFT;
        // The hosted fragment must be of the settings page's class and visible.
        assertTrue(settings.getClz().isInstance(page.getFragment()) && page.getFragment().isVisible());
        TextView title = page.findViewById(R.id.titlebar_tv);
        // The title bar must show the page's title string.
        assertEquals(page.getString(settings.getTitle()), title.getText().toString());
        assertTrue(title.isShown());
    }

    @Test
    public void aListPageAsksForItsFirstPageOnce() throws Exception {
        MainActivity main = start();
        // the args that ShequHomeFragment hands the discussion page; its comments are its list
        Map<String, Object> args = new HashMap<>();
        args.put("shequ_id", 4101);
        args.put("discuss_id", 5101);
        // Opens the discussion page directly with these args, without clicking through the home
        // tab.
        steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSSDETAIL));
        // A condition that is always false turns this into a plain one-second wait for the page's
        // requests.
        steps.waitFor(() -> false, Duration.ofSeconds(1));
        // Exactly one request must be made for the comments of shequ 4101, discussion 5101; a
        // second one would mean the first page was fetched again.
        assertEquals(1, steps.server.getRequests().stream()
                .filter(r -> r.endsWith("/shequ/4101/discuss/5101/comments")).count());
    }

    @Test
    public void videoPreviewOpensThePlayer() throws Exception {
        MainActivity main = start();
        // The URL is only passed along; the test checks that the player activity starts and is not
        // finishing.
        ImageUtils.openVideoPreview(main, "https://community-portal.example/served.mp4");
        Activity player = steps.follow(main);
        assertTrue(player instanceof VideoPlayActivity && !player.isFinishing());
    }

    // Each test gets its own StartSteps and server, kept in steps so that stopServer can stop it.
    private MainActivity start() throws Exception {
        steps = new StartSteps(AppStartTest.answers("start"));
        steps.launch();
        return steps.confirmAndOpenMain();
    }
}
