/*
 * Exercises the estate pages of a signed-in user's xiaoqu against the stub answers that
 * CommunityNewsTest provides. Each test opens a page by its app link or directly by intent, waits
 * for the served texts and then checks the requests the page sent, as recorded by the server.
 * Every test depends on signIn() having launched the app and signed the user in, and stopServer()
 * ends that server. Helpers from CommunityNewsTest and CommunityNeighboursTest open links, wait
 * for texts, click rows and find shown views. The forms that are covered are checked for both a
 * refused submission and an accepted one.
 */
package cn.dordator.shequ.features.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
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

import org.json.JSONArray;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.dordator.shequ.AppContext;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.LsSimpleCache;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.stickygridheaders.StickyGridHeadersGridView;
import cn.dordator.shequ.widget.time.WheelView;
import standin.RealTabHost;

/**
 * The estate pages of the signed-in user's xiaoqu, opened by their links: the property (wuye) with
 * its notices and suggestion box, and the community committee (shejuwei) with its notices, service
 * hall and suggestions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityEstateTest {

    // Created for each test by signIn(); its server records the request details that the tests
    // search.
    private StartSteps steps;
    // The main activity after the start screens. Links are opened from it, and so are intents
    // built for pages that no link reaches.
    private MainActivity main;

    // Every test here needs a signed-in user, because the estate pages and the posted forms belong
    // to that user's xiaoqu.
    @Before
    public void signIn() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
    }

    // Ends the stub server started by the StartSteps of the current test.
    @After
    public void stopServer() {
        steps.server.stop();
    }

    // Opens the property page for 3101 and checks both of its tabs, then a suggestion refused with
    // no content and one accepted after the fields are filled, and finally the property's contact
    // page.
    @Test
    public void wuyeShowsItsNoticesAndSuggestionsAndTakesASuggestion() {
        Activity wuye = CommunityNewsTest.openLink(steps, main, "lsapp://contents/wuye/3101");
        CommunityNewsTest.waitForTexts(steps, wuye, "物业公告", "物业意见箱", "served wuye notice one",
                "served wuye notice two", "served wuye suggestion one", "物业回复:served wuye reply one", "2025-12-01 09:00",
                "served wuye suggestion two");
        // Seeing the title text is not enough: a height greater than zero shows that the tab title
        // is actually laid out on the screen.
        assertTrue("a tab's title takes room on the screen, beside its hidden lines",
                StartSteps.findText(StartSteps.content(wuye), "物业公告").getHeight() > 0);

        // The bottom box opens the suggestion form.
        wuye.findViewById(R.id.bootm_box).performClick();
        Activity post = steps.follow(wuye);
        // the name and phone are filled in from the user's profile; the content is still empty
        post.findViewById(R.id.btn_post_suggest).performClick();
        // The name and phone are prefilled, so the empty content is the only reason for this
        // refusal.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.edt_suggest_user)).setText("served name");
        ((EditText) post.findViewById(R.id.edt_suggest_phone)).setText(LoginSteps.PHONE);
        ((EditText) post.findViewById(R.id.et_content)).setText("a lamp is out");
        post.findViewById(R.id.btn_post_suggest).performClick();
        // The success toast comes after the server's answer, so the test polls for up to ten
        // seconds instead of reading it once.
        assertTrue(steps.waitFor(() -> "意见提交成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // A matching request must go to the property's suggest path, with the content form-encoded
        // ('+' for spaces).
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith("POST /community-portal.example/wuye/3101/suggest")
                && r.contains("text=a+lamp+is+out")));
        assertTrue("the post page closes", post.isFinishing());

        // the title bar's contact button shows the property's office
        CommunityNeighboursTest.shown(StartSteps.content(wuye), R.id.titlebar_tv_right).performClick();
        // The contact page must show the property's name, hours, address and phone as served.
        Activity contact = steps.follow(wuye);
        CommunityNewsTest.waitForTexts(steps, contact, "served wuye one", "served work hours", "served wuye address",
                "served phone line");
    }

    // Carries no assertions itself: opening the suggestion form and granting storage access lead
    // to StartSteps.takePhotoKeptFromOtherApps, which holds the camera checks.
    @Test
    public void aPhotoForASuggestionIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        Activity wuye = CommunityNewsTest.openLink(steps, main, "lsapp://contents/wuye/3101");
        CommunityNewsTest.waitForTexts(steps, wuye, "served wuye suggestion one");
        wuye.findViewById(R.id.bootm_box).performClick();
        Activity post = steps.follow(wuye);

        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView images = post.findViewById(R.id.img_container);
        images.performItemClick(images.getChildAt(0), 0, 0);
        StartSteps.takePhotoKeptFromOtherApps(post);
    }

    // The committee link carries x, yet the page asks for the suggestions of 4101, so the request
    // path does not come from the link's last segment.
    @Test
    public void shejuweiShowsItsNoticesServiceHallAndSuggestions() {
        Activity shejuwei = CommunityNewsTest.openLink(steps, main, "lsapp://contents/shejuwei/x");
        CommunityNewsTest.waitForTexts(steps, shejuwei, "社区公告", "办事大厅", "社区意见箱",
                "served notice one", "served notice two", "served hall one", "served service one",
                "served service two", "served shequ suggestion one", "社居委回复:served shequ reply one", "2025-12-01 09:00",
                "served shequ suggestion two");
        assertTrue(CommunityNewsTest.requested(steps, "GET /community-portal.example/shequ/4101/suggest"));

        // a service of the hall opens its guide
        View service = StartSteps.findText(StartSteps.content(shejuwei), "served service one");
        GridView hall = StartSteps.find(StartSteps.content(shejuwei), StickyGridHeadersGridView.class);
        // Climbs from the text to the grid's direct child, the item view that performItemClick and
        // getPositionForView need.
        while (service.getParent() != hall) {
            service = (View) service.getParent();
        }
        hall.performItemClick(service, hall.getPositionForView(service), 0);
        Activity guide = steps.follow(shejuwei);
        CommunityNewsTest.waitForTexts(steps, guide, "served service one");

        // a notice read is remembered for the user, so that it shows as read on the next start
        CommunityNewsTest.clickRow(StartSteps.find(StartSteps.content(shejuwei), ListView.class), 1);
        // Reading a notice stores its id in the per-user cache file. The check waits until that
        // file holds exactly the array [31].
        assertTrue(steps.waitFor(() -> {
            JSONArray read = LsSimpleCache.get(AppContext.getAppContext()).getAsJSONArray("discuss_shequnotice_8101.json");
            return read != null && read.toString().equals("[31]");
        }, Duration.ofSeconds(5)));
    }

    // The committee's contact page loads the office from the home request for 4101. Tapping the
    // phone opens a dialog that offers both of the office's numbers.
    @Test
    public void shejuweisContactPageShowsTheOfficeAndItsNumbers() {
        Activity shejuwei = CommunityNewsTest.openLink(steps, main, "lsapp://contents/shejuwei/x");
        CommunityNewsTest.waitForTexts(steps, shejuwei, "served notice one");
        CommunityNeighboursTest.shown(StartSteps.content(shejuwei), R.id.titlebar_tv_right).performClick();
        Activity contact = steps.follow(shejuwei);
        CommunityNewsTest.waitForTexts(steps, contact, "联系社居委", "served xiaoqu names", "served office hours",
                "served office address", "served office phone");
        assertTrue(CommunityNewsTest.requested(steps, "GET /community-portal.example/shequ/4101/home"));
        // the phone offers each of the office's numbers
        contact.findViewById(R.id.tv_phone).performClick();
        assertTrue(StartSteps.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(java.util.List.of("拨打电话", "0551-1111", "0551-2222")));
    }

    // Books a hall service: the form refuses a submission with no time, accepts a time picked on
    // the wheel, posts it for 4101 and closes.
    @Test
    public void aServiceGuideOpensTheAppointmentFormAndBooks() {
        Activity shejuwei = CommunityNewsTest.openLink(steps, main, "lsapp://contents/shejuwei/x");
        CommunityNewsTest.waitForTexts(steps, shejuwei, "served service one");
        // the contact page loads the office that a booking goes to
        CommunityNeighboursTest.shown(StartSteps.content(shejuwei), R.id.titlebar_tv_right).performClick();
        Activity contact = steps.follow(shejuwei);
        CommunityNewsTest.waitForTexts(steps, contact, "served office phone");
        // The contact page is finished once its office has loaded, so the hall is used from the
        // committee page again.
        contact.finish();
        View service = StartSteps.findText(StartSteps.content(shejuwei), "served service one");
        GridView hall = StartSteps.find(StartSteps.content(shejuwei), StickyGridHeadersGridView.class);
        while (service.getParent() != hall) {
            service = (View) service.getParent();
        }
        hall.performItemClick(service, hall.getPositionForView(service), 0);
        Activity guide = steps.follow(shejuwei);
        // The online-booking button must be visible, since the form can only be reached through
        // it.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.shequ_work_content_orderonline).getVisibility());
        guide.findViewById(R.id.shequ_work_content_orderonline).performClick();
        Activity form = steps.follow(guide);
        // the service is chosen and the user's name and phone are filled in
        CommunityNewsTest.waitForTexts(steps, form, "计生服务", "served user one", LoginSteps.PHONE);
        form.findViewById(R.id.yuyue_submit).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.yuyue_select_time).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView year = StartSteps.find(picker, WheelView.class);
        // Moves the year wheel forward one item, so that confirming the picker writes a time into
        // the form.
        year.setCurrentItem(year.getCurrentItem() + 1);
        StartSteps.findText(picker, "确定").performClick();
        TextView time = form.findViewById(R.id.tv_yuyue_time);
        // The field must hold a time in the form YYYY-MM-DD hh:mm. The request below is built from
        // this same text.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        form.findViewById(R.id.yuyue_submit).performClick();
        assertTrue(steps.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // The time is form-encoded and given seconds: a time YYYY-MM-DD hh:mm is expected as
        // YYYY-MM-DD+hh%3Amm%3A00.
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith("POST /community-portal.example/shequ/4101/yuyue")
                && r.contains("shequ_id=4101") && r.contains("type=1") && r.contains("time=" + time.getText().toString().replace(" ", "+").replace(":", "%3A") + "%3A00")));
        assertTrue("the form closes", form.isFinishing());
    }

    @Test
    public void aWuyeNoticeIsReadAndMarkedRead() {
        // no page of the app opens it (the notice list opens a web page): opened with the args it reads
        Map<String, Object> args = new HashMap<>();
        // The page reads the property id and the notice id from these two keys.
        args.put("wuye_id", 3101);
        args.put("gonggao_id", 31);
        Activity notice = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.XIAOQUWYGONGGAODETAIL));
        CommunityNewsTest.waitForTexts(steps, notice, "served wuye notice detail", "2025/12/01 00:00");
        // Opening the notice marks it as read with a POST that names both ids. The check polls for
        // up to five seconds because the call is asynchronous.
        assertTrue(steps.waitFor(() -> CommunityNewsTest.requested(steps,
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/wuye/3101/gonggao/31/read"), Duration.ofSeconds(5)));
    }

    @Test
    public void aXiaoquIsFoundByNameAndChosen() {
        // as the nearby xiaoqu list (NearXiaoQuListFragment) opens it for a first choice
        Map<String, Object> args = new HashMap<>();
        // This type marks a first choice of xiaoqu, the way the nearby list opens the search.
        args.put("SELECT_XQ_TYPE", "SELECT_XQ_TYPE_FIRST_ADD");
        Activity search = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SEARCH_XIAOQU));
        CommunityNewsTest.waitForTexts(steps, search, "served xiaoqu one", "served xiaoqu two");
        ((EditText) search.findViewById(R.id.edt_filter)).setText("two");
        ListView list = search.findViewById(R.id.lv_xiaoqu);
        // Typing two filters the served list down to its single matching xiaoqu.
        assertEquals(1, list.getCount());

        CommunityNewsTest.clickRow(list, 0);
        // Choosing a row asks for confirmation in a dialog, and the xiaoqu is saved only after 确认
        // is tapped.
        StartSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        assertTrue(steps.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // The request must match exactly, body included, so the saved id has to be the filtered
        // xiaoqu's, 3102.
        assertTrue(steps.server.getRequestDetails().contains(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/user/xiaoqu/save\nxiaoqu_id=3102"));
        assertTrue("the search closes", search.isFinishing());
    }
}
