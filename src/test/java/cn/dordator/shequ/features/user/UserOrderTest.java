/*
 * Walks the user's order pages in Robolectric after signing in, against the server that StartSteps
 * answers from the /answers/user resources. signedInOrders builds that StartSteps and stores it in
 * steps, which shows and every server check read and stopServer shuts after each test, so it must
 * run first. Pages fill from network answers, so checks poll with waitFor instead of asserting at
 * once.
 */
package cn.dordator.shequ.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** The user's orders, from the user tab: the list, the search, the detail a row opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserOrderTest {

    // Set only inside signedInOrders; it stays null when a test fails before building it, which is
    // why stopServer checks it.
    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    // Returns false after ten seconds instead of throwing, so callers wrap it in assertTrue; the
    // text must equal a visible text exactly, not as a substring.
    private boolean shows(Activity page, String text) {
        return steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(page)).contains(text), Duration.ofSeconds(10));
    }

    /** The user's orders, as the user home's "more orders" opens them after sign-in. */
    private Activity signedInOrders() throws Exception {
        steps = new StartSteps(new File(UserOrderTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        main.findViewById(R.id.tv_order_more).performClick();
        Activity orders = steps.follow(main);
        return orders;
    }

    @Test
    public void theServedOrdersAreListedAndSearched() throws Exception {
        Activity orders = signedInOrders();
        assertTrue(shows(orders, "served product one"));
        assertTrue(shows(orders, "served shop one"));

        orders.findViewById(R.id.ll_search).performClick();
        Activity search = steps.follow(orders);
        // the page's own search bar, below the activity's title bar
        View page = ((LsSimpleBackActivity) search).mFragment.getView();
        page.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edt_search)).setText("served");
        page.findViewById(R.id.tv_search).performClick();
        // The keyword must reach the server as a query parameter on the order list GET; matching
        // on the request's start keeps other GETs from counting.
        assertTrue(steps.waitFor(() -> steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/fuwu/order/list?") && r.contains("keyword=served")),
                Duration.ofSeconds(10)));
        assertTrue(shows(search, "served product one"));

        // findText gives the innermost view holding the text; the loop climbs to the item view,
        // the direct child of the RecyclerView, whose click opens the detail. Outside any
        // RecyclerView the climb would reach a null parent and fail with a NullPointerException.
        View row = StartSteps.findText(page, "served product one");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the detail page is
        // checked by its extras without being launched.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(SimpleBackPage.SERVICEORDERDETAIL.getValue(), detail.getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        assertEquals("SN7101", detail.getStringExtra("order_no"));
    }

    @Test
    public void aGroupBuyOrderShowsItsPrices() throws Exception {
        Activity orders = signedInOrders();
        assertTrue(shows(orders, "[拼团]served group buy"));
        View row = StartSteps.findText(StartSteps.content(orders), "[拼团]served group buy");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        List<String> texts = StartSteps.visibleTexts(row);
        assertTrue(texts.toString(), texts.contains("合计:30  共2件") && texts.contains("15"));
    }

    @Test
    public void theSearchClearIconEmptiesTheSearchAndStays() throws Exception {
        Activity orders = signedInOrders();
        orders.findViewById(R.id.ll_search).performClick();
        Activity search = steps.follow(orders);
        View page = ((LsSimpleBackActivity) search).mFragment.getView();
        EditText field = page.findViewById(R.id.edt_search);
        field.setText("served");
        page.findViewById(R.id.tv_search).performClick();
        assertTrue(shows(search, "served product one"));

        page.findViewById(R.id.iv_search_clear).performClick();
        // The clear must neither close the search page nor keep the earlier results: after a short
        // idle the activity is still running, the field is empty and the served row is gone.
        StartSteps.idle(Duration.ofMillis(300));
        assertFalse(search.isFinishing());
        assertEquals("", field.getText().toString());
        assertFalse(StartSteps.visibleTexts(page).contains("served product one"));
    }
}
