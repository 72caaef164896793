package cn.dordator.shequ.features.fresh;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** The cart: its products by shop, the order to confirm, and the payment page for the orders made. */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the cart's list shares the page with its bottom bar
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshCartTest {

    private StartSteps steps;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        steps = new StartSteps(FreshPages.answers());
        steps.launch();
        main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    @Test
    public void cartCheckoutConfirmsTheOrdersAndOpensTheirPayment() {
        Activity cart = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.MYCART));
        FreshPages.waitForTexts(steps, cart, "served farm shop", "served cart apple", "served cart pear");

        cart.findViewById(R.id.btn_submit).performClick();
        Activity confirm = FreshPages.followWhenStarted(steps, cart);
        String checkout = FreshPages.lastRequest(steps, "/community-portal.example/my/cart/checkout");
        assertTrue(checkout, checkout.contains("product_ids=") && checkout.contains("901") && checkout.contains("902"));
        FreshPages.waitForTexts(steps, confirm, "served cart apple ×2  10", "served cart pear ×1  20",
                "served receiver   13800000001", "实付款 40");

        confirm.findViewById(R.id.btn_submit).performClick();
        Activity pay = FreshPages.followWhenStarted(steps, confirm);
        checkout = FreshPages.lastRequest(steps, "/community-portal.example/my/cart/checkout");
        assertTrue(checkout, checkout.contains("delivery_name=served+receiver") || checkout.contains("delivery_name=served%20receiver"));
        FreshPages.waitForTexts(steps, pay, "served wechat words", "served alipay words");
    }
}
