/*
 * Robolectric tests for commenting on a fresh food order, run signed in against
 * FreshPages.answers(). Each test opens the FREASHDELETEORDER page, taps the pear order's row to
 * reach its detail, and presses the single button to reach the comment page. The first test checks
 * that an empty comment is refused. It then fills each product's text, sets full stars, checks the
 * posted body and sees the points text on the success page. The second test hands the first image
 * cell to the camera with storage permissions granted.
 */
package cn.dordator.shequ.features.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.StarSeekBar;
import standin.RealTabHost;

/** Fresh food order comment: the order detail's comment button, the comment page, its photo and the success page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshCommentTest {

    // Set in @Before for each test and used by the @After hook to stop the server.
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
    public void orderCommentIsPostedAndItsPointsShown() {
        Activity orders = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.FREASHDELETEORDER));
        FreshPages.waitForTexts(steps, orders, "served deleted pear");
        FreshPages.tapRow(orders, "served deleted pear");
        Activity detail = steps.follow(orders);
        // The detail page must show the served box and its to-comment state before the single
        // button is pressed.
        FreshPages.waitForTexts(steps, detail, "served pear box", "served to comment");

        detail.findViewById(R.id.btn_single_button).performClick();
        Activity comment = steps.follow(detail);
        FreshPages.waitForTexts(steps, comment, "served pear box", "served plum box", "商家名称:  served farm shop");

        // nothing written yet: the page asks for every product's comment and sends nothing
        FreshPages.tap(comment, "发布");
        // The publish tap with no text leaves only this toast.
        assertEquals("还有商品没有评价完成哦~", ShadowToast.getTextOfLatestToast());

        // order_comment_box holds one child per product, so the loop fills the text for every
        // product shown, here the pear and plum boxes.
        LinearLayout box = comment.findViewById(R.id.order_comment_box);
        for (int i = 0; i < box.getChildCount(); i++) {
            ((EditText) box.getChildAt(i).findViewById(R.id.item_content)).setText("served fresh and sweet fruit");
        }
        StarSeekBar speed = comment.findViewById(R.id.order_comment_speed);
        // Down time and event time are the same instant, making the touch one tap.
        long now = SystemClock.uptimeMillis();
        // ACTION_UP at x = width - 1 is the speed bar's far end; the body then carries
        // shop_level=5.
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, speed.getWidth() - 1, 1, 0));
        FreshPages.tap(comment, "发布");
        Activity success = steps.follow(comment);
        // SO1002 is the order behind the served pear row, so the comment is posted under that
        // order's path.
        String sent = FreshPages.lastRequest(steps, "/community-portal.example/app/sqv2/v51/neighbor-portal/sxg/order/SO1002/newcomment");
        // The per-product comments are sent as URL-encoded JSON: %22 is a quote, %3A a colon and
        // %2C a comma, so this matches "product_id":13 followed by that product's "text".
        assertTrue(sent, sent.contains("shop_level=5") && sent.contains("%22product_id%22%3A13%2C%22text%22%3A%22served+fresh+and+sweet+fruit"));
        // The points figure comes from the server's answer to the posted comment.
        FreshPages.waitForTexts(steps, success, "评价成功，本次获得 15 积分");
    }

    @Test
    public void photoForACommentIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        Activity orders = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.FREASHDELETEORDER));
        FreshPages.waitForTexts(steps, orders, "served deleted pear");
        FreshPages.tapRow(orders, "served deleted pear");
        Activity detail = steps.follow(orders);
        FreshPages.waitForTexts(steps, detail, "served pear box", "served to comment");
        detail.findViewById(R.id.btn_single_button).performClick();
        Activity comment = steps.follow(detail);
        FreshPages.waitForTexts(steps, comment, "served pear box");

        // Granted on the comment page's application before the tap, so the photo path runs with
        // both storage permissions in place.
        shadowOf(comment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView images = comment.findViewById(R.id.img_container);
        // Position 0 is the grid's first cell, the one that starts adding a photo.
        images.performItemClick(images.getChildAt(0), 0, 0);
        StartSteps.takePhotoKeptFromOtherApps(comment);
    }
}
