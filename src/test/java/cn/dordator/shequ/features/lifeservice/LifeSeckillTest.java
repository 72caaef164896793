/*
 * Robolectric tests for the life-service seckill pages, driven against the "/answers/life" folder
 * that LifeServiceTest also uses. They reuse that class's static helpers: openSecondTab to reach
 * the tab, row and rowWith to find list rows, textsWhenShown to wait for texts, and last to read
 * recorded requests. Each test launches the app, confirms into MainActivity and signs in. It then
 * moves page to page with steps.follow, or opens the seckill detail directly with the id under
 * "PROID". Each step checks both the visible texts and the query or body of the request that step
 * sent. The server is stopped after every test.
 */
package cn.dordator.shequ.features.lifeservice;

import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.last;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.openSecondTab;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.row;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.rowWith;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.textsWhenShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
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
import java.util.HashMap;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.features.lifeservice.order.ServiceOrderCommentSuccess;
import cn.dordator.shequ.receiver.LifeRemindAlarmReceiver;
import cn.dordator.shequ.receiver.ReminderTest;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/**
 * The seckill of life services as a user reaches it: the second tab's room opens the seckill list,
 * a row its detail, buying it the order to confirm, and submitting that the payment page; a free
 * seckill skips payment and shows the order's codes on the success page. The detail names the days it
 * can be used on, and its wait dialog is gone once the order to confirm opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeSeckillTest {

    private StartSteps steps;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The same served answers as LifeServiceTest, so room, product and order ids such as 711
        // and 713 match across both classes.
        steps = new StartSteps(new File(getClass().getResource("/answers/life").toURI()));
        steps.launch();
        main = steps.confirmAndOpenMain();
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    @Test
    public void aSignedInUserOpensTheSeckillsBuysOneAndReachesPayment() {
        LoginSteps.signIn(steps, main);
        // row climbs from the text to the list row, so the click reaches the row's own listener
        // rather than the text view.
        row(StartSteps.findText(openSecondTab(steps, main), "served room five")).performClick();
        Activity seckills = steps.follow(main);
        // textsWhenShown returns the texts even when the wait times out, so the assertion below is
        // what fails, and it prints what was shown.
        List<String> texts = textsWhenShown(steps, seckills, "served seckill two", "served seckill one", "仅剩5件", "served seckill shop two", "提醒我");
        assertTrue("the seckills show: " + texts, texts.contains("served seckill one") && texts.contains("仅剩5件")
                && texts.contains("served seckill shop two") && texts.contains("提醒我"));
        // last waits up to ten seconds for a request to the path and returns the newest one with
        // its query, here checked for the first page.
        assertTrue(last(steps, "/fuwu/miaosha/list").contains("page=1"));
        TextView remind = row(StartSteps.findText(StartSteps.content(seckills), "served seckill two")).findViewById(R.id.btn_remind);
        remind.performClick();
        // The button text is read right after performClick, so the change must happen on the click
        // itself, before any server answer.
        assertEquals("a reminder is set for the coming seckill", "取消提醒", remind.getText().toString());
        // its alarm notifies of the seckill while the app is away
        assertEquals("秒杀即将开始：served seckill two点击查看", ReminderTest.noticeOfNextAlarm(seckills, new LifeRemindAlarmReceiver(), 712));

        // Seckill one is a separate row from seckill two; its click starts the detail that
        // steps.follow picks up from the list.
        row(StartSteps.findText(StartSteps.content(seckills), "served seckill one")).performClick();
        Activity detail = steps.follow(seckills);
        texts = textsWhenShown(steps, detail, "served seckill one in full", "served seckill rule one", "served seckill address");
        // The final entry of visibleTexts must end with "秒杀结束", so that text has to come last on
        // the detail page in view order.
        assertTrue("the detail shows the served seckill: " + texts, texts.contains("served seckill rule one")
                && texts.contains("served seckill address") && texts.get(texts.size() - 1).endsWith("秒杀结束"));
        assertTrue(last(steps, "/fuwu/product_new/711").contains("is_new=1"));

        detail.findViewById(R.id.btn_buy).performClick();
        // The review request carries nums=1 and is sent before the confirm page opens, which is
        // why it is checked before follow.
        assertTrue(last(steps, "/fuwu/miaosha/review/711").contains("nums=1"));
        Activity confirm = steps.follow(detail);
        // The wanted text has two spaces before the price and must match exactly.
        texts = textsWhenShown(steps, confirm, "提交订单  1.5", "13800000001");
        assertTrue("the order to confirm shows the served preview: " + texts, texts.contains("13800000001"));

        confirm.findViewById(R.id.btn_submit).performClick();
        // Submitting sends the checkout request with the same count before the payment page is
        // followed.
        assertTrue(last(steps, "/fuwu/miaosha/checkout/711").contains("nums=1"));
        Activity pay = steps.follow(confirm);
        texts = textsWhenShown(steps, pay, "served seckill checkout", "served seckill weixin");
        assertTrue("the payment page shows the order: " + texts, texts.contains("served seckill weixin"));
    }

    @Test
    public void aSeckillShowsItsUsableWeekdaysAndNoWaitDialogStaysAfterBuying() {
        LoginSteps.signIn(steps, main);
        // as LinkUtils opens a seckill link
        HashMap<String, Object> params = new HashMap<>();
        params.put("PROID", 711);
        // Cast to BaseActivity to reach its waitDialog field, which the last assertion reads.
        BaseActivity detail = (BaseActivity) steps.open(LsSimpleBackActivity.createIntent(main, params, SimpleBackPage.LIFESETVICESECKILLDETAIL));
        List<String> texts = textsWhenShown(steps, detail, "served seckill one in full", "(周六,周日)");
        assertTrue("the usable days show as weekdays: " + texts, texts.contains("(周六,周日)"));

        detail.findViewById(R.id.btn_buy).performClick();
        steps.follow(detail);
        // Idling lets any pending dismissal run on the main looper before the dialog's state is
        // read.
        StartSteps.idle(Duration.ofMillis(300));
        // Passes both when no wait dialog was ever created and when one was created and is no
        // longer showing.
        assertFalse("the wait dialog is gone once the order to confirm opens", detail.waitDialog != null && detail.waitDialog.isShowing());
    }

    @Test
    public void aFreeSeckillSkipsPaymentAndShowsItsCodes() {
        LoginSteps.signIn(steps, main);
        // as LinkUtils opens a seckill link
        HashMap<String, Object> params = new HashMap<>();
        params.put("PROID", 713);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, params, SimpleBackPage.LIFESETVICESECKILLDETAIL));
        textsWhenShown(steps, detail, "served free seckill");
        detail.findViewById(R.id.btn_buy).performClick();
        Activity confirm = steps.follow(detail);
        textsWhenShown(steps, confirm, "served free seckill");
        confirm.findViewById(R.id.btn_submit).performClick();
        Activity done = steps.follow(confirm);
        textsWhenShown(steps, done, "查看订单");
        // A GET to payment_done with the order number shows the free order finished without a
        // payment page in between.
        assertTrue(last(steps, "/fuwu/order/payment_done/PN713").startsWith("GET"));
        // The success page is one RecyclerView, and rowWith throws when no row shows the text, so
        // each rowWith line below is itself a check.
        RecyclerView list = StartSteps.find(StartSteps.content(done), RecyclerView.class);
        rowWith(list, "1111 2222");
        rowWith(list, "3333 4444");
        rowWith(list, "served recommend two");
        rowWith(list, "served free seckill").findViewById(R.id.tv_copy_code).performClick();
        assertEquals("the codes are copied", "券码已复制到剪切板", ShadowToast.getTextOfLatestToast());
        rowWith(list, "查看订单").findViewById(R.id.tv_order).performClick();
        // The next intent's BUNDLE_KEY_PAGE must equal ORDERCATEGORY's value; a missing extra
        // reads as 0 and fails.
        assertEquals(SimpleBackPage.ORDERCATEGORY.getValue(), shadowOf(done).getNextStartedActivity().getIntExtra("BUNDLE_KEY_PAGE", 0));
    }

    @Test
    public void aSeckillReloadedAfterAPaymentShowsEachInfoSectionOnce() {
        LoginSteps.signIn(steps, main);
        HashMap<String, Object> params = new HashMap<>();
        params.put("PROID", 711);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, params, SimpleBackPage.LIFESETVICESECKILLDETAIL));
        textsWhenShown(steps, detail, "served seckill one in full");
        ViewGroup info = detail.findViewById(R.id.buy_info_box);
        // The section count is taken after the first load, as the baseline for the reload.
        int sections = info.getChildCount();
        // leaving the comment's success page tells the pages behind it that an order was paid
        HashMap<String, Object> order = new HashMap<>();
        order.put(ServiceOrderCommentSuccess.ARG_ORDER_NO, "PN711");
        // The comment success page is opened from main and backed out at once, without waiting for
        // it to load.
        steps.open(LsSimpleBackActivity.createIntent(main, order, SimpleBackPage.COMMENTSUCCESS)).onBackPressed();
        // Waiting for the reloaded text makes sure the count below is read after the second answer
        // has been laid out.
        textsWhenShown(steps, detail, "served seckill one reloaded");
        // An equal count means the reload left one set of sections rather than adding to the
        // first.
        assertEquals("the reloaded seckill shows each info section once", sections, info.getChildCount());
    }
}
