/*
 * Drives the shop pages of the life-service tab through the running app, checking what each page
 * shows and what it sends to a stub server that answers from the /answers/life resources. Each
 * test gets a fresh start from start(), and stopServer() ends it. openShop() holds the route from
 * the second tab to a loaded shop page that three tests begin with. Helpers imported from
 * LifeServiceTest find rows, wait for texts and return the last request that matches a path. Two
 * tests open pages straight from their intents to skip the screens that would lead there.
 */
package cn.dordator.shequ.features.lifeservice;

import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.last;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.openSecondTab;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.row;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.textsWhenShown;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.throughRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.bean.fuwu.Rules;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.dialog.InputDialog;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/**
 * A shop of the shop list as a user reaches it: its comment box opens all comments, and the list's
 * 评论 opens the page that publishes one, which then shows at the head of the list; that page hands
 * its photo to the camera. Its news open
 * the shop's statuses, and a status its page, where the user follows the shop. The second tab's
 * shop news open the statuses of all shops, and its good shops the xiaoqu's recommended shops,
 * where the user comments on one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeShopTest {

    // Built anew by start() for each test and shared by the helpers: it launches the app, follows
    // new activities and owns the stub server.
    private StartSteps steps;
    private MainActivity main;

    // Each test starts from a newly launched app that has passed its start screens, so no state
    // carries over between tests.
    @Before
    public void start() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/life").toURI()));
        steps.launch();
        main = steps.confirmAndOpenMain();
    }

    // Stops the server that start() launched, so it ends with its test.
    @After
    public void stopServer() {
        steps.server.stop();
    }

    // Taps the served room on the second tab, then the first shop of the list it opens. It waits
    // for both the list and a served comment, so the shop page returned has already loaded its
    // data.
    private Activity openShop() {
        row(StartSteps.findText(openSecondTab(steps, main), "served room one")).performClick();
        Activity shops = steps.follow(main);
        textsWhenShown(steps, shops, "served shop one");
        row(StartSteps.findText(StartSteps.content(shops), "served shop one")).performClick();
        Activity shop = steps.follow(shops);
        textsWhenShown(steps, shop, "served comment two");
        return shop;
    }

    // Moves from the shop to its comment list and to the publish page. It checks that a comment
    // that is too short is refused, and that a valid one is posted, closes the page and heads the
    // list.
    @Test
    public void aSignedInUserReadsAShopsCommentsAndPublishesOne() {
        LoginSteps.signIn(steps, main);
        Activity shop = openShop();
        shop.findViewById(R.id.item_comment_box).performClick();
        Activity comments = steps.follow(shop);
        // The call waits until the named texts appear and returns the visible texts, so the
        // assertion can print what was actually shown.
        List<String> texts = textsWhenShown(steps, comments, "served comment two", "served neighbour one", "served comment one");
        assertTrue("all comments show: " + texts, texts.contains("served neighbour one") && texts.contains("served comment one"));

        // The title bar's right button on the comment list opens the page that publishes a
        // comment.
        comments.findViewById(R.id.titlebar_tv_right).performClick();
        Activity pub = steps.follow(comments);
        EditText input = pub.findViewById(R.id.et_content);
        input.setText("short");
        pub.findViewById(R.id.titlebar_tv_right).performClick();
        // A five-character text is refused locally with this toast, before any request is made.
        assertEquals("too short a comment is refused", "您还需要输入5个字符", ShadowToast.getTextOfLatestToast());

        input.setText("served new comment text");
        pub.findViewById(R.id.titlebar_tv_right).performClick();
        // last() returns the most recent request that starts with this line. The body is
        // form-encoded, so the spaces in the text arrive as '+', and a level field has to be
        // present.
        String post = last(steps, "POST /community-portal.example/app/sqv2/v51/neighbor-portal/shop/801/comments");
        assertTrue(post, post.contains("text=served+new+comment+text") && post.contains("level="));
        // The page finishes only after the post succeeds, so waiting up to ten seconds orders the
        // toast check after the server's answer.
        steps.waitFor(pub::isFinishing, Duration.ofSeconds(10));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Scrolls the comment ListView until both texts have been seen, because the new row and
        // the old one may not fit on the screen together.
        steps.showsScrolled(comments, throughRows(StartSteps.find(StartSteps.content(comments), ListView.class)),
                "served new comment text", "served comment one");
        texts = StartSteps.visibleTexts(StartSteps.content(comments));
        assertTrue("the new comment heads the list: " + texts, texts.indexOf("served new comment text") < texts.indexOf("served comment one"));
        assertTrue("the shop shows it too", StartSteps.visibleTexts(StartSteps.content(shop)).contains("served new comment text"));
    }

    // Has no assertions of its own: the checks on how the photo is handed to the camera are in
    // StartSteps.takePhotoKeptFromOtherApps.
    @Test
    public void photoForAShopCommentIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        LoginSteps.signIn(steps, main);
        Activity shop = openShop();
        shop.findViewById(R.id.item_comment_box).performClick();
        Activity comments = steps.follow(shop);
        textsWhenShown(steps, comments, "served comment two");
        comments.findViewById(R.id.titlebar_tv_right).performClick();
        Activity pub = steps.follow(comments);

        // Storage permissions are granted before the tap, so the first grid cell goes on to the
        // camera instead of asking for them.
        shadowOf(pub.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView images = pub.findViewById(R.id.img_container);
        images.performItemClick(images.getChildAt(0), 0, 0);
        StartSteps.takePhotoKeptFromOtherApps(pub);
    }

    // Moves from the shop's news view to its statuses and then to one status, where tapping follow
    // changes the button's text and sends a POST for shop 801.
    @Test
    public void aSignedInUserReadsAShopsNewsAndFollowsTheShop() {
        LoginSteps.signIn(steps, main);
        Activity shop = openShop();
        shop.findViewById(R.id.dongtai).performClick();
        Activity news = steps.follow(shop);
        List<String> texts = textsWhenShown(steps, news, "served status two", "served shop one", "served status summary one", "促销", "公告");
        assertTrue("the shop's statuses show: " + texts, texts.contains("served shop one")
                && texts.contains("served status summary one") && texts.contains("促销") && texts.contains("公告"));
        // The statuses are asked for page by page, and opening the page loads page 1.
        assertTrue(last(steps, "/neighbor-portal/shop/801/dongtai").contains("page=1"));

        row(StartSteps.findText(StartSteps.content(news), "served status one")).performClick();
        Activity status = steps.follow(news);
        TextView follow = status.findViewById(R.id.status_info_atten);
        assertEquals("served shop one", ((TextView) status.findViewById(R.id.status_info_title)).getText().toString());
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        assertTrue(last(steps, "/neighbor-portal/shop/801/follow").startsWith("POST"));
    }

    // Needs no sign-in: the second tab's shop-news row opens the statuses of all shops, and a
    // status opens under its own shop's title, not the first shop's.
    @Test
    public void theShopNewsSquareShowsTheStatusesAndOpensOne() {
        LifeServiceTest.rowWith(openSecondTab(steps, main), "served room seven").performClick();
        Activity square = steps.follow(main);
        List<String> texts = textsWhenShown(steps, square, "served square status two", "served square summary one", "served square shop one", "公告");
        assertTrue("the statuses of all shops show: " + texts, texts.contains("served square summary one")
                && texts.contains("served square shop one") && texts.contains("公告"));
        assertTrue(last(steps, "/neighbor-portal/shop/dongtai").contains("page=1"));

        row(StartSteps.findText(StartSteps.content(square), "served square status two")).performClick();
        Activity status = steps.follow(square);
        assertEquals("served square shop two", ((TextView) status.findViewById(R.id.status_info_title)).getText().toString());
    }

    // Runs through good shops, one good shop's article, its comments, and a new comment entered in
    // an InputDialog and posted for good shop 771.
    @Test
    public void aSignedInUserReadsTheGoodShopsOpensOneAndCommentsOnIt() {
        LoginSteps.signIn(steps, main);
        LifeServiceTest.rowWith(openSecondTab(steps, main), "served room eight").performClick();
        Activity goodShops = steps.follow(main);
        List<String> texts = textsWhenShown(steps, goodShops, "served good shop two", "served good summary one");
        assertTrue("the good shops show: " + texts, texts.contains("served good summary one"));

        row(StartSteps.findText(StartSteps.content(goodShops), "served good shop one")).performClick();
        Activity goodShop = steps.follow(goodShops);
        texts = textsWhenShown(steps, goodShop, "served good text one", "served good shop one in full", "served good description", "9", "3",
                "served good linked shop");
        assertTrue("the good shop shows its served article: " + texts, texts.contains("served good shop one in full")
                && texts.contains("served good description") && texts.contains("9") && texts.contains("3")
                && texts.contains("served good linked shop"));

        goodShop.findViewById(R.id.event_comment).performClick();
        Activity comments = steps.follow(goodShop);
        texts = textsWhenShown(steps, comments, "served good comment two", "served good neighbour one");
        assertTrue("the good shop's comments show: " + texts, texts.contains("served good neighbour one"));
        LifeServiceTest.withClick(StartSteps.content(comments), R.id.news_et).performClick();
        // Of all dialogs shown so far, the loop keeps the last InputDialog, because other dialogs
        // may also be on screen.
        InputDialog input = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof InputDialog) {
                input = (InputDialog) shown;
            }
        }
        input.getContentEdit().setText("served good new comment");
        input.findViewById(R.id.inputSure).performClick();
        // The comment text is form-encoded, which is why the spaces appear as '+'.
        assertTrue(last(steps, "POST /community-portal.example/app/sqv2/v51/neighbor-portal/shop/haodian/771/comments").contains("served+good+new+comment"));
        assertTrue("the new comment shows", textsWhenShown(steps, comments, "served good new comment").contains("served good new comment"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    // Opens the pay page directly with a map like the one the shop's presenter builds, then checks
    // the red packets and the points that the server offers.
    @Test
    public void aSignedInUsersPayPageShowsTheShopsServedPacketsAndPoints() {
        LoginSteps.signIn(steps, main);
        // as ShopPresenter.openShopPay opens it
        Rules rule = new Rules();
        rule.name = "served rule";
        Map<String, Object> map = new HashMap<>();
        map.put("shop_id", 801);
        map.put("shop_name", "served shop one");
        // The rules go into a mutable ArrayList, since the list from List.of cannot be changed.
        map.put("shop_rule", new ArrayList<>(List.of(rule)));
        Activity pay = steps.open(LsSimpleBackActivity.createIntent(main, map, SimpleBackPage.MYFUWUSHOPPAY));
        List<String> texts = textsWhenShown(steps, pay, "served rule", "请选择");
        assertTrue("the served red packets are offered: " + texts, texts.contains("请选择"));
        // Opening the page requests the pay index for the shop_id put in the map, 801.
        assertTrue(last(steps, "/neighbor-portal/fuwu/edu/shop/pay/index").contains("shop=801"));

        ((EditText) pay.findViewById(R.id.edt_money)).setText("100");
        // Typing 100 into the amount field makes the page offer the served points, 800 of them for
        // a deduction of 8.
        texts = textsWhenShown(steps, pay, "实付可用800积分抵扣8");
        assertTrue("the served points are offered: " + texts, texts.contains("实付可用800积分抵扣8"));
    }
}
