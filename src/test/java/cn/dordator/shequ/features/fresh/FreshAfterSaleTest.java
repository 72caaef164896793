/*
 * Robolectric tests of the after-sales flow, run signed in against FreshPages.answers(). Each test
 * opens the after-sale orders page through LsSimpleBackActivity with a null argument map. From
 * there a test reaches the application, records, progress or rating pages by clicking and
 * following started activities. A row's button is found by climbing from a visible text to the
 * first ancestor that contains that button id. Requests are checked through
 * FreshPages.lastRequest, which the tests read as null when no matching request was made.
 */
package cn.dordator.shequ.features.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.StarSeekBar;
import standin.RealTabHost;

/** After-sales: the orders that may have one, the application for one order, its photo and its confirmation, the records and their progress. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshAfterSaleTest {

    // Both fields are set in @Before for every test; the @After hook relies on steps being
    // present.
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
    public void orderGetsAnAfterSaleApplicationOnceItsProblemIsDescribed() {
        Activity orders = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.AFTERSALEORDERS));
        FreshPages.waitForTexts(steps, orders, "订单编号  SO3001", "served returned apple", "订单编号  SO3002");

        View first = StartSteps.findText(StartSteps.content(orders), "订单编号  SO3001");
        // findViewById searches a whole subtree, so the first ancestor holding a tv_button_one is
        // the smallest view around SO3001's text; with one button per row, that is its own row and
        // not a neighbour's.
        while (first.findViewById(R.id.tv_button_one) == null) {
            first = (View) first.getParent();
        }
        first.findViewById(R.id.tv_button_one).performClick();
        Activity apply = steps.follow(orders);
        FreshPages.waitForTexts(steps, apply, "质量问题", "其他问题");

        // Picks a problem type by its label before any text is written, so only the description is
        // missing.
        FreshPages.tap(apply, "商品漏发");
        apply.findViewById(R.id.btn_submit).performClick();
        // Gives the main looper 300 ms to post the toast before it is read.
        StartSteps.idle(Duration.ofMillis(300));
        assertTrue(ShadowToast.showedToast("请填写问题描述"));
        // Null here means the missing description stopped the submission before any add request
        // was sent.
        assertNull(FreshPages.lastRequest(steps, "/community-portal.example/sxg/after_sales/add"));

        ((EditText) apply.findViewById(R.id.et_content)).setText("served two apples missing");
        ((EditText) apply.findViewById(R.id.et_user_name)).setText("served receiver");
        ((EditText) apply.findViewById(R.id.et_user_phone)).setText("13800000001");
        // Now description, receiver name and phone are filled, so the same button sends the
        // application.
        apply.findViewById(R.id.btn_submit).performClick();
        Activity done = steps.follow(apply);
        String request = FreshPages.lastRequest(steps, "/community-portal.example/sxg/after_sales/add");
        // type=2 is the value expected for the label tapped above, and order_id ties the
        // application to the row whose button was clicked.
        assertTrue(request, request.contains("type=2") && request.contains("order_id=SO3001"));
        // The application page must be finishing once the confirmation page is started.
        assertTrue("the application page closes", apply.isFinishing());
        FreshPages.waitForTexts(steps, done, "提交成功");
    }

    @Test
    public void photoForAnApplicationIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        Activity orders = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.AFTERSALEORDERS));
        FreshPages.waitForTexts(steps, orders, "订单编号  SO3001");
        View first = StartSteps.findText(StartSteps.content(orders), "订单编号  SO3001");
        while (first.findViewById(R.id.tv_button_one) == null) {
            first = (View) first.getParent();
        }
        first.findViewById(R.id.tv_button_one).performClick();
        Activity apply = steps.follow(orders);
        FreshPages.waitForTexts(steps, apply, "质量问题");

        // Both storage permissions are granted before the tap, so the photo path runs as if the
        // user had already allowed them.
        shadowOf(apply.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView images = apply.findViewById(R.id.img_container);
        // Position 0 is the first cell of the image grid, the one the test uses to add a photo.
        images.performItemClick(images.getChildAt(0), 0, 0);
        StartSteps.takePhotoKeptFromOtherApps(apply);
    }

    @Test
    public void recordsOpenTheProgressOfAnApplication() {
        Activity orders = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.AFTERSALEORDERS));
        FreshPages.waitForTexts(steps, orders, "订单编号  SO3001");
        // The records are reached by tapping this label on the orders page.
        FreshPages.tap(orders, "售后记录");
        Activity records = steps.follow(orders);
        FreshPages.waitForTexts(steps, records, "订单编号  SO3001", "served handling", "订单编号  SO3002", "served handled");

        View first = StartSteps.findText(StartSteps.content(records), "订单编号  SO3001");
        // Same climb as above, now on the records page, so the progress button belongs to SO3001's
        // record.
        while (first.findViewById(R.id.tv_button_one) == null) {
            first = (View) first.getParent();
        }
        first.findViewById(R.id.tv_button_one).performClick();
        Activity progress = steps.follow(records);
        FreshPages.waitForTexts(steps, progress, "served reply sent", "served application received");
    }

    @Test
    public void handledRecordIsRatedOnceItHasStars() {
        Activity orders = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.AFTERSALEORDERS));
        FreshPages.waitForTexts(steps, orders, "订单编号  SO3001");
        FreshPages.tap(orders, "售后记录");
        Activity records = steps.follow(orders);
        FreshPages.waitForTexts(steps, records, "订单编号  SO3002", "served handled");

        View handled = StartSteps.findText(StartSteps.content(records), "订单编号  SO3002");
        // The second button is looked for here, on the handled record SO3002.
        while (handled.findViewById(R.id.tv_button_two) == null) {
            handled = (View) handled.getParent();
        }
        handled.findViewById(R.id.tv_button_two).performClick();
        Activity rating = steps.follow(records);
        FreshPages.waitForTexts(steps, rating, "本次售后打分");

        // no stars yet: nothing is sent
        rating.findViewById(R.id.btn_submit).performClick();
        // The first submit has no stars set, so only this toast is expected.
        assertEquals("请对本次售后服务进行打分", ShadowToast.getTextOfLatestToast());

        StarSeekBar stars = rating.findViewById(R.id.sb_comment_star);
        // The touch's down time and event time are both this moment, so it reads as a single
        // instant tap.
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x = width - 1 is the bar's far right end; the test expects that to give
        // the full rating, which later goes out as score=5.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        FreshPages.waitForTexts(steps, rating, "非常满意");
        ((EditText) rating.findViewById(R.id.et_content)).setText("served quick help");
        rating.findViewById(R.id.btn_submit).performClick();
        // The success toast arrives only after the server answers, so it is polled for up to 10
        // seconds.
        assertTrue(steps.waitFor(() -> "评价成功，感谢您的评分!".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // 82 is the record id the served answers give SO3002, so the comment is posted under that
        // path.
        String sent = FreshPages.lastRequest(steps, "/community-portal.example/sxg/after_sales/comment/82");
        // The body is form-encoded, so the spaces in the comment are sent as plus signs.
        assertTrue(sent, sent.contains("score=5") && sent.contains("comment=served+quick+help"));
        assertTrue(rating.isFinishing());
    }
}
