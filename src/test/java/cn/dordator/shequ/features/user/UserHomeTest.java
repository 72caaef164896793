/*
 * Checks the user tab's home as the server answers it, the pages its rows start, the mission icon
 * a guest sees, and the middle tab's login gate. start launches the app signed out; tests sign in
 * through LoginSteps only when they need a user. Each started page is checked by the intent that
 * Robolectric recorded, read right after its click, since getNextStartedActivity removes the
 * intent it returns.
 */
package cn.dordator.shequ.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.ImageView;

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
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.LsSimpleLoginBackActivity;
import cn.dordator.shequ.widget.MainTab;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** The fifth tab, the user's home, and the middle tab, which publishes a question. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserHomeTest {

    private StartSteps steps;
    private MainActivity main;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    // Shared by every test but not annotated @Before, so each test calls it first and stopServer
    // can find steps still null.
    private void start() throws Exception {
        steps = new StartSteps(new File(UserHomeTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        main = steps.confirmAndOpenMain();
    }

    private List<String> texts(Activity a) {
        return StartSteps.visibleTexts(StartSteps.content(a));
    }

    // The -1 default separates a missing page extra from any real page value.
    private int pageOf(Intent intent) {
        return intent.getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, -1);
    }

    @Test
    public void theUserTabShowsTheServedHomeAndItsRowsOpenTheUserPages() throws Exception {
        start();
        LoginSteps.signIn(steps, main);
        // the counts as the tab caps them, the member's savings, the partner's income
        List<String> served = List.of("served user one", "served job title", "7", "250", "99+",
                "已帮您省31.5元", "累计收益 ¥1234", "served mission tip");
        // The home texts arrive with the server's answer, so they are polled for up to ten
        // seconds.
        boolean shown = steps.waitFor(() -> texts(main).containsAll(served), Duration.ofSeconds(10));
        assertTrue(texts(main).toString(), shown);
        // on the tab's first screen, not below its end
        for (String text : served) {
            // getGlobalVisibleRect returns false for a view wholly outside the visible window, so
            // each text must be on the first screen, not merely laid out below it.
            assertTrue(text + " is on screen", StartSteps.findText(StartSteps.content(main), text).getGlobalVisibleRect(new Rect()));
        }

        main.findViewById(R.id.tv_coupon_bottom).performClick();
        // Each click is followed at once by its read, so every assertion sees the intent of its
        // own click.
        assertEquals(SimpleBackPage.USECOUPON.getValue(), pageOf(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.tv_delivery_address).performClick();
        assertEquals(SimpleBackPage.USEADDRESSLIST.getValue(), pageOf(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.tv_order_waiting_pay).performClick();
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleBackPage.ORDERCATEGORY.getValue(), pageOf(orders));
        // The waiting-to-pay row opens the order categories with a page extra of 2.
        assertEquals(2, orders.getIntExtra("page", -1));
        main.findViewById(R.id.titlebar_iv_right).performClick();
        assertEquals(SimpleBackPage.USESETSOFT.getValue(), pageOf(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void aGuestSeesTheMissionIcon() throws Exception {
        start();
        // Signed out, the user tab is chosen by clicking its tab view at USER's index, and a short
        // idle lets it load.
        main.mTabHost.getTabWidget().getChildTabViewAt(MainTab.USER.getIdx()).performClick();
        StartSteps.idle(Duration.ofMillis(500));
        ImageView icon = main.findViewById(R.id.iv_mission);
        // The icon counts as shown once it holds any drawable.
        assertTrue("the guest's mission icon shows",
                steps.waitFor(() -> icon.getDrawable() != null, Duration.ofSeconds(10)));
    }

    @Test
    public void theMiddleTabAsksForLoginThenOpensPublishing() throws Exception {
        start();
        main.mTabHost.getTabWidget().getChildTabViewAt(MainTab.EMPTY.getIdx()).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        // Signed out, the middle tab starts LsSimpleLoginBackActivity on the LOGIN page instead of
        // publishing.
        assertEquals(LsSimpleLoginBackActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(SimpleBackPage.LOGIN.getValue(), pageOf(login));

        LoginSteps.signIn(steps, main);
        // After sign-in, the same tab starts question publishing, with BUNDLE_KEY_TYPE carrying
        // 20.
        main.mTabHost.getTabWidget().getChildTabViewAt(MainTab.EMPTY.getIdx()).performClick();
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleBackPage.ASK_QUESTION_PUB.getValue(), pageOf(publish));
        assertEquals(20, publish.getIntExtra("BUNDLE_KEY_TYPE", -1));
    }
}
