/*
 * Drives the review screens on Robolectric. Each test launches the app, confirms the privacy
 * dialog and signs in. It then opens the review list through AskHelpPresenter.showCheckList and
 * follows each started activity by hand. Accepting a pending post or answer is checked by the
 * request the server receives, the tip dialog tagged "ask dialog" and the page closing. A copy of
 * the answers whose audit reply carries code 1 checks that a refused review shows the server's
 * message and leaves the page open.
 */
package cn.dordator.shequ.features.ask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.features.ask.support.AskHelpPresenter;
import standin.RealTabHost;

/** A reviewer's list of pending posts: one opens, and accepting it sends the review. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskCheckTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void aReviewerAcceptsAPendingPost() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/ask").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        // as the user centre's review entry opens it
        new AskHelpPresenter(main).showCheckList();
        Activity list = steps.follow(main);
        assertShows(list, "served pending text one");
        openRow(list, "served pending text one");

        Activity detail = steps.follow(list);
        assertShows(detail, "served detail text");
        detail.findViewById(R.id.container).findViewById(R.id.btn_op_accept).performClick();
        // The audit request is sent asynchronously after the click, so the request list is polled
        // for up to 10 s rather than read once.
        assertTrue(steps.waitFor(() -> steps.server.getRequests()
                .contains("POST /community-portal.example/app/sqv2/v51/ask/audit/do"), Duration.ofSeconds(10)));
        // The request details hold the form body too; a post's review sends auditEntityType=1, an
        // answer's sends 2 in the next test, each with an empty reason.
        assertTrue(steps.server.getRequestDetails().toString().contains("auditEntityType=1&reason=&type=accept"));
        // tip gives null until the dialog fragment is added, so this waits for the reply to be
        // handled.
        assertTrue(steps.waitFor(() -> tip(detail) != null, Duration.ofSeconds(10)));
        View tip = tip(detail).requireDialog().getWindow().getDecorView();
        assertTrue(StartSteps.visibleTexts(tip).toString(), StartSteps.visibleTexts(tip).contains("已通过该内容的审核"));
        tip.findViewById(R.id.btn_confirm).performClick();
        // isFinishing turns true once confirming the tip finishes the detail activity; up to 5 s
        // is allowed.
        assertTrue("the reviewed post's page closes", steps.waitFor(detail::isFinishing, Duration.ofSeconds(5)));
    }

    @Test
    public void aReviewerAcceptsAPendingAnswerFromTheAnswersTab() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/ask").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        new AskHelpPresenter(main).showCheckList();
        Activity list = steps.follow(main);
        // Switches the list to its answers tab, whose first page is asked for with type=2 before
        // the rows are read.
        list.findViewById(R.id.container).findViewById(R.id.btn_data_comment).performClick();
        assertTrue(steps.waitFor(() -> steps.server.getRequestDetails().toString().contains("ask/audit/list?page=1&type=2"),
                Duration.ofSeconds(10)));
        assertShows(list, "served pending text one", "served pending text two");
        openRow(list, "served pending text two");

        Activity detail = steps.follow(list);
        assertShows(detail, "served question one", "served comment one", "1 楼");
        // The neighbour line goes on past this text, so it is matched by its start rather than
        // through containsAll.
        assertTrue(StartSteps.visibleTexts(StartSteps.content(detail)).stream().anyMatch(t -> t.startsWith("served neighbour one(east)")));
        assertTrue(steps.server.getRequestDetails().toString().contains("GET /community-portal.example/app/sqv2/v51/ask/comment/list?id=102"));
        detail.findViewById(R.id.container).findViewById(R.id.btn_op_accept).performClick();
        assertTrue(steps.waitFor(() -> tip(detail) != null, Duration.ofSeconds(10)));
        // Read after the tip shows, by which time the audit request has been sent.
        assertTrue(steps.server.getRequestDetails().toString().contains("auditEntityType=2&reason=&type=accept"));
        View tip = tip(detail).requireDialog().getWindow().getDecorView();
        assertTrue(StartSteps.visibleTexts(tip).toString(), StartSteps.visibleTexts(tip).contains("已通过该内容的审核"));
        tip.findViewById(R.id.btn_confirm).performClick();
        assertTrue("the reviewed answer's page closes", steps.waitFor(detail::isFinishing, Duration.ofSeconds(5)));
    }

    @Test
    public void aReviewTheServerRefusesShowsItsReasonAndThePageStays() throws Exception {
        // Answers copied into a temporary folder, so changing the audit reply leaves the shared
        // ask folder as it is.
        steps = new StartSteps(answersRefusingTheReview());
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        new AskHelpPresenter(main).showCheckList();
        Activity list = steps.follow(main);
        assertShows(list, "served pending text one");
        openRow(list, "served pending text one");
        Activity post = steps.follow(list);
        assertShows(post, "served detail text");
        assertRefused(post);

        // The list still sits behind the post page, which the refusal left open, so its answers
        // tab is switched on it directly.
        list.findViewById(R.id.container).findViewById(R.id.btn_data_comment).performClick();
        assertShows(list, "served pending text two");
        openRow(list, "served pending text two");
        Activity answer = steps.follow(list);
        assertShows(answer, "served comment one");
        assertRefused(answer);
    }

    /** The ask answers, copied, with the review answered as the server refuses it. */
    private static File answersRefusingTheReview() throws Exception {
        Path to = StartSteps.copyOfAnswers("ask");
        // Code 1 with a message is a refusal: the tip shows "served refusal" and the detail page
        // must not finish.
        Files.writeString(to.resolve("community-portal.example/app/sqv2/v51/ask/audit/do.json"),
                "{\"code\": 1, \"httpStatusCode\": 200, \"msg\": \"served refusal\"}");
        return to.toFile();
    }

    private static void openRow(Activity list, String text) {
        View row = StartSteps.findText(StartSteps.content(list), text);
        // Climbs from the text to the list's item view, the direct child of the RecyclerView that
        // holds the click listener. The text must already be shown, as findText gives null
        // otherwise.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private void assertRefused(Activity detail) {
        detail.findViewById(R.id.container).findViewById(R.id.btn_op_accept).performClick();
        assertTrue(steps.waitFor(() -> tip(detail) != null, Duration.ofSeconds(10)));
        View tip = tip(detail).requireDialog().getWindow().getDecorView();
        assertTrue(StartSteps.visibleTexts(tip).toString(), StartSteps.visibleTexts(tip).contains("served refusal"));
        tip.findViewById(R.id.btn_confirm).performClick();
        // Read right after the confirm click, with no wait.
        assertFalse("the page stays", detail.isFinishing());
    }

    private static DialogFragment tip(Activity activity) {
        // The detail page adds its tip under the tag "ask dialog"; null means no tip has been
        // added yet.
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("ask dialog");
    }

    private void assertShows(Activity activity, String... texts) {
        // Polls the looper for up to 10 s, since rows come in as the server answers; on failure
        // the message lists everything the activity shows.
        boolean shown = steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(activity))
                .containsAll(List.of(texts)), Duration.ofSeconds(10));
        assertTrue("shows " + List.of(texts) + "; it shows " + StartSteps.visibleTexts(StartSteps.content(activity)),
                shown);
    }
}
