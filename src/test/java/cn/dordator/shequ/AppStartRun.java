/*
 * Runs the app's start under Robolectric as a script rather than a check. It launches AppStart
 * against a StartSteps server fed from an answers folder, saves a picture of each screen and
 * prints the texts visible on it, then prints the requests the server received. The answers
 * folder, the picture folder and the wait length come from system properties, each with a default.
 */
package cn.dordator.shequ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.RealTabHost;
import java.time.Duration;

/**
 * Not a test: the README's start command (scripts/start.sh) runs it. It starts the app as the
 * launcher does, against the API stand-in answering from the folder in -Dstart.answers, prints what
 * each step shows and saves pictures of them under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

    @Test
    public void start() throws Exception {
        File answers = new File(System.getProperty("start.answers", "src/test/resources/answers/start"));
        File pictures = new File(System.getProperty("start.pictures", "target/start"));
        StartSteps steps = new StartSteps(answers);
        try {
            AppStart start = steps.launch();
            show("1 AppStart", StartSteps.content(start), new File(pictures, "1-appstart.png"));
            // The dialog step appears only when StartSteps finds a privacy dialog.
            if (steps.privacyDialog() != null) {
                show("2 privacy dialog", steps.privacyDialog().requireDialog().getWindow().getDecorView(),
                        new File(pictures, "2-privacy-dialog.png"));
            }
            MainActivity main = steps.confirmAndOpenMain();
            // The condition never holds, so this just lets MainActivity run for start.seconds (8
            // by default) before its picture is taken.
            steps.waitFor(() -> false, Duration.ofSeconds(Long.getLong("start.seconds", 8)));
            show("3 MainActivity", StartSteps.content(main), new File(pictures, "3-main.png"));
            System.out.println("requests answered: " + steps.server.getRequests());
        } finally {
            // The server is stopped even when a step throws.
            steps.server.stop();
        }
    }

    private static void show(String step, android.view.View view, File picture) throws Exception {
        // Saves the picture first, then prints the step's heading and each visible text, indented.
        StartSteps.savePicture(view, picture);
        System.out.println("== " + step + " (" + picture + ")");
        for (String text : StartSteps.visibleTexts(view)) {
            System.out.println("   " + text);
        }
    }
}
