/*
 * Robolectric tests that open the fresh-food mall's notice and special-offer pages through
 * LsSimpleBackActivity, which load their data from the answer folder FreshPages.answers gives
 * StartSteps. Before each test the app is launched and confirmed into MainActivity, and after it
 * the answer server is stopped. The first test taps rows and checks what opens: a notice page is
 * read from the next started intent, and an offer's detail is picked up with steps.follow. The
 * second test signs in, taps the cart icon of two offers, and checks that a cart request went out.
 * It then checks that the page's content view ends up with the same number of children it had
 * before the taps.
 */
package cn.dordator.shequ.features.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** The fresh food mall's notices, each opening its page, and its special offers, each opening its product or added to the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshNoticeTest {

    // Built anew for each test in start(), so every test gets its own server and recorded
    // requests.
    private StartSteps steps;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        steps = new StartSteps(FreshPages.answers());
        steps.launch();
        main = steps.confirmAndOpenMain();
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    @Test
    public void noticeOpensItsPageAndAnOfferOpensItsProduct() {
        Map<String, Object> params = new HashMap<>();
        // The notice list reads the selected community's id under the key "id", while the offer
        // list below takes the same id under "xq_id".
        params.put("id", AppContext.getAppContext().getSelectedXiaoQu().getId());
        Activity notices = steps.open(LsSimpleBackActivity.createIntent(main, params, SimpleBackPage.FRESHGONGGAO));
        FreshPages.waitForTexts(steps, notices, "served mall notice one", "served notice text two");
        FreshPages.tapRow(notices, "served mall notice one");
        // The notice page is checked from the intent it started rather than through steps.follow,
        // so only its url extra is compared.
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertTrue(String.valueOf(page), page != null && page.getStringExtra("url").contains("app/contents/sxg/gonggao/61"));

        params = new HashMap<>();
        params.put("xq_id", AppContext.getAppContext().getSelectedXiaoQu().getId());
        // A second LsSimpleBackActivity is opened from main, not from the notice list, so the
        // offers do not depend on the page left open above.
        Activity offers = steps.open(LsSimpleBackActivity.createIntent(main, params, SimpleBackPage.PRODUCTTEHUI));
        FreshPages.waitForTexts(steps, offers, "served offer plum", "served offer peach");
        FreshPages.tapRow(offers, "served offer plum");
        Activity detail = steps.follow(offers);
        FreshPages.waitForTexts(steps, detail, "served tomorrow", "served comment one");
    }

    @Test
    public void offersAddedToTheCartLeaveNothingOverThePage() {
        LoginSteps.signIn(steps, main);
        Map<String, Object> params = new HashMap<>();
        params.put("xq_id", AppContext.getAppContext().getSelectedXiaoQu().getId());
        Activity offers = steps.open(LsSimpleBackActivity.createIntent(main, params, SimpleBackPage.PRODUCTTEHUI));
        FreshPages.waitForTexts(steps, offers, "served offer plum", "served offer peach");
        // The child count is taken once the offers show and before any cart tap, so any view the
        // taps lay over the page raises it.
        ViewGroup decor = (ViewGroup) StartSteps.content(offers);
        int layers = decor.getChildCount();
        for (String offer : new String[] {"served offer plum", "served offer peach"}) {
            View row = StartSteps.findText(decor, offer);
            // The text view itself has no iv_cart, so this climbs to the first ancestor that holds
            // the row's cart icon.
            while (row.findViewById(R.id.iv_cart) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.iv_cart).performClick();
        }
        // FreshPages.lastRequest matches the path after the method word, so this passes once any
        // cart-products request is recorded.
        assertTrue(steps.waitFor(() -> FreshPages.lastRequest(steps, "/community-portal.example/my/cart/products") != null,
                Duration.ofSeconds(10)));
        // each flying image lands on the cart within 400 ms
        steps.waitFor(() -> decor.getChildCount() == layers, Duration.ofSeconds(3));
        // The waitFor result above is ignored on purpose, so that a failure here reports the
        // expected and actual child counts.
        assertEquals(layers, decor.getChildCount());
    }
}
