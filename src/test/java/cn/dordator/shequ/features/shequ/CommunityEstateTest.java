package cn.dordator.shequ.features.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONArray;

import java.time.Duration;

import cn.dordator.shequ.AppContext;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.utils.LsSimpleCache;
import cn.dordator.shequ.widget.stickygridheaders.StickyGridHeadersGridView;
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

    private StartSteps steps;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    @Test
    public void wuyeShowsItsNoticesAndSuggestionsAndTakesASuggestion() {
        Activity wuye = CommunityNewsTest.openLink(steps, main, "lsapp://contents/wuye/3101");
        CommunityNewsTest.waitForTexts(steps, wuye, "物业公告", "物业意见箱", "served wuye notice one",
                "served wuye notice two", "served wuye suggestion one", "served wuye suggestion two");

        wuye.findViewById(R.id.bootm_box).performClick();
        Activity post = steps.follow(wuye);
        // the name and phone are filled in from the user's profile; the content is still empty
        post.findViewById(R.id.btn_post_suggest).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.edt_suggest_user)).setText("served name");
        ((EditText) post.findViewById(R.id.edt_suggest_phone)).setText(LoginSteps.PHONE);
        ((EditText) post.findViewById(R.id.et_content)).setText("a lamp is out");
        post.findViewById(R.id.btn_post_suggest).performClick();
        assertTrue(steps.waitFor(() -> "意见提交成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith("POST /community-portal.example/wuye/3101/suggest")
                && r.contains("text=a+lamp+is+out")));
        assertTrue("the post page closes", post.isFinishing());

        // the title bar's contact button shows the property's office
        CommunityNeighboursTest.shown(StartSteps.content(wuye), R.id.titlebar_tv_right).performClick();
        Activity contact = steps.follow(wuye);
        CommunityNewsTest.waitForTexts(steps, contact, "served wuye one", "served work hours", "served wuye address",
                "served phone line");
    }

    @Test
    public void shejuweiShowsItsNoticesServiceHallAndSuggestions() {
        Activity shejuwei = CommunityNewsTest.openLink(steps, main, "lsapp://contents/shejuwei/x");
        CommunityNewsTest.waitForTexts(steps, shejuwei, "社区公告", "办事大厅", "社区意见箱",
                "served notice one", "served notice two", "served hall one", "served service one",
                "served service two", "served shequ suggestion one", "served shequ suggestion two");
        assertTrue(CommunityNewsTest.requested(steps, "GET /community-portal.example/shequ/4101/suggest"));

        // a service of the hall opens its guide
        View service = StartSteps.findText(StartSteps.content(shejuwei), "served service one");
        GridView hall = StartSteps.find(StartSteps.content(shejuwei), StickyGridHeadersGridView.class);
        while (service.getParent() != hall) {
            service = (View) service.getParent();
        }
        hall.performItemClick(service, hall.getPositionForView(service), 0);
        Activity guide = steps.follow(shejuwei);
        CommunityNewsTest.waitForTexts(steps, guide, "served service one");

        // a notice read is remembered for the user, so that it shows as read on the next start
        CommunityNewsTest.clickRow(StartSteps.find(StartSteps.content(shejuwei), ListView.class), 1);
        assertTrue(steps.waitFor(() -> {
            JSONArray read = LsSimpleCache.get(AppContext.getAppContext()).getAsJSONArray("discuss_shequnotice_8101.json");
            return read != null && read.toString().equals("[31]");
        }, Duration.ofSeconds(5)));
    }
}
