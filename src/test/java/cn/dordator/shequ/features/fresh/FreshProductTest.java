package cn.dordator.shequ.features.fresh;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** Fresh food: the categories, a category's products, a product's detail and its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshProductTest {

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
    public void categoryOpensItsProductsThenTheDetailAndAllItsComments() {
        Activity categories = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.PRODUCTCATEGORYLIST));
        FreshPages.waitForTexts(steps, categories, "served hot apple", "served hot melon", "优选水果");

        FreshPages.tap(categories, "优选水果");
        Activity list = steps.follow(categories);
        FreshPages.waitForTexts(steps, list, "served apple box");
        String search = FreshPages.lastRequest(steps, "/community-portal.example/product/search");
        assertTrue(search, search.contains("cata1=1") && search.contains("order=default"));

        FreshPages.tapRow(list, "served apple box");
        Activity detail = steps.follow(list);
        FreshPages.waitForTexts(steps, detail, "served tomorrow", "served comment one", "商品评价(2)");

        detail.findViewById(R.id.rl_comment).performClick();
        Activity comments = steps.follow(detail);
        FreshPages.waitForTexts(steps, comments, "served full comment one", "served full comment two");
    }
}
