package cn.dordator.shequ.features.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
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
import standin.RealTabHost;

/** The events home, opened by its link from MainActivity, and the detail that a row opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityEventsTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void eventsHomeListsTheServedEventsAndARowOpensItsDetail() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();

        Activity home = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong");
        CommunityNewsTest.waitForTexts(steps, home, "全部", "served event one", "免费");
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/activities/new/-1?"));

        RecyclerView list = StartSteps.find(StartSteps.content(home), RecyclerView.class);
        list.getChildAt(0).performClick();
        Activity detail = steps.follow(home);
        CommunityNewsTest.waitForTexts(steps, detail, "served event detail one", "served place",
                "发起人:  served organiser", "人数:  50人/已报名 2 人", "我要报名");
    }

    @Test
    public void aSignedInUserJoinsAFreeEvent() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);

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
        assertTrue(steps.waitFor(() -> shadowOf(join).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/activities/41/joins")
                && r.contains("name=served+joiner") && r.contains("mobile=" + LoginSteps.PHONE)));
        Activity joined = steps.follow(join);
        assertEquals(SimpleBackPage.XIAOQUEVENTSJOINGOOD.getValue(),
                joined.getIntent().getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, 0));
    }

    @Test
    public void mySignedUpEventsAreListedAndOpen() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);

        Activity mine = CommunityNewsTest.openLink(steps, main, "lsapp://contents/huodong?type=join");
        CommunityNewsTest.waitForTexts(steps, mine, "我的报名", "served joined event one");
        // the title bar's orders button lists the event orders
        CommunityNeighboursTest.shown(StartSteps.content(mine), R.id.titlebar_tv_right).performClick();
        Activity orders = steps.follow(mine);
        CommunityNewsTest.waitForTexts(steps, orders, "全部", "待付款", "served event order one", "served paid");
        assertTrue(CommunityNewsTest.requested(steps, "GET /community-portal.example/app/sqv2/v51/neighbor-portal/my/event/orders"));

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
        detail.findViewById(R.id.event_comment).performClick();
        Activity pub = steps.follow(detail);

        ((EditText) pub.findViewById(R.id.et_content)).setText("count me in");
        CommunityNeighboursTest.shown(StartSteps.content(pub), R.id.titlebar_tv_right).performClick();
        assertTrue(steps.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/activities/41/comments")
                && r.contains("text=count+me+in")));
    }
}
