/*
 * Opens help question 103 through AskHelpPresenter.showQuestionDetail after the usual start and
 * sign-in, then drives the question's buttons. Each action is checked twice: by the request the
 * server got, matched as method, path, a newline and the form body, and by the text the page shows
 * after the reply. openHelpQuestion fills the detail and page fields the tests use, so every test
 * calls it first.
 */
package cn.dordator.shequ.features.ask;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.features.ask.support.AskHelpPresenter;
import standin.RealTabHost;

/**
 * A signed-in user on a help question (ask type 10, opened as AskHelpPresenter opens a question):
 * likes it, votes in its vote, follows its asker, invites an expert to answer it, and collects it
 * and uncollects it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskQuestionActionsTest {

    // Path prefix of the ask requests as the server records them.
    private static final String API = "/community-portal.example/app/sqv2/v51/ask/";

    private StartSteps steps;
    private Activity detail;
    // The detail activity's R.id.container view, under which the question's own buttons are found.
    private View page;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void aQuestionIsLikedVotedOnAndItsAskerFollowed() throws Exception {
        openHelpQuestion();
        page.findViewById(R.id.iv_good).performClick();
        // the question's id goes under an empty key: nothing in the app names the server's parameter
        assertSent("POST " + API + "question/like\n=103&isAdd=true");
        // A "2" was shown when the page opened; after the like a "3" must show.
        assertShows(detail, "3");

        // The option's row is clicked, not its text; rowOfVote climbs up to it.
        rowOfVote(StartSteps.findText(StartSteps.content(detail), "served choice one")).performClick();
        assertSent("POST " + API + "ask_question_vote/vote\n=301&option_id=401");
        assertTrue(steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(detail)).stream()
                .anyMatch(t -> t.endsWith("75%")), Duration.ofSeconds(5)));

        page.findViewById(R.id.in_focus).performClick();
        // The follow names its target in the path, here 79, with only type=add in the body.
        assertSent("POST " + API + "expert/follow/79\ntype=add");
        assertShows(detail, "已关注");
    }

    @Test
    public void anExpertIsInvitedToAnswer() throws Exception {
        openHelpQuestion();
        assertShows(detail, "现在去邀请");
        page.findViewById(R.id.tv_btn_handle).performClick();
        Activity invite = steps.follow(detail);
        // findText matches whole texts, so the "已邀请" of the second expert is not taken for the
        // "邀请" clicked below.
        assertShows(invite, "served expert one", "邀请", "served expert two", "已邀请");
        assertSent("GET " + API + "expert/guiding_all?page=1&ask_category_id=5&question_id=103");

        StartSteps.findText(StartSteps.content(invite), "邀请").performClick();
        assertSent("POST " + API + "expert/invite\nexpert_id=501&question_id=103");
        assertTrue(steps.waitFor(() -> "邀请成功，请耐心等待答复".equals(ShadowToast.getTextOfLatestToast()),
                Duration.ofSeconds(5)));

        RecyclerView types = invite.findViewById(R.id.container).findViewById(R.id.rv_type);
        // Two category tabs; clicking the second asks for the expert list again with category 6
        // instead of 5.
        assertEquals(2, types.getChildCount());
        types.getChildAt(1).performClick();
        assertSent("GET " + API + "expert/guiding_all?page=1&ask_category_id=6&question_id=103");
    }

    @Test
    public void aCollectedQuestionIsUncollectedFromItsPrompt() throws Exception {
        openHelpQuestion();
        String follow = "/community-portal.example/app/sqv2/v51/neighbor-portal/my/user/follows/add/ask_question?target_id=103";
        detail.findViewById(R.id.iv_collect).performClick();
        assertSent("POST " + follow);

        detail.findViewById(R.id.iv_collect).performClick();
        // On a collected question the second click opens a prompt instead of sending a request; it
        // is polled until the newest dialog carries its question.
        assertTrue(steps.waitFor(() -> StartSteps.findText(prompt(), "是否取消收藏?") != null, Duration.ofSeconds(5)));
        View prompt = prompt();
        assertEquals(List.of("是否取消收藏?", "取消收藏", "关闭"), StartSteps.visibleTexts(prompt));
        ((View) StartSteps.findText(prompt, "取消收藏").getParent()).performClick();
        // Uncollecting sends DELETE to the same path and target that collecting posted to.
        assertSent("DELETE " + follow);
    }

    private void openHelpQuestion() throws Exception {
        steps = new StartSteps(new File(getClass().getResource("/answers/ask").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        new AskHelpPresenter(main).showQuestionDetail(103);
        detail = steps.follow(main);
        page = detail.findViewById(R.id.container);
        assertShows(detail, "served help question", "served help text", "served vote question", "served choice one",
                "served choice two", "2");
    }

    private static View prompt() {
        // The newest dialog Robolectric has recorded, whichever screen made it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void assertSent(String request) {
        // A prefix match, so a request whose body goes on past the expected text still counts; on
        // failure every recorded request is printed.
        assertTrue(request + " in " + steps.server.getRequestDetails(), steps.waitFor(() -> steps.server
                .getRequestDetails().stream().anyMatch(r -> r.startsWith(request)), Duration.ofSeconds(10)));
    }

    private void assertShows(Activity activity, String... texts) {
        boolean shown = steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(activity))
                .containsAll(List.of(texts)), Duration.ofSeconds(10));
        assertTrue("shows " + List.of(texts) + "; it shows " + StartSteps.visibleTexts(StartSteps.content(activity)),
                shown);
    }

    private static View rowOfVote(View v) {
        // Climbs until the parent is the vote container, so the view returned is the option's own
        // row.
        while (((View) v.getParent()).getId() != R.id.ll_vote_container) {
            v = (View) v.getParent();
        }
        return v;
    }
}
