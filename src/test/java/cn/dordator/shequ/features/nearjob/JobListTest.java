package cn.dordator.shequ.features.nearjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.datamanage.SelectDataManage;
import cn.dordator.shequ.features.nearJob.list.FragmentJobSearchList;
import cn.dordator.shequ.features.nearJob.select.SelectFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.widget.ExpandTabView;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.SingleLevelMenuView;
import standin.RealTabHost;

/**
 * Nearby jobs, opened by the app's link lsapp://contents/jobs: the job categories that MainActivity
 * fetches at start, the list with its salary tab and filter page, a job, its company and the
 * company's other job; and the job search with its hot words and results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobListTest {

    private StartSteps steps;
    private Activity list;

    /** The start with these answers, then the jobs link; the list's first page is shown. */
    private void openJobList(String answers) throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/" + answers).toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        if ("points".equals(answers)) {
            // the categories, salaries and filters come with the start, before the list is opened
            assertTrue(steps.waitFor(() -> "served pay high".equals(SelectDataManage.getSalaryName("2")),
                    Duration.ofSeconds(10)));
            assertEquals("ver=", body(lastRequest("Wjapi/Common")));
        } else {
            // the fetch follows the copy of the bundled categories
            assertTrue(steps.waitFor(() -> steps.server.getRequests().contains("POST /jobs-portal.example/Wjapi/Common"),
                    Duration.ofSeconds(10)));
        }
        LinkUtils.handleUrl(main, "lsapp://contents/jobs", "");
        list = steps.follow(main);
        assertTrue(shows(list, "served job two"));
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    @Test
    public void listFiltersAndOpensJobAndCompany() throws Exception {
        openJobList("points");
        ExpandTabView tabs = StartSteps.find(StartSteps.content(list), ExpandTabView.class);
        tabs.toggleButtons.get(1).performClick();
        SingleLevelMenuView salaryMenu = (SingleLevelMenuView) tabs.menuLayouts.get(1).getChildAt(0);
        // the drop-down gets only the strip below the bar on this small screen: its row is made by the menu's adapter
        View row = salaryMenu.listView.getAdapter().getView(2, null, salaryMenu.listView);
        StartSteps.findText(row, "served pay high").performClick();
        assertTrue(steps.waitFor(() -> lastRequest("Wjapi/Bluelist").contains("salary=2"), Duration.ofSeconds(5)));

        tabs.toggleButtons.get(3).performClick();
        Activity filter = steps.follow(list);
        SelectFragment select = (SelectFragment) ((LsSimpleBackActivity) filter).getFragment();
        // the page measures its drop-up a second after it opens
        StartSteps.idle(Duration.ofMillis(1500));
        filter.findViewById(R.id.select_fl_box).performClick();
        StartSteps.idle(Duration.ofMillis(500));
        StartSteps.findText(select.welfareMenu, "served meals").performClick();
        assertTrue(shows(filter, "served meals"));
        select.submit.performClick();
        assertTrue(filter.isFinishing());
        assertTrue(steps.waitFor(() -> lastRequest("Wjapi/Bluelist").contains("treatment=1"), Duration.ofSeconds(5)));
        assertTrue(shows(list, "served job one"));

        ListView rows = StartSteps.find(StartSteps.content(list), ListView.class);
        rows.performItemClick(null, 1, 1);
        Activity job = steps.follow(list);
        assertTrue(shows(job, "served duties text"));
        assertTrue(shows(job, "联  系  人 : served contact"));
        assertEquals("blueJobID=101", body(lastRequest("Wjapi/Bluejobshow")));

        job.findViewById(R.id.btn_com_info).performClick();
        Activity company = steps.follow(job);
        assertTrue(shows(company, "served company intro"));
        assertEquals("corpID=7", body(lastRequest("Wjapi/Bluecorpshow")));
        ((View) StartSteps.findText(StartSteps.content(company), "served job three").getParent()).performClick();
        steps.follow(company);
        assertTrue(steps.waitFor(() -> "blueJobID=103".equals(body(lastRequest("Wjapi/Bluejobshow"))),
                Duration.ofSeconds(5)));
    }

    @Test
    public void searchShowsHotWordsAndResults() throws Exception {
        openJobList("points");
        list.findViewById(R.id.titlebar_iv_right).performClick();
        Activity search = steps.follow(list);
        ((EditText) search.findViewById(R.id.edt_keyword)).setText("served");
        assertTrue(shows(search, "served hot word two"));
        assertEquals("keyword=served", body(lastRequest("Wjapi/Searchextended")));
        ((View) StartSteps.findText(StartSteps.content(search), "served hot word two").getParent()).performClick();

        Activity result = steps.follow(search);
        assertTrue(shows(result, "served job one"));
        assertTrue(lastRequest("Wjapi/Bluelist").contains("keyword=served+hot+word+two"));
        ListView rows = StartSteps.find(StartSteps.content(result), ListView.class);
        // the list's own header and the search header come before the first job
        rows.performItemClick(null, 2, 2);
        steps.follow(result);
        assertTrue(steps.waitFor(() -> "blueJobID=101".equals(body(lastRequest("Wjapi/Bluejobshow"))),
                Duration.ofSeconds(5)));
    }

    @Test
    public void withoutLocationTheAddressCanBeAskedAgain() throws Exception {
        // the user hasn't allowed location: the list and the search's results load without it
        openJobList("points");
        assertTrue(list.findViewById(R.id.address_box).isClickable());
        list.findViewById(R.id.address_box).performClick();
        assertTrue(list.findViewById(R.id.address_box).isClickable());

        Map<String, Object> args = new HashMap<>();
        args.put(FragmentJobSearchList.KEY_KEYWORD, "served");
        Activity result = steps.open(LsSimpleBackActivity.createIntent(list, args, SimpleBackPage.NEARCOMSEARCHRESULT));
        assertTrue(shows(result, "served job one"));
        assertTrue(result.findViewById(R.id.address_box).isClickable());
    }

    @Test
    public void withoutTheServedCategoriesTheBundledOnesServe() throws Exception {
        // a start whose category fetch fails: the list opens with the categories bundled in the app
        openJobList("jobs-offline");
        assertTrue(shows(list, "全部职位", "薪资", "小区周边", "筛选"));
        // the bundled surroundings hold no radius, so none is sent
        assertEquals("respon=0&lng=&page=1&listType=1&lat=", body(lastRequest("Wjapi/Bluelist")));
    }

    @Test
    public void aTabMenuDropsToTheBottomOfTheScreen() throws Exception {
        openJobList("points");
        ExpandTabView tabs = StartSteps.find(StartSteps.content(list), ExpandTabView.class);
        tabs.toggleButtons.get(1).performClick();
        int[] at = new int[2];
        tabs.getLocationOnScreen(at);
        assertEquals(list.getResources().getDisplayMetrics().heightPixels,
                at[1] + tabs.getHeight() + tabs.popupWindow.getHeight());
    }

    private boolean shows(Activity a, String... texts) {
        return steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(a)).containsAll(List.of(texts)), Duration.ofSeconds(10));
    }

    private String lastRequest(String path) {
        List<String> all = steps.server.getRequestDetails();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).startsWith("POST /jobs-portal.example/" + path + "\n")) {
                return all.get(i);
            }
        }
        return "";
    }

    private static String body(String request) {
        return request.substring(request.indexOf('\n') + 1);
    }
}
