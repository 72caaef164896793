/*
 * Opens the app settings from the user tab's title icon in Robolectric, without signing in,
 * against the server StartSteps answers from /answers/user. The first test follows the help list
 * into its web page, the about page and the privacy switch; the second writes a file into Glide's
 * photo cache and checks that the clear entry deletes it. Each test keeps its StartSteps in steps
 * so stopServer can shut the server afterwards.
 */
package cn.dordator.shequ.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.LsWebBrowserActivity;
import cn.dordator.shequ.widget.MainTab;
import standin.RealTabHost;

/** The app's settings, from the user tab's title: the served help, a help page, about, privacy, the image cache. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserSoftSettingsTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void theServedHelpOpensItsPagesAndPrivacyIsSwitched() throws Exception {
        steps = new StartSteps(new File(UserSoftSettingsTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        // The user tab is clicked through the tab widget at its index, then given half a second to
        // show before the title icon is used.
        main.mTabHost.getTabWidget().getChildTabViewAt(MainTab.USER.getIdx()).performClick();
        StartSteps.idle(Duration.ofMillis(500));
        main.findViewById(R.id.titlebar_iv_right).performClick();
        Activity soft = steps.follow(main);
        // The cache label starts at 0K; the second test relies on the same label after clearing.
        assertTrue(steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(soft)).contains("当前缓存0K"), Duration.ofSeconds(10)));

        soft.findViewById(R.id.ll_bz).performClick();
        Activity help = steps.follow(soft);
        assertTrue(steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(help))
                .containsAll(List.of("served help one", "served help three")), Duration.ofSeconds(10)));
        // The help row is climbed to from its title text up to the RecyclerView's direct child,
        // the view that takes the click.
        View row = StartSteps.findText(StartSteps.content(help), "served help two");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The web page is not launched: the intent is taken off Robolectric's queue and its
        // target, URL and title are checked.
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(LsWebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://community-portal.example/app/contents/helps/9102", page.getStringExtra("url"));
        assertEquals("served help two", page.getStringExtra("title"));

        soft.findViewById(R.id.ll_lx).performClick();
        Activity about = steps.follow(soft);
        assertTrue(steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(about)).contains("关于我们"), Duration.ofSeconds(10)));

        soft.findViewById(R.id.rl_privacy).performClick();
        Activity privacy = steps.follow(soft);
        privacy.findViewById(R.id.tgl_status_privacy).performClick();
        // The default passed is true, so reading false proves the switch wrote the setting rather
        // than it being absent.
        assertFalse(PreferenceHelper.readBoolean(privacy, "PERMISSION_PRIVACY", "PERMISSION_PRIVACY", true));
    }

    @Test
    public void clearingTheCacheDeletesTheStoredImages() throws Exception {
        // Glide is kept once per JVM: it starts again on this test's application, as in a new process
        Glide.tearDown();
        steps = new StartSteps(new File(UserSoftSettingsTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        main.mTabHost.getTabWidget().getChildTabViewAt(MainTab.USER.getIdx()).performClick();
        StartSteps.idle(Duration.ofMillis(500));
        main.findViewById(R.id.titlebar_iv_right).performClick();
        Activity soft = steps.follow(main);
        // A 2048-byte file written into Glide's photo cache directory is what the clear must
        // remove.
        File stored = new File(Glide.getPhotoCacheDir(soft), "served-image.0");
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write(new byte[2048]);
        }

        soft.findViewById(R.id.ll_hc).performClick();
        // The file is gone and the label reads 0K again once the clear has run.
        assertTrue(steps.waitFor(() -> !stored.exists(), Duration.ofSeconds(10)));
        assertTrue(StartSteps.visibleTexts(StartSteps.content(soft)).contains("当前缓存0K"));
    }
}
