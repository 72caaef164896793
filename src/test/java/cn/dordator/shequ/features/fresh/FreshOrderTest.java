package cn.dordator.shequ.features.fresh;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** Fresh food orders: the deleted orders, one order's detail, its delivery route and the receipt confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshOrderTest {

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
    public void deletedOrderOpensItsDetailAndRoute() {
        Activity orders = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.FREASHDELETEORDER));
        FreshPages.waitForTexts(steps, orders, "served deleted apple", "served deleted pear");

        FreshPages.tapRow(orders, "served deleted apple");
        Activity detail = steps.follow(orders);
        FreshPages.waitForTexts(steps, detail, "served apple box", "served receiver   13800000001", "served shipped");

        detail.findViewById(R.id.ll_order_status).performClick();
        Activity route = steps.follow(detail);
        FreshPages.waitForTexts(steps, route, "served parcel on its way", "served parcel packed");

        // the order is on its way: the user confirms its receipt
        detail.findViewById(R.id.btn_single_button).performClick();
        View confirm = StartSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认收货");
        while (!confirm.hasOnClickListeners()) {
            confirm = (View) confirm.getParent();
        }
        confirm.performClick();
        assertTrue(steps.waitFor(() -> FreshPages.lastRequest(steps, "/community-portal.example/my/sxg/order/SO1001/confirm") != null,
                Duration.ofSeconds(10)));
        FreshPages.waitForTexts(steps, detail, "served received");
    }
}
