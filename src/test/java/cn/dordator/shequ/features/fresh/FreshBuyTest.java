package cn.dordator.shequ.features.fresh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** Buying a product at once: the count, the order to confirm, the payment, which WeChat leaves unpaid here. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshBuyTest {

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
    public void buyConfirmsTheOrderThenPaymentGoesToWeChatAndStaysUnpaid() {
        Map<String, Object> args = new HashMap<>();
        args.put("product_id", 11);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.PRODUCTDETAIL));
        FreshPages.waitForTexts(steps, detail, "served tomorrow");

        FreshPages.tap(detail, "Buy");
        Dialog count = ShadowDialog.getLatestDialog();
        count.findViewById(R.id.btn_buy).performClick();
        Activity confirm = FreshPages.followWhenStarted(steps, detail);
        FreshPages.waitForTexts(steps, confirm, "served apple box", "served receiver   13800000001", "served areaserved room 101", "实付款 10");

        confirm.findViewById(R.id.btn_submit).performClick();
        Activity pay = FreshPages.followWhenStarted(steps, confirm);
        String order = FreshPages.lastRequest(steps, "/community-portal.example/product/11/checkout");
        assertTrue(order, order.contains("nums=1"));
        FreshPages.waitForTexts(steps, pay, "served wechat words", "served alipay words");

        pay.findViewById(R.id.ll_wxpay).performClick();
        pay.findViewById(R.id.btn_submit).performClick();
        steps.waitFor(() -> FreshPages.lastRequest(steps, "/community-portal.example/order/pay_with_weixin") != null,
                Duration.ofSeconds(10));
        StartSteps.idle(Duration.ofSeconds(1));
        String payment = FreshPages.lastRequest(steps, "/community-portal.example/order/pay_with_weixin");
        assertTrue(payment, payment.contains("SO1001"));
        // WeChat takes the order and never reports back here: nothing is paid, the payment page stays
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
    }
}
