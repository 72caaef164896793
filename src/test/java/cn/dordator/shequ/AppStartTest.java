/*
 * Checks the first start end to end under Robolectric. StartSteps launches the app against a
 * server that answers from the test resources. The privacy dialog must appear, and after it is
 * confirmed, MainActivity's list must show both served questions. The server is stopped after each
 * test through the steps field.
 */
package cn.dordator.shequ;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.RealTabHost;
import java.net.URISyntaxException;
import java.time.Duration;

/** The start, as the launcher makes it: AppStart, the privacy dialog, MainActivity's first tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void startShowsPrivacyDialogThenTheFirstTabWithServedItems() throws Exception {
        steps = new StartSteps(answers("start"));
        steps.launch();
        assertNotNull("the privacy dialog shows on first entry", steps.privacyDialog());

        MainActivity main = steps.confirmAndOpenMain();
        // waitFor gets the condition and a 20-second limit, and its result is kept rather than
        // asserted at once.
        boolean shown = steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(main))
                .contains("served question one"), Duration.ofSeconds(20));
        // the second item is below the first: scroll the list to it
        RecyclerView list = StartSteps.find(StartSteps.content(main), RecyclerView.class);
        list.scrollToPosition(1);
        // With &=, the final assertion fails if either question never appeared.
        shown &= steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(main))
                .contains("served question two"), Duration.ofSeconds(5));
        // The failure message carries the texts visible at that moment and the requests the server
        // received.
        assertTrue("the first tab shows the served items; it shows "
                + StartSteps.visibleTexts(StartSteps.content(main)) + " after " + steps.server.getRequests(), shown);
    }

    static File answers(String name) throws URISyntaxException {
        // Resolves a folder under /answers on the test classpath to a File; a missing folder ends
        // in an exception, because getResource gives null.
        return new File(AppStartTest.class.getResource("/answers/" + name).toURI());
    }
}
