/*
 * Follows a shop's publication in Robolectric, against the local server that replays the answers
 * under /answers/life. The first test signs in, opens the publication from a second-tab row,
 * claims a coupon, follows the shop and opens a product. Each step is checked on screen and
 * against the request the server got. The second test opens a product page directly and reads a
 * recommended product's distance label. The setup and teardown match the shop case tests: launch
 * and open main before each test, then stop the server after it.
 */
package cn.dordator.shequ.features.lifeservice;

import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.last;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.openSecondTab;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.row;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.textsWhenShown;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.throughRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/**
 * A shop's publication as a user reaches it from a link of the second tab: its shop, products and
 * coupons show; the user gets a coupon, follows the shop and opens a product, whose recommended
 * products show how far they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeShopPublishTest {

    private StartSteps steps;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/life").toURI()));
        steps.launch();
        main = steps.confirmAndOpenMain();
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    @Test
    public void aSignedInUserReadsAShopPublicationGetsItsCouponAndFollowsTheShop() {
        // Signing in comes first, because this test's steps run as a signed-in user.
        LoginSteps.signIn(steps, main);
        LifeServiceTest.rowWith(openSecondTab(steps, main), "served room six").performClick();
        Activity publish = steps.follow(main);
        List<String> texts = textsWhenShown(steps, publish, "served publish title", "served publish shop");
        RecyclerView rows = StartSteps.find(StartSteps.content(publish), RecyclerView.class);
        // The && chain short-circuits, so each scroll runs only if the checks before it held; the
        // coupon is looked for after the second product, further down the rows.
        assertTrue("the publication shows its shop, products and coupons: " + texts, texts.contains("served publish shop")
                && steps.showsScrolled(publish, throughRows(rows), "served publish product two")
                && steps.showsScrolled(publish, throughRows(rows), "满50可用"));

        // Clicking the row that holds the coupon text is what claims the coupon.
        row(StartSteps.findText(StartSteps.content(publish), "满50可用")).performClick();
        assertTrue(steps.waitFor(() -> "优惠券领取成功!".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // The claim must be a POST for coupon 931, the one shown in the publication.
        assertTrue(steps.server.getRequests().contains("POST /community-portal.example/app/sqv2/v51/neighbor-portal/fuwu/coupon/931"));
        // Collections.frequency counts exactly equal strings, so exactly two views must show this
        // label; one or three fails.
        assertEquals("the coupon got is shown for use", 2, Collections.frequency(StartSteps.visibleTexts(StartSteps.content(publish)), "去使用"));

        // The follow button sits with the shop at the top, so the rows are scrolled back to
        // position 0 before it is clicked.
        assertTrue(steps.showsScrolled(publish, () -> rows.scrollToPosition(0), "served publish shop"));
        publish.findViewById(R.id.iv_shop_focus).performClick();
        // The count is read right after the click, with no wait, so the new value must already
        // show when performClick returns.
        assertEquals("the follow count goes up", "6", ((TextView) publish.findViewById(R.id.tv_shop_focus)).getText().toString());
        // The follow request must name shop 801 as its target_id.
        assertTrue(last(steps, "/my/user/follows/add/fuwu_shop").contains("target_id=801"));

        assertTrue(steps.showsScrolled(publish, throughRows(rows), "served publish product one"));
        row(StartSteps.findText(StartSteps.content(publish), "served publish product one")).performClick();
        Activity product = steps.follow(publish);
        textsWhenShown(steps, product, "served product one in full");
        // The request for product 701's detail must be a GET.
        assertTrue(last(steps, "/fuwu/product/new/detail/701").contains("GET"));
    }

    @Test
    public void aRecommendedProductWithCoordinatesOnlyShowsTheDistanceWorkedOutFromThem() {
        HashMap<String, Object> args = new HashMap<>();
        // The product id goes in under BUNDLE_KEY_PRO_ID, so the product page opens without going
        // through a publication first.
        args.put("BUNDLE_KEY_PRO_ID", 701);
        Activity product = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.LIFE_PRODUCT_INFO));
        RecyclerView rows = StartSteps.find(StartSteps.content(product), RecyclerView.class);
        assertTrue(steps.showsScrolled(product, throughRows(rows), "served recommend product one"));
        TextView distance = row(StartSteps.findText(StartSteps.content(product), "served recommend product one")).findViewById(R.id.tv_distance);
        // The label must match this exact string, so any change to the unit or the number of
        // decimals breaks the test.
        assertEquals("1.1km", distance.getText().toString());
    }
}
