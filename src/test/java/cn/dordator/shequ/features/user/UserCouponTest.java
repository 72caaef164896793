/*
 * Signs in, opens the coupon page from the user tab, and checks the served unused coupons, the
 * request that the expired tab sends, and the page that an unused coupon starts. Switching tabs
 * asks the server again; after the switch back to the unused tab, half a second of idle time
 * passes before its row is looked up. The started page is not built; only its intent is read.
 */
package cn.dordator.shequ.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** The user's coupons, from the user tab: the unused ones, the other tabs, the page a coupon opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCouponTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        // steps stays null if the test fails before building it.
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void theServedCouponsAreListedByStateAndOpenWhereTheyApply() throws Exception {
        steps = new StartSteps(new File(UserCouponTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        main.findViewById(R.id.tv_coupon_bottom).performClick();
        Activity coupons = steps.follow(main);
        assertTrue(StartSteps.visibleTexts(StartSteps.content(coupons)).toString(), steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(coupons))
                .containsAll(java.util.List.of("served discount one", "served range two")), Duration.ofSeconds(10)));

        StartSteps.findText(StartSteps.content(coupons), "已过期").performClick();
        // The expired tab asks ticketPackage with type=invalid; other query parameters and their
        // order are not checked.
        assertTrue(steps.waitFor(() -> steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/my/ticketPackage?") && r.contains("type=invalid")),
                Duration.ofSeconds(10)));

        // an unused membership coupon opens the membership card's purchase
        StartSteps.findText(StartSteps.content(coupons), "未使用").performClick();
        // Lets the unused tab settle before its row is looked up.
        StartSteps.idle(Duration.ofMillis(500));
        View row = StartSteps.findText(StartSteps.content(coupons), "served discount one");
        // Climbs from the text to the RecyclerView's direct child, so the click goes to the whole
        // item and not to its text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // getNextStartedActivity gives the intent that the row started, with -1 as the default
        // page so that a missing extra fails.
        Intent next = shadowOf(coupons).getNextStartedActivity();
        assertEquals(SimpleBackPage.MEMBER_CARD_BUY.getValue(), next.getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, -1));
    }
}
