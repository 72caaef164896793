/*
 * Drives the life-service shop pages through Robolectric against a local server that replays the
 * answers under /answers/life. Every test starts fresh: @Before launches the app and opens the
 * main screen, and @After stops the server. The first test walks from the second tab down to a
 * shop's case list and then to the case detail. The other two open the shop page directly through
 * LsSimpleBackActivity with a SHOPID. Besides the screen text, the checks look at the last request
 * the server saw for a path, so a case must match both what is shown and what was asked for.
 */
package cn.dordator.shequ.features.lifeservice;

import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.last;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.openSecondTab;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.row;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.rowWith;
import static cn.dordator.shequ.features.lifeservice.LifeServiceTest.textsWhenShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.nestrecyclerview.NestChildRecyclerView;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/**
 * A shop's cases as a user reaches them: the shop page's index lists the served cases,
 * and a case opens its detail with its album, facts and related cases. The shop page also offers the
 * shop's gift to claim, and its ad opens the ad's link; a detail that the server refuses shows the load error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeShopCaseTest {

    private StartSteps steps;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The server has to be built on the answers folder and launched before the main activity
        // opens, because the app's first requests already go to it.
        steps = new StartSteps(new File(getClass().getResource("/answers/life").toURI()));
        steps.launch();
        main = steps.confirmAndOpenMain();
    }

    @After
    public void stopServer() {
        // Stopping the server after each test frees it, so the next test's @Before can start a new
        // one.
        steps.server.stop();
    }

    @Test
    public void aShopsCaseOpensTheCaseDetail() {
        row(StartSteps.findText(openSecondTab(steps, main), "served room three")).performClick();
        Activity shops = steps.follow(main);
        textsWhenShown(steps, shops, "served special shop one");
        // The shop list's row is clicked only after textsWhenShown has seen the shop's name, so
        // the list has been filled by then.
        row(StartSteps.findText(StartSteps.content(shops), "served special shop one")).performClick();
        Activity shop = steps.follow(shops);
        textsWhenShown(steps, shop, "served special address one");
        RecyclerView page = StartSteps.find(StartSteps.content(shop), RecyclerView.class);
        // Scrolling the outer list by its own height brings the part below the first screen into
        // view, which includes the shop's products and its case index; only then can the nested
        // index list be searched.
        steps.showsScrolled(shop, () -> page.scrollBy(0, page.getHeight()), "served shop product one");
        // The case index is its own NestChildRecyclerView inside the outer page, so it is found by
        // that class and not as the first RecyclerView.
        RecyclerView index = StartSteps.find(StartSteps.content(shop), NestChildRecyclerView.class);
        List<String> texts = StartSteps.visibleTexts(rowWith(index, "served shop case two"));
        assertTrue("the shop's index shows the served cases: " + texts, texts.contains("served shop style two") && texts.contains("15万"));

        rowWith(index, "served shop case one").performClick();
        Activity detail = steps.follow(shop);
        texts = textsWhenShown(steps, detail, "served shop case one in full", "served 120平", "served case company");
        assertTrue("the case detail shows the served case: " + texts,
                texts.contains("served 120平") && texts.contains("served case company"));
        // The detail request must carry the clicked case's id, so showing the right text is not
        // enough on its own.
        assertTrue(last(steps, "/home_decor/case/detail").contains("id=91"));
        // The return value is not used; the call is made only to look up the related case's row in
        // the detail's list.
        rowWith(StartSteps.find(StartSteps.content(detail), RecyclerView.class), "served related case two");
    }

    @Test
    public void aShopPageOffersItsGiftToClaimAndItsAdOpensTheAdsLink() {
        LoginSteps.signIn(steps, main);
        // as a shop row opens it
        HashMap<String, Object> params = new HashMap<>();
        // The shop id goes in under the SHOPID key, as a shop row would pass it; 803 selects the
        // served shop that has a gift and an ad.
        params.put("SHOPID", 803);
        Activity shop = steps.open(LsSimpleBackActivity.createIntent(main, params, SimpleBackPage.LIFESPECIALSHOPINFO));
        List<String> texts = textsWhenShown(steps, shop, "served gift shop", "served in-shop gift three");
        assertTrue("the shop's gift shows: " + texts, texts.contains("served in-shop gift three"));
        shop.findViewById(R.id.tv_shop_coupon_receive).performClick();
        // Letting the looper run for 300 ms gives the claim sheet time to be shown before the list
        // of shown dialogs is searched.
        StartSteps.idle(Duration.ofMillis(300));
        // Several dialogs may be shown, so the claim sheet is the first one with a btn_receive
        // view; get() throws if there is none.
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_receive) != null).findFirst().get();
        assertTrue(StartSteps.visibleTexts(sheet.getWindow().getDecorView()).contains("served in-shop gift three"));
        // The sheet is dismissed so it does not cover the page before the ad is clicked.
        sheet.dismiss();

        // The ad's view is only clicked once its container is visible; waitFor polls for up to ten
        // seconds.
        steps.waitFor(() -> shop.findViewById(R.id.cl_ad).getVisibility() == View.VISIBLE, Duration.ofSeconds(10));
        shop.findViewById(R.id.iv_ad).performClick();
        assertTrue(last(steps, "/advert/increment_pv").contains("id=961"));
        // The ad click must both count a view for ad 961 and start an activity whose "url" extra
        // is the served ad link.
        assertEquals("https://community-portal.example/served-shop-ad", shadowOf(shop).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aShopPageWhoseDetailTheServerRefusesShowsTheLoadError() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SHOPID", 804);
        Activity shop = steps.open(LsSimpleBackActivity.createIntent(main, params, SimpleBackPage.LIFESPECIALSHOPINFO));
        // The returned request is not checked; the call only looks up the refused detail request
        // for shop 804.
        last(steps, "/fuwu/shop/detail/804");
        EmptyLayout empty = shop.findViewById(R.id.error_layout);
        // Checking before loading ends would still see the loading state, so the error checks wait
        // until isLoading is false.
        steps.waitFor(() -> !empty.isLoading(), Duration.ofSeconds(10));
        List<String> texts = StartSteps.visibleTexts(StartSteps.content(shop));
        assertTrue("the refused detail shows the load error: " + texts,
                empty.isErrorState() && texts.contains(shop.getString(R.string.error_view_load_error_click_to_refresh)));
    }
}
