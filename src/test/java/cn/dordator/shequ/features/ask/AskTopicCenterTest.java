package cn.dordator.shequ.features.ask;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import standin.RealTabHost;

/** A question's topic link opens the topic's page with its posts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskTopicCenterTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void aQuestionsTopicOpensTheTopicsPosts() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/ask").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        RecyclerView tab = StartSteps.find(StartSteps.content(main), RecyclerView.class);
        assertTrue(steps.waitFor(() -> {
            tab.scrollToPosition(1);
            return StartSteps.findText(StartSteps.content(main), "served question two") != null;
        }, Duration.ofSeconds(20)));
        View row = StartSteps.findText(StartSteps.content(main), "served question two");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = steps.follow(main);
        assertShows(detail, "served detail two");
        detail.findViewById(R.id.container).findViewById(R.id.tv_topic_more).performClick();

        Activity topic = steps.follow(detail);
        assertShows(topic, "served topic post text one");
        assertTrue(steps.server.getRequests().toString()
                .contains("GET /community-portal.example/app/sqv2/v51/ask/topic/new/9"));
    }

    private void assertShows(Activity activity, String... texts) {
        boolean shown = steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(activity))
                .containsAll(List.of(texts)), Duration.ofSeconds(10));
        assertTrue("shows " + List.of(texts) + "; it shows " + StartSteps.visibleTexts(StartSteps.content(activity)),
                shown);
    }
}
