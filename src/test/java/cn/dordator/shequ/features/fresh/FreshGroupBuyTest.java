/*
 * Robolectric tests of group buys against FreshPages.answers(). @Before does not sign in, so each
 * test that needs a user calls LoginSteps.signIn itself; the first test browses signed out. Pages
 * open through LsSimpleBackActivity with a SimpleBackPage, some with an argument map. Actions are
 * checked by the exact GET paths the server recorded, or by the last request to a path, whose body
 * must carry the expected id, count or delivery type.
 */
package cn.dordator.shequ.features.fresh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

/** Group buys: the list, one group buy's detail and a group that is forming, a group started; the user's group buy orders, an unpaid one paid or cancelled, one cancelled from the list's second page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshGroupBuyTest {

    // Set in @Before for each test; the @After hook stops this server.
    private StartSteps steps;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        steps = new StartSteps(FreshPages.answers());
        steps.launch();
        // No sign-in here, so listOpensAGroupBuyThenAFormingGroup runs as a guest.
        main = steps.confirmAndOpenMain();
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    @Test
    public void listOpensAGroupBuyThenAFormingGroup() {
        Activity list = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.GROUPBUYLIST));
        FreshPages.waitForTexts(steps, list, "served group rice", "¥39.90", "served group oil");

        FreshPages.tap(list, "served group rice");
        Activity detail = steps.follow(list);
        FreshPages.waitForTexts(steps, detail, "served group rice", "served five kilo", "served joiner one", "served joiner two",
                "served farm shop");

        // The row that holds the join button is taken as the direct parent of the joiner's name
        // text, one level up.
        View joiner = (View) StartSteps.findText(StartSteps.content(detail), "served joiner one").getParent();
        joiner.findViewById(R.id.tv_gobuy).performClick();
        Activity group = steps.follow(detail);
        FreshPages.waitForTexts(steps, group, "served group rice", "served join this group");
    }

    @Test
    public void aGroupBuyThatDoesNotLoadTakesTheShareBuyAndJoinTaps() {
        LoginSteps.signIn(steps, main);
        // a group buy the server doesn't know: its detail never comes
        Map<String, Object> args = new HashMap<>();
        // The argument key ID carries the group buy id, and 999 is one the served answers do not
        // hold.
        args.put("ID", 999);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.GROUPBUYDETAIL));
        // Waits until the detail request for 999 reached the server, so the page has asked and got
        // nothing back.
        assertTrue(steps.waitFor(() -> steps.server.getRequests()
                .contains("GET /community-portal.example/app/sqv2/v51/neighbor-portal/filght/group/product/detail/999"), Duration.ofSeconds(10)));
        // Lets the empty answer be handled on the main looper before the taps.
        StartSteps.idle(Duration.ofMillis(300));

        // Share, buy and join are tapped with no detail loaded; the test only needs no crash and
        // the page to stay open.
        detail.findViewById(R.id.titlebar_iv_right).performClick();
        detail.findViewById(R.id.groupbuy_detail_buy).performClick();
        detail.findViewById(R.id.groupbuy_detail_groupbuy).performClick();
        StartSteps.idle(Duration.ofMillis(300));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void myGroupBuysOpenAnOrderDetail() {
        LoginSteps.signIn(steps, main);
        Activity mine = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.GROUPBUYNEWMY));
        // The forming state text with its missing member count comes from the served order.
        FreshPages.waitForTexts(steps, mine, "served my group rice", "拼团中，还差2人成团");

        FreshPages.tap(mine, "served my group rice");
        Activity order = steps.follow(mine);
        FreshPages.waitForTexts(steps, order, "订单编号： G9001", "served group buyer  13800000001", "served two more to go");
    }

    @Test
    public void formingGroupIsJoinedThroughItsOrderPage() {
        LoginSteps.signIn(steps, main);
        Activity list = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.GROUPBUYLIST));
        FreshPages.waitForTexts(steps, list, "served group rice");
        FreshPages.tap(list, "served group rice");
        Activity detail = steps.follow(list);
        FreshPages.waitForTexts(steps, detail, "served joiner one");
        View joiner = (View) StartSteps.findText(StartSteps.content(detail), "served joiner one").getParent();
        joiner.findViewById(R.id.tv_gobuy).performClick();
        Activity group = steps.follow(detail);
        FreshPages.waitForTexts(steps, group, "served join this group");

        FreshPages.tap(group, "served join this group");
        Activity order = steps.follow(group);
        // The order page shows the goods, the buyer and the amount to pay before it is submitted.
        FreshPages.waitForTexts(steps, order, "served group rice box", "served five kilo bag", "served group buyer", "实付款 35");

        order.findViewById(R.id.submit).performClick();
        Activity pay = steps.follow(order);
        String sent = FreshPages.lastRequest(steps, "/community-portal.example/app/sqv2/v51/neighbor-portal/filght/group/checkout");
        // Joining this group checks out group buy 31 with a quantity of 1.
        assertTrue(sent, sent.contains("id=31") && sent.contains("num=1"));
        FreshPages.waitForTexts(steps, pay, "served group wechat words");
    }

    @Test
    public void unpaidGroupOrderGoesToItsPaymentOrIsCancelled() {
        LoginSteps.signIn(steps, main);
        Activity mine = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.GROUPBUYNEWMY));
        FreshPages.waitForTexts(steps, mine, "served my group oil");
        FreshPages.tap(mine, "served my group oil");
        Activity order = steps.follow(mine);
        // G9002 is unpaid, so the page shows the amount due and the pay and cancel buttons.
        FreshPages.waitForTexts(steps, order, "订单编号： G9002", "served pay within the hour", "应付金额");

        order.findViewById(R.id.tv_group_pay).performClick();
        Activity pay = steps.follow(order);
        // The pay button asks for that order's checkout by its code G9002.
        assertTrue(steps.server.getRequests().contains("GET /community-portal.example/app/sqv2/v51/neighbor-portal/filght/group/order/checkout/G9002"));
        FreshPages.waitForTexts(steps, pay, "served my group oil", "served group order wechat words");

        order.findViewById(R.id.tv_group_cancle).performClick();
        // cancelled by the order's id, then the order is loaded again
        String prefix = "GET /community-portal.example/app/sqv2/v51/neighbor-portal/filght/group/order/";
        // Cancel uses the numeric id 9002 while detail uses G9002. lastIndexOf being greater than
        // indexOf proves a detail request came after the cancel. The first check makes sure
        // indexOf is not -1.
        assertTrue(steps.waitFor(() -> steps.server.getRequests().contains(prefix + "cancel/9002")
                && steps.server.getRequests().lastIndexOf(prefix + "detail/G9002")
                > steps.server.getRequests().indexOf(prefix + "cancel/9002"), Duration.ofSeconds(10)));
    }

    @Test
    public void orderCancelledFromTheSecondPageIsReplacedInItsRow() {
        LoginSteps.signIn(steps, main);
        Activity mine = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.GROUPBUYNEWMY));
        FreshPages.waitForTexts(steps, mine, "拼团中");
        // Tapping this tab loads the forming orders into the list.
        FreshPages.tap(mine, "拼团中");
        FreshPages.waitForTexts(steps, mine, "served forming tea 1");
        View first = StartSteps.findText(StartSteps.content(mine), "served forming tea 1");
        // Climbs to the RecyclerView itself, so it can be scrolled and searched.
        while (!(first instanceof RecyclerView)) {
            first = (View) first.getParent();
        }
        RecyclerView list = (RecyclerView) first;
        // Scrolls 300 pixels at a time until the unpaid honey order and its state show, which
        // brings rows of a later page into view.
        assertTrue(steps.showsScrolled(mine, () -> list.scrollBy(0, 300), "served unpaid honey", "served awaiting payment"));

        View row = StartSteps.findText(list, "served unpaid honey");
        // The smallest ancestor holding a cancel button is the honey order's own row.
        while (row.findViewById(R.id.tv_group_cancle) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_group_cancle).performClick();
        // The row's text changes in place to the cancelled state.
        FreshPages.waitForTexts(steps, mine, "served cancelled");
        // 9015 is the honey order's numeric id, sent with the cancel request.
        assertTrue(steps.server.getRequests().contains("GET /community-portal.example/app/sqv2/v51/neighbor-portal/filght/group/order/cancel/9015"));
    }

    @Test
    public void runningGroupBuyIsStartedThroughItsOrder() {
        LoginSteps.signIn(steps, main);
        Activity list = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.GROUPBUYLIST));
        FreshPages.waitForTexts(steps, list, "served group rice");
        FreshPages.tap(list, "served group rice");
        Activity detail = steps.follow(list);
        FreshPages.waitForTexts(steps, detail, "served group rice", "距离结束");

        // The group buy button on the detail page starts a new group rather than joining one.
        detail.findViewById(R.id.groupbuy_detail_groupbuy).performClick();
        Activity order = steps.follow(detail);
        String sent = FreshPages.lastRequest(steps, "/community-portal.example/app/sqv2/v51/neighbor-portal/fuwu/fight_group_order/review/31");
        // The review request for group buy 31 asks for one item.
        assertTrue(sent, sent.contains("nums=1"));
        FreshPages.waitForTexts(steps, order, "served group rice start");

        order.findViewById(R.id.btn_submit).performClick();
        Activity pay = steps.follow(order);
        // Submitting the started group's order checks out the same group buy 31 with a quantity of
        // 1.
        sent = FreshPages.lastRequest(steps, "/community-portal.example/app/sqv2/v51/neighbor-portal/filght/group/checkout");
        assertTrue(sent, sent.contains("id=31") && sent.contains("num=1"));
        FreshPages.waitForTexts(steps, pay, "served group wechat words");
    }

    @Test
    public void thePresetDeliveryConfirmedIsSentByItsDeliveryId() {
        LoginSteps.signIn(steps, main);
        Map<String, Object> args = new HashMap<>();
        // GROUPID 32 selects a served group whose order comes preset with self pickup.
        args.put("GROUPID", 32);
        Activity order = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.GROUPBUYORDER));
        FreshPages.waitForTexts(steps, order, "served group tea box", "served self pickup");

        order.findViewById(R.id.ll_rule).performClick();
        // The rule dialog's confirm button is pressed on the newest dialog, accepting the preset
        // before submitting.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        order.findViewById(R.id.submit).performClick();
        // The checkout request is sent in the background, so it is polled for up to 10 seconds
        // before reading its body.
        assertTrue(steps.waitFor(() -> FreshPages.lastRequest(steps, "/community-portal.example/app/sqv2/v51/neighbor-portal/filght/group/checkout") != null, Duration.ofSeconds(10)));
        String sent = FreshPages.lastRequest(steps, "/community-portal.example/app/sqv2/v51/neighbor-portal/filght/group/checkout");
        // The preset delivery is sent as delivery_type=2.
        assertTrue(sent, sent.contains("delivery_type=2"));
    }
}
