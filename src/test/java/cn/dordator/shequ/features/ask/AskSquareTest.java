package cn.dordator.shequ.features.ask;

import static org.junit.Assert.assertTrue;

import android.app.Activity;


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
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.features.ask.support.AskHelpPresenter;
import standin.RealTabHost;

/** A street's square lists the questions asked there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskSquareTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void theSquareListsTheStreetsQuestions() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/ask").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        // as a square link opens it (LinkUtils)
        new AskHelpPresenter(main).showSquareList(12, "served street");
        Activity square = steps.follow(main);
        assertShows(square, "served street话题", "served square one", "served neighbour(served estate)", "served 3 answers");
        assertTrue(steps.server.getRequestDetails().toString()
                .contains("GET /community-portal.example/app/sqv2/v51/ask/question/search?"));
        assertTrue(steps.server.getRequestDetails().toString().contains("jiedao_id=12"));
    }

    private void assertShows(Activity activity, String... texts) {
        boolean shown = steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(activity))
                .containsAll(List.of(texts)), Duration.ofSeconds(10));
        assertTrue("shows " + List.of(texts) + "; it shows " + StartSteps.visibleTexts(StartSteps.content(activity)),
                shown);
    }
}
