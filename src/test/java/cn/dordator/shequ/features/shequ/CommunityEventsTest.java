/*
 * Drives the app's community events screens end to end under Robolectric. Each test builds a
 * StartSteps against a local server that serves canned answer files, opens a screen by deep link
 * or by a LsSimpleBackActivity intent, taps views, and follows the activity each tap starts. It
 * then waits for the texts shown and checks the requests the server recorded. The steps field
 * holds the running test's StartSteps, and the After method stops its server. Helpers sign in,
 * bump a ticket row, pick a time in the time dialog, seed the media store with one photo and run
 * the album-and-crop path that sets a new event's cover. Recorded requests read as the request
 * line, a newline, then the body, so a trailing "\n" in an expected prefix pins where the query
 * string ends.
 */
package cn.dordator.shequ.features.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.bean.xiaoquEvents.EventsExtras;
import cn.dordator.shequ.features.Event.child.EventSearchListFragment;
import cn.dordator.shequ.features.user.UserVerifyTest;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.LsSimpleCache;
import cn.dordator.shequ.widget.LsPlusMinusButton;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.time.WheelView;
import standin.RealTabHost;

/** The events home, opened by its link from MainActivity, and the detail that a row opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityEventsTest {

    // Null until a test builds its StartSteps; every test assigns it, either directly or through
    // signedIn, and the teardown and the cropAlbumPhoto helper read it from here.
    private StartSteps steps;

    @After
    public void stopServer() {
        // A test that fails before building its StartSteps leaves the field null, and this check
        // keeps the teardown from throwing over that first failure.
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void eventsHomeListsTheServedEventsAndARowOpensItsDetail() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();

        // The plain events link opens the home list; waitForTexts polls until the tab label, the
        // first served event and its price label are all on screen.
        Activity home = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong");
        CommunityNewsTest.waitForTexts(steps, home, "全部", "served event one", "免费");
        // requested matches a prefix of a recorded request, so ending the prefix at "-1?" accepts
        // any query on the first list load.
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/new/-1?"));

        RecyclerView list = StartSteps.find(StartSteps.content(home), RecyclerView.class);
        // Row 0 is the first served event; follow takes the activity the row click started and
        // brings it up, so its texts can be awaited.
        list.getChildAt(0).performClick();
        Activity detail = steps.follow(home);
        CommunityNewsTest.waitForTexts(steps, detail, "served event detail one", "served place",
                "发起人:  served organiser", "人数:  50人/已报名 2 人", "我要报名");

        // scrolled to its end, the list asks for its next page and shows it (its event has no tags)
        assertTrue(steps.showsScrolled(home, () -> list.scrollBy(0, 100), "served event three"));
        // The newline closing this prefix ends the request line, so page=2&type=0 must be the
        // whole query of the second page's request.
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/new/-1?page=2&type=0\n"));
    }

    @Test
    public void aSignedInUserJoinsAFreeEvent() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        // The join posts the mobile of this login, which the request check below compares with
        // LoginSteps.PHONE.
        LoginSteps.signIn(steps, main);

        // A link that ends in an event id opens that event's detail directly, here event 41.
        Activity detail = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/41");
        CommunityNewsTest.waitForTexts(steps, detail, "served event detail one", "我要报名");
        detail.findViewById(R.id.event_join).performClick();
        Activity join = steps.follow(detail);

        // the name is asked for; an empty one is refused
        EditText name = join.findViewById(R.id.join_et_name);
        name.setText("");
        join.findViewById(R.id.join_submit).performClick();
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());

        name.setText("served joiner");
        join.findViewById(R.id.join_submit).performClick();
        // The join is sent and answered before the next screen starts, so the test polls up to ten
        // seconds for a started activity before it reads the recorded requests.
        assertTrue(steps.waitFor(() -> shadowOf(join).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        // The body is form encoded, so the space in the joiner's name arrives as "+".
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/activities/41/joins")
                && r.contains("name=served+joiner") && r.contains("mobile=" + LoginSteps.PHONE)));
        Activity joined = steps.follow(join);
        // getIntExtra defaults to 0 when the page extra is missing, so a wrong screen fails the
        // comparison instead of throwing.
        assertEquals(SimpleBackPage.XIAOQUEVENTSJOINGOOD.getValue(),
                joined.getIntent().getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, 0));
    }

    @Test
    public void mySignedUpEventsAreListedAndOpen() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);

        // type=join in the link opens the signed-up list rather than the events home; its title is
        // the first awaited text.
        Activity mine = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong?type=join");
        CommunityNewsTest.waitForTexts(steps, mine, "我的报名", "served joined event one");
        // the title bar's orders button lists the event orders
        CommunityNeighboursTest.shown(StartSteps.content(mine), R.id.titlebar_tv_right).performClick();
        Activity orders = steps.follow(mine);
        // The orders screen shows its first tab's served orders first; the prefix below only asks
        // that some orders request was made.
        CommunityNewsTest.waitForTexts(steps, orders, "全部", "待付款", "served event order one", "served paid");
        assertTrue(CommunityNewsTest.requested(steps, "GET /community-portal.example/app/sqv2/v51/neighbor-portal/my/event/orders"));
        // each tab asks for its own orders
        for (String type : new String[] {"no_payed", "payed", "cancel"}) {
            assertTrue(type, steps.waitFor(() -> CommunityNewsTest.requested(steps,
                    "GET /community-portal.example/app/sqv2/v51/neighbor-portal/my/event/orders?page=1&type=" + type + "\n"),
                    Duration.ofSeconds(5)));
        }

        // The first row of the signed-up list opens the same event detail that the home list
        // opens.
        RecyclerView list = StartSteps.find(StartSteps.content(mine), RecyclerView.class);
        list.getChildAt(0).performClick();
        Activity detail = steps.follow(mine);
        CommunityNewsTest.waitForTexts(steps, detail, "served event detail one");
    }

    @Test
    public void aSignedInUserCommentsOnAnEvent() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);

        Activity detail = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/41");
        CommunityNewsTest.waitForTexts(steps, detail, "served event detail one");
        // The comment button opens a publish screen; its text box is et_content and its title
        // bar's right button sends the comment.
        detail.findViewById(R.id.event_comment).performClick();
        Activity pub = steps.follow(detail);

        ((EditText) pub.findViewById(R.id.et_content)).setText("count me in");
        CommunityNeighboursTest.shown(StartSteps.content(pub), R.id.titlebar_tv_right).performClick();
        // The success toast comes only after the server answers, so it is polled for rather than
        // read once.
        assertTrue(steps.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // The comment text travels form encoded as the text field, spaces turned into "+".
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/activities/41/comments")
                && r.contains("text=count+me+in")));
    }

    // Builds the test's StartSteps on the shared answers, launches, confirms through to
    // MainActivity and signs in. It assigns the steps field, so the teardown stops this server and
    // later helpers use it.
    private MainActivity signedIn() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        return main;
    }

    // Taps the plus half of the LsPlusMinusButton in the given row; row is a child index of the
    // RecyclerView, so it must name a row that is laid out.
    private static void plus(RecyclerView list, int row) {
        ((LsPlusMinusButton) list.getChildAt(row).findViewById(R.id.lpmb_puls_minus)).getmBtnPlus().performClick();
    }

    @Test
    public void aPaidEventIsJoinedWithChosenTicketsAndGoesToPayment() throws Exception {
        MainActivity main = signedIn();
        Activity detail = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/43");
        CommunityNewsTest.waitForTexts(steps, detail, "served paid event", "支付:  15.5起");
        detail.findViewById(R.id.event_join).performClick();
        Activity tickets = steps.follow(detail);
        CommunityNewsTest.waitForTexts(steps, tickets, "¥30 | served adult ticket", "served adult seat",
                "¥15.5 | served child ticket", "您已经选择0张票，需支付 0");
        // no ticket chosen: refused
        tickets.findViewById(R.id.fb_eventjoinslectpay_next).performClick();
        assertEquals("请选择所需项目数量", ShadowToast.getTextOfLatestToast());

        RecyclerView list = StartSteps.find(StartSteps.content(tickets), RecyclerView.class);
        // One adult ticket at 30 and one child ticket at 15.5 make two tickets and 30 + 15.5 =
        // 45.5 to pay, which the summary line must then read.
        plus(list, 0);
        plus(list, 1);
        CommunityNewsTest.waitForTexts(steps, tickets, "您已经选择2张票，需支付 45.5元");
        tickets.findViewById(R.id.fb_eventjoinslectpay_next).performClick();
        assertTrue(steps.waitFor(() -> shadowOf(tickets).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        // The order review is asked for with count=2, the number of tickets chosen on the two
        // rows.
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/order/review/43?count=2"));

        Activity join = steps.follow(tickets);
        CommunityNewsTest.waitForTexts(steps, join, "15.5", "选择红包");
        ((EditText) join.findViewById(R.id.join_et_name)).setText("served joiner");
        join.findViewById(R.id.join_submit).performClick();
        // The chosen tickets go in the paytmp_mtl field as form-encoded JSON objects, one per
        // ticket, holding its tmp id, 71 or 72, and a mount of 1; the check below matches those
        // two encoded objects.
        assertTrue(steps.waitFor(() -> shadowOf(join).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        // the chosen tickets go with the join
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/activities/43/joins")
                && r.contains("name=served+joiner") && r.contains("paytmp_mtl=")
                && r.contains("%7B%22tmp%22%3A71%2C%22mount%22%3A1%7D") && r.contains("%7B%22tmp%22%3A72%2C%22mount%22%3A1%7D")));
        // the order goes to the payment page, which stays unpaid here
        Activity payment = steps.follow(join);
        // The payment screen is a LsSimpleBackActivity page and is told apart by its
        // BUNDLE_KEY_PAGE extra; it then shows the served order's name and the figure 61.
        assertEquals(SimpleBackPage.PAYTMENTS.getValue(), payment.getIntent().getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        CommunityNewsTest.waitForTexts(steps, payment, "served paid event order", "61");
    }

    @Test
    public void anEventsJoinersAndProductsAreListed() throws Exception {
        MainActivity main = signedIn();
        Activity detail = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/41");
        CommunityNewsTest.waitForTexts(steps, detail, "人数:  50人/已报名 2 人");
        // the join count is a link to the joiners
        TextView num = detail.findViewById(R.id.event_num);
        Spanned text = (Spanned) num.getText();
        // The first ClickableSpan over the whole text is called directly, with the TextView as its
        // widget, instead of a tap at a screen point.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(num);
        Activity joiners = steps.follow(detail);
        CommunityNewsTest.waitForTexts(steps, joiners, "全部报名", "served joiner one", "served joiner two");
        // The joiners list loads its first page for event 41.
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/41/joins?page=1"));

        // Event 44 is served with products, and its detail shows a buy button that opens the
        // product list.
        Activity market = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/44");
        CommunityNewsTest.waitForTexts(steps, market, "served market event", "served product one", "去抢购");
        market.findViewById(R.id.event_buy).performClick();
        Activity products = steps.follow(market);
        CommunityNewsTest.waitForTexts(steps, products, "商家活动", "served product one", "served shop two");
        // a product opens its link
        StartSteps.find(StartSteps.content(products), RecyclerView.class).getChildAt(1).performClick();
        // Row 1 is the second listed row; the screen it starts must carry 41 as its int EVENTID
        // extra.
        Activity opened = steps.follow(products);
        assertEquals(41, opened.getIntent().getIntExtra("EVENTID", 0));
    }

    @Test
    public void aJoinedUserSeesTheRegistrationAndSignsInWithTheCode() throws Exception {
        MainActivity main = signedIn();
        Activity detail = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/45");
        // Event 45 is served as already joined, so the join button opens the registration info
        // instead of a join form.
        CommunityNewsTest.waitForTexts(steps, detail, "served joined event", "已报名");
        detail.findViewById(R.id.event_join).performClick();
        Activity info = steps.follow(detail);
        CommunityNewsTest.waitForTexts(steps, info, "served notify message", "served field name", "served joiner",
                "支付信息", "¥30", "¥15.5 | served child ticket", "2张", "活动到场签到");

        info.findViewById(R.id.fb_eventjoininfo_check).performClick();
        // The sign-in button raises a dialog; the code goes into the EditText found in its decor
        // view, and its confirm text is tapped.
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) StartSteps.find(code.getWindow().getDecorView(), EditText.class)).setText("1234");
        StartSteps.findText(code.getWindow().getDecorView(), "确认").performClick();
        CommunityNewsTest.waitForTexts(steps, info, "已签到");
        // contains needs the whole record: the POST line for event 45, a newline, then the form
        // body code=1234.
        assertTrue(steps.server.getRequestDetails().contains(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/activities/join/detail/45\ncode=1234"));
    }

    @Test
    public void thePublishedEventsAreListedAndOpen() throws Exception {
        MainActivity main = signedIn();
        // as the points task "activity_publish" opens it
        Activity mine = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.EVENTPUBLISH));
        // The publish list is opened with no arguments and loads its first page from the self
        // publish list endpoint.
        CommunityNewsTest.waitForTexts(steps, mine, "发布活动", "served published event one", "served published event two");
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/self/publish/list?page=1"));
        StartSteps.find(StartSteps.content(mine), RecyclerView.class).getChildAt(0).performClick();
        Activity detail = steps.follow(mine);
        CommunityNewsTest.waitForTexts(steps, detail, "served event detail one");
    }

    @Test
    public void aNeighboursJoinedEventsAreListed() throws Exception {
        MainActivity main = signedIn();
        // as the neighbour's page (NeighborInfoActivity, its event count) opens it
        Map<String, Object> args = new HashMap<>();
        // The neighbour's id goes in as a String under NEIGHBOR_USERID and must come back as
        // user_id in the query, ahead of page=1.
        args.put("NEIGHBOR_USERID", "8202");
        Activity joined = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.EVENTJOIN));
        CommunityNewsTest.waitForTexts(steps, joined, "TA参与的活动", "served joined event one", "served status open",
                "served joined event two");
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/my_joined?user_id=8202&page=1"));
    }

    @Test
    public void theXiaoqusEventsAreListedAndANewEventIsPublishedWithItsCover() throws Exception {
        MainActivity main = signedIn();
        // as XiaoQuEventsHomeFragmentNew.showXiaoQuEvents builds it (no screen of the app shows that fragment;
        // the initiate form's other openers, OldEventHomeFragment and MyEventFragment's list, are opened by none either)
        Map<String, Object> args = new HashMap<>();
        // The xiaoqu id is put in as an Integer and appears in the list path as by_xiaoqu/3101.
        args.put("id", 3101);
        Activity events = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.XIAOQUEVENTS));
        CommunityNewsTest.waitForTexts(steps, events, "小区活动", "我参与的(2)", "我发起的(2)", "served xiaoqu event one");
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/by_xiaoqu/3101?page=1"));

        CommunityNeighboursTest.shown(StartSteps.content(events), R.id.titlebar_tv_right).performClick();
        Activity form = steps.follow(events);
        CommunityNewsTest.waitForTexts(steps, form, "发起活动", "served user one");
        CommunityNeighboursTest.shown(StartSteps.content(form), R.id.titlebar_tv_right).performClick();
        // The time of the first, refused publish tap is kept. The real publish later sleeps until
        // 4.1 s after it: if 300 ms have passed, it sleeps 4100 - 300 = 3800 ms. Math.max keeps
        // the argument at zero once more time has passed, as Thread.sleep rejects negative values.
        long tapped = System.currentTimeMillis();
        assertEquals("请输入活动名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.initiate_et_name)).setText("served picnic");
        ((EditText) form.findViewById(R.id.initiate_et_address)).setText("served lawn");
        ((EditText) form.findViewById(R.id.initiate_et_num)).setText("20");
        // Both the start and the end are set through the same dialog, each a year on from the time
        // it offers.
        pickTime(form, R.id.initiate_box_star);
        pickTime(form, R.id.initiate_box_end);
        // The rb_all choice is what arrives as type=all in the publish body.
        form.findViewById(R.id.rb_all).performClick();

        // the cover: a photo from the album (the phone's media store holds one), cropped by the crop app
        albumHoldsAPhoto(form);
        // With true the crop result is a real 1440 x 480 JPEG, so the cover ImageView must end up
        // with a drawable.
        cropAlbumPhoto(form, true);
        assertTrue(((ImageView) form.findViewById(R.id.initiate_im)).getDrawable() != null);

        // the detail box opens the detail editor, which hands its text back
        form.findViewById(R.id.initiate_box_info).performClick();
        Activity detail = steps.follow(form);
        ((EditText) detail.findViewById(R.id.et_content)).setText("served picnic details");
        CommunityNeighboursTest.shown(StartSteps.content(detail), R.id.titlebar_tv_right).performClick();
        // The editor finishes as it hands its text back; the publish body later carries that text
        // as its content field.
        assertTrue(detail.isFinishing());

        // a second tap within four seconds of the first is taken for a double tap
        Thread.sleep(Math.max(0, tapped + 4100 - System.currentTimeMillis()));
        CommunityNeighboursTest.shown(StartSteps.content(form), R.id.titlebar_tv_right).performClick();
        assertTrue(steps.waitFor(() -> "活动发布成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // The cover is uploaded first, as a multipart file named after the photo albumHoldsAPhoto
        // wrote.
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/common/file/upload")
                && r.contains("filename=\"served-cover.jpg\"")));
        // The newline after publish rules out a publish request with a query string; the body
        // carries each form field and the cover's URL, all form encoded.
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/activities/self/publish\n")
                && r.contains("name=served+picnic") && r.contains("address=served+lawn") && r.contains("amount=20")
                && r.contains("type=all") && r.contains("content=served+picnic+details")
                && r.contains("pic=https%3A%2F%2Fcdn0.community-portal.example%2Fserved%2Fcover.jpg")));
        // A published event opens the success page, and the form finishes behind it.
        Activity done = steps.follow(form);
        assertEquals(SimpleBackPage.XIAOQUEVENTSINITIATEDSUCCESS.getValue(), done.getIntent().getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aPhotoUploadedFromAnEventsDetailIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        MainActivity main = signedIn();
        Activity detail = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/41");
        CommunityNewsTest.waitForTexts(steps, detail, "served event detail one");
        // Read and write storage are granted on the application before the tap;
        // takePhotoKeptFromOtherApps in StartSteps then runs the camera check that all five photo
        // tests share.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.evnet_upload_img).performClick();
        StartSteps.takePhotoKeptFromOtherApps(detail);
    }

    @Test
    public void aPhotoForANewEventsDetailIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        MainActivity main = signedIn();
        Map<String, Object> args = new HashMap<>();
        args.put("id", 3101);
        Activity events = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.XIAOQUEVENTS));
        CommunityNewsTest.waitForTexts(steps, events, "served xiaoqu event one");
        CommunityNeighboursTest.shown(StartSteps.content(events), R.id.titlebar_tv_right).performClick();
        Activity form = steps.follow(events);
        CommunityNewsTest.waitForTexts(steps, form, "发起活动");
        form.findViewById(R.id.initiate_box_info).performClick();
        Activity detail = steps.follow(form);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The detail editor's picture button takes the same camera path as the upload box on the
        // event detail.
        detail.findViewById(R.id.ib_picture).performClick();
        StartSteps.takePhotoKeptFromOtherApps(detail);
    }

    @Test
    public void aPhotoForAnEventCommentIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        MainActivity main = signedIn();
        Activity detail = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/41");
        CommunityNewsTest.waitForTexts(steps, detail, "served event detail one");
        detail.findViewById(R.id.event_comment).performClick();
        Activity pub = steps.follow(detail);
        shadowOf(pub.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pub.findViewById(R.id.ib_picture).performClick();
        StartSteps.takePhotoKeptFromOtherApps(pub);
    }

    @Test
    public void aPhotoForTheEventsAlbumIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        MainActivity main = signedIn();
        // as XiaoQuEventsInfoWebItem's album box builds it (no screen of the app shows that fragment)
        EventsExtras extras = new EventsExtras();
        // The album page reads its event from an EventsExtras under the DATA key: event 41, uid
        // 8101 and an empty photo list.
        extras.setId(41);
        extras.setUid(8101);
        extras.setPhotos(new ArrayList<>());
        Map<String, Object> args = new HashMap<>();
        args.put("DATA", extras);
        Activity album = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.XIAOQUEVENTSPHOTO));
        shadowOf(album.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On the album page the title bar's right button starts the photo taking that the shared
        // check follows.
        CommunityNeighboursTest.shown(StartSteps.content(album), R.id.titlebar_tv_right).performClick();
        StartSteps.takePhotoKeptFromOtherApps(album);
    }

    @Test
    public void aCoverForANewEventIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        MainActivity main = signedIn();
        Map<String, Object> args = new HashMap<>();
        args.put("id", 3101);
        Activity events = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.XIAOQUEVENTS));
        CommunityNewsTest.waitForTexts(steps, events, "小区活动");
        CommunityNeighboursTest.shown(StartSteps.content(events), R.id.titlebar_tv_right).performClick();
        Activity form = steps.follow(events);
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No album photo is seeded here; the cover box is tapped and the camera check takes it
        // from there.
        form.findViewById(R.id.initiate_box_pic).performClick();
        StartSteps.takePhotoKeptFromOtherApps(form);
    }

    /** Picks a time a year on from the one the time dialog offers. */
    private static void pickTime(Activity form, int box) {
        form.findViewById(box).performClick();
        // The time dialog is the latest dialog shown, and its views are searched from its window's
        // decor view.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView year = StartSteps.find(picker, WheelView.class);
        year.setCurrentItem(year.getCurrentItem() + 1);
        StartSteps.findText(picker, "确定").performClick();
    }

    @Test
    public void eventsAreSearchedByKeyword() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        // no page of the app opens the search: it is opened bare, as the page reads nothing
        Activity search = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.EVENTSEARCH));
        // The fragment is taken from the support FragmentManager so its searchInput field can be
        // set directly; get() throws when no EventSearchListFragment is attached.
        EventSearchListFragment page = (EventSearchListFragment) ((FragmentActivity) search).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof EventSearchListFragment).findFirst().get();
        page.searchInput.setText("served");
        // Tapping the search text sends the keyword with page=1 to the same list endpoint the
        // events home uses.
        StartSteps.findText(StartSteps.content(search), "搜索").performClick();
        CommunityNewsTest.waitForTexts(steps, search, "served event one", "免费");
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/new/-1?page=1&keyword=served"));

        // the keyword is kept (written in the background): the search opened again offers it, and a tap searches it
        assertTrue(steps.waitFor(() -> LsSimpleCache.get(search).getAsJSONObject("event_search_history.json") != null,
                Duration.ofSeconds(5)));
        // A freshly opened search page reads the kept history and lists the keyword; the history
        // row is the keyword text's parent, so the click goes to that parent.
        Activity again = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.EVENTSEARCH));
        CommunityNewsTest.waitForTexts(steps, again, "served");
        ((View) StartSteps.findText(StartSteps.content(again), "served").getParent()).performClick();
        CommunityNewsTest.waitForTexts(steps, again, "served event one");
        // Exactly two matching GETs: one from the typed search and one from the history tap.
        assertEquals(2, steps.server.getRequestDetails().stream().filter(r -> r.startsWith(
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/new/-1?page=1&keyword=served")).count());
    }

    @Test
    public void aSearchThatTheServerFailsShowsTheFailureInsteadOfLoading() throws Exception {
        // copyOfAnswers gives this test its own copy of the community answers, so the deletion
        // below leaves the answers of other tests whole.
        Path answers = StartSteps.copyOfAnswers("community");
        // With this answer file gone, the server has nothing for the events list, and the search
        // request fails.
        Files.delete(answers.resolve("community-portal.example/app/sqv2/v51/neighbor-portal/activities/new/-1.json"));
        steps = new StartSteps(answers.toFile());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        Activity search = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.EVENTSEARCH));
        EventSearchListFragment page = (EventSearchListFragment) ((FragmentActivity) search).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof EventSearchListFragment).findFirst().get();
        page.searchInput.setText("served");
        // the keyboard's search key shows the loading state, then the request fails
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(steps.waitFor(() -> CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/new/-1?page=1&keyword=served"),
                Duration.ofSeconds(10)));
        CommunityNewsTest.waitForTexts(steps, search, "加载失败，点击重试");
        // Once the failure text shows, the loading text must be gone from the visible texts.
        assertFalse(StartSteps.visibleTexts(StartSteps.content(search)).contains("加载中…"));
    }

    @Test
    public void theLastOfTwoOwnPhotosDeletedInThePreviewLeavesTheOtherShownAndDeletable() throws Exception {
        MainActivity main = signedIn();
        Activity detail = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/41");
        CommunityNewsTest.waitForTexts(steps, detail, "served event detail one");
        // The grid must hold the two served photos of event 41 before one is opened.
        GridView photos = detail.findViewById(R.id.photo_box);
        assertTrue(steps.waitFor(() -> photos.getAdapter().getCount() == 2, Duration.ofSeconds(10)));
        // Position 1 with id 1 clicks the second photo, so the preview opens on it and its counter
        // reads 2/2.
        photos.performItemClick(null, 1, 1);
        Activity preview = steps.follow(detail);
        CommunityNewsTest.waitForTexts(steps, preview, "2/2");

        preview.findViewById(R.id.iv_delete).performClick();
        // Confirming the dialog's delete text sends the DELETE, and 9102 must be the id it
        // carries.
        StartSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        assertTrue(steps.waitFor(() -> deletedPhotos(steps).contains("id=9102"), Duration.ofSeconds(10)));
        // With one photo left, the counter must drop to 1/1.
        CommunityNewsTest.waitForTexts(steps, preview, "1/1");

        // the photo left is the one shown, and it is the one deleted next
        preview.findViewById(R.id.iv_delete).performClick();
        StartSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // The second delete must carry 9101, which shows the preview moved onto the photo that was
        // left.
        assertTrue(steps.waitFor(() -> deletedPhotos(steps).contains("id=9101"), Duration.ofSeconds(10)));
    }

    // Joins every recorded DELETE for event 41's photos into one string, one request per line, so
    // a test can look for an id in it; the result is empty while none was sent.
    private static String deletedPhotos(StartSteps steps) {
        return String.join("\n", steps.server.getRequestDetails().stream().filter(r -> r.startsWith(
                "DELETE /community-portal.example/app/sqv2/v51/neighbor-portal/activities/41/photos")).toList());
    }

    @Test
    public void aTicketsChosenCountStaysWithItWhenTheRowsAreBoundAgain() throws Exception {
        MainActivity main = signedIn();
        // Event 46 is served with six tickets at 10 each.
        Activity detail = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong/46");
        CommunityNewsTest.waitForTexts(steps, detail, "served six ticket event");
        detail.findViewById(R.id.event_join).performClick();
        Activity tickets = steps.follow(detail);
        CommunityNewsTest.waitForTexts(steps, tickets, "¥10 | served ticket 1", "¥10 | served ticket 6");
        // each tap binds the six rows again, where a row's view may come back for another ticket
        RecyclerView list = StartSteps.find(StartSteps.content(tickets), RecyclerView.class);
        // The first tap on row 0 must make one ticket for 1 x 10 = 10.
        plus(list, 0);
        CommunityNewsTest.waitForTexts(steps, tickets, "您已经选择1张票，需支付 10元");
        // A second tap on row 0 after the rows were bound again must make two tickets for 2 x 10 =
        // 20; a count moved to another ticket would show a different line.
        plus(list, 0);
        CommunityNewsTest.waitForTexts(steps, tickets, "您已经选择2张票，需支付 20元");
    }

    @Test
    public void aSecondCoverCropThatIsNoImageKeepsTheFirstCoverShown() throws Exception {
        MainActivity main = signedIn();
        Map<String, Object> args = new HashMap<>();
        args.put("id", 3101);
        Activity events = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.XIAOQUEVENTS));
        CommunityNewsTest.waitForTexts(steps, events, "小区活动");
        CommunityNeighboursTest.shown(StartSteps.content(events), R.id.titlebar_tv_right).performClick();
        Activity form = steps.follow(events);
        albumHoldsAPhoto(form);
        // the album photo is cropped twice: the crop app writes an image the first time, then a file that is none
        cropAlbumPhoto(form, true);
        cropAlbumPhoto(form, false);
        // the first cover is still shown, and drawn
        ImageView cover = form.findViewById(R.id.initiate_im);
        // The cover still holds a drawable after the crop that wrote no image.
        assertTrue(cover.getDrawable() != null);
        // The cover is drawn into a 720 x 240 ARGB_8888 canvas, so the test also fails if the
        // drawable kept after the bad crop throws when drawn.
        cover.draw(new Canvas(Bitmap.createBitmap(720, 240, Bitmap.Config.ARGB_8888)));
    }

    /** The phone's media store holds one photo, which the form may read. */
    private static void albumHoldsAPhoto(Activity form) throws Exception {
        // A 90 x 30 JPEG at quality 90 in the form's cache dir is the single album photo; its file
        // name later comes back as the upload filename.
        File photo = new File(form.getCacheDir(), "served-cover.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // MediaRows.photo is a static field, so each call replaces the photo the provider serves.
        // The provider is registered under the media authority that MediaStore uris use.
        UserVerifyTest.MediaRows.photo = photo;
        Robolectric.setupContentProvider(UserVerifyTest.MediaRows.class, "media");
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks the album's photo as the form's cover; the crop app writes an image, or a file that is none. */
    private void cropAlbumPhoto(Activity form, boolean image) throws Exception {
        // The cover box raises a dialog of sources, and the album option is tapped from its decor
        // view.
        form.findViewById(R.id.initiate_box_pic).performClick();
        StartSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择相册图片").performClick();
        Activity album = steps.follow(form);
        GridView grid = StartSteps.find(StartSteps.content(album), GridView.class);
        // The album fills its grid after it opens, so the test polls up to five seconds for its
        // single photo.
        assertTrue(steps.waitFor(() -> grid.getChildCount() == 1, Duration.ofSeconds(5)));
        grid.getChildAt(0).findViewById(R.id.check).performClick();
        // The done button, labelled with one of one chosen, closes the album with its result set.
        StartSteps.findText(StartSteps.content(album), "完成(1/1)").performClick();
        // Robolectric does not pass results between activities on its own, so the album's result
        // code and intent are handed to the form by hand.
        shadowOf(form).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The form answers the album result by starting the platform crop action; its output extra
        // names the file the crop is to write.
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The output extra is read as a Uri, and its path is the file the form reads back after
        // the crop.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        // The output file's folder is created first, as it may not exist yet in the test's
        // storage.
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // true writes a 1440 x 480 JPEG at quality 90; false writes eight text bytes that no
            // image decoder reads.
            if (image) {
                Bitmap.createBitmap(1440, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write("no image".getBytes());
            }
        }
        // The result intent is empty, which leaves the file at the output URI as the cover's only
        // source.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }
}
