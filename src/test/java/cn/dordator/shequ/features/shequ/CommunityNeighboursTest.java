/*
 * Robolectric tests that sign in against a local answering server and drive the neighbourhood
 * boards: the discussion and tweet lists, their detail pages, replies and comments, new posts,
 * search, likes, reports, followed channels and photo picking. Each test opens its page through
 * LsSimpleBackActivity.createIntent with a SimpleBackPage and the args map that a real caller
 * would pass. The server-side assertions then match the request lines and bodies the app sent.
 * signIn runs before each test and stopServer after it, and both use the shared steps. The helper
 * shown limits clicks to visible views, so a click on a shared title bar id lands on the page's
 * own bar.
 */
package cn.dordator.shequ.features.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.HashMap;
import java.util.Map;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.features.xiaoqu.MyFocusFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.LsWebView;
import cn.dordator.shequ.utils.js.handler.WebPage;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/**
 * The neighbourhood boards of the signed-in user's xiaoqu: the discussions and the neighbours' posts
 * (tweets), each opened with the args that its caller hands it, and the detail that a row opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityNeighboursTest {

    // Rebuilt by signIn for every test; it owns the answering server that stopServer stops and
    // that the assertions read.
    private StartSteps steps;
    // The main activity reached after confirming the start screens; it is the context for every
    // intent these tests build.
    private MainActivity main;

    // Runs before each test, so each page opens with a signed-in user whose selected xiaoqu
    // supplies the ids put into args.
    @Before
    public void signIn() throws Exception {
        // The answers are the same set that CommunityNewsTest serves, which is where every "served
        // ..." text and path asserted below comes from.
        steps = new StartSteps(CommunityNewsTest.answers());
        steps.launch();
        main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
    }

    // Stops this test's server so that the next test's StartSteps starts from a fresh one.
    @After
    public void stopServer() {
        steps.server.stop();
    }

    @Test
    public void discussionsListTheXiaoqusPostsAndARowOpensItsReplies() {
        // as the home's discussion entry (HorizontalLinearAdapter) opens it
        Map<String, Object> args = new HashMap<>();
        // The board is keyed by the selected xiaoqu's shequ id; the request asserted two lines
        // below shows the path the board builds from it.
        args.put("shequ_id", AppContext.getInstance().getSelectedXiaoQu().getShequId());
        Activity list = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSS));
        CommunityNewsTest.waitForTexts(steps, list, "served discussion one", "served poster one (served xiaoqu one)",
                "served discussion two");
        assertTrue(CommunityNewsTest.requested(steps, "GET /community-portal.example/shequ/xq-3101/discuss/new/v3"));

        // the rows follow the list's search header
        CommunityNewsTest.clickRow(StartSteps.find(StartSteps.content(list), ListView.class), 2);
        // The detail page reached by clicking row 2; every later assertion in this test reads this
        // page.
        Activity detail = steps.follow(list);
        CommunityNewsTest.waitForTexts(steps, detail, "全部评论");
        // the replies are below the post's header: scroll to them
        ListView replies = StartSteps.find(StartSteps.content(detail), ListView.class);
        // setSelection on the last position brings the final reply into view; showsScrolled is
        // given that action along with the text that must appear.
        steps.showsScrolled(detail, () -> replies.setSelection(replies.getCount() - 1), "served reply two");
        // "第2楼" is the floor label that goes with the second reply.
        CommunityNewsTest.waitForTexts(steps, detail, "served replier two (served xiaoqu one)", "第2楼", "served reply two");
        assertTrue(CommunityNewsTest.requested(steps, "GET /community-portal.example/shequ/4101/discuss/91/comments"));

        // reply: an empty text is refused, a written one is posted
        detail.findViewById(R.id.show_text_box).performClick();
        // The text box is still empty, so this click only shows the empty-content toast checked
        // next; the later POST assertion relies on no earlier post having been made.
        detail.findViewById(R.id.send).performClick();
        assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.news_et)).setText("served reply three");
        detail.findViewById(R.id.send).performClick();
        // The success toast comes only after the server answers, so it is polled for up to five
        // seconds rather than read at once.
        assertTrue(steps.waitFor(() -> "评论发布成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5)));
        // The form body is URL-encoded, so spaces become '+', and pics is sent empty because no
        // picture was added.
        assertTrue(steps.server.getRequestDetails().contains(
                "POST /community-portal.example/shequ/4101/discuss/91/comments\ntext=served+reply+three&pics="));
    }

    // Opens the same discussion as the first test, then checks its rewarders list, its share menu
    // and the report flow.
    @Test
    public void aDiscussionsRewardersAreListedAndItIsReported() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("shequ_id", AppContext.getInstance().getSelectedXiaoQu().getShequId());
        Activity list = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSS));
        CommunityNewsTest.waitForTexts(steps, list, "served discussion one");
        CommunityNewsTest.clickRow(StartSteps.find(StartSteps.content(list), ListView.class), 2);
        Activity detail = steps.follow(list);
        // "2人打赏" is the reward count; it matches the two rewarders asserted on the next page.
        CommunityNewsTest.waitForTexts(steps, detail, "2人打赏");

        // Tapping the reward count opens the rewarders page, which requests page 1 of the
        // discussion's list.
        detail.findViewById(R.id.tv_reward).performClick();
        Activity rewards = steps.follow(detail);
        CommunityNewsTest.waitForTexts(steps, rewards, "打赏列表", "served rewarder one", "来自   served xiaoqu one",
                "served rewarder two");
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/shequ/discuss/91/spare?page=1"));

        // the post's page gives its share title through its script, which opens the share menu
        Object page = new WebPage(StartSteps.find(StartSteps.content(detail), LsWebView.class)).shadow()
                .getJavascriptInterface("local_obj");
        // getJavascriptInterface returns a plain Object, so showTitle is reached by reflection
        // with the title the page's script would pass.
        page.getClass().getMethod("showTitle", String.class).invoke(page, "served share title");
        detail.findViewById(R.id.titlebar_iv_right).performClick();
        // The menu entry is found by its text in the latest dialog, and the click goes to the
        // text's parent, the entry's row.
        View report = StartSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        ((View) report.getParent()).performClick();
        Activity reporting = steps.follow(detail);
        CommunityNewsTest.waitForTexts(steps, reporting, "广告", "色情", "谩骂", "其他");
        // no reason chosen: nothing is sent
        reporting.findViewById(R.id.fb_report_submit).performClick();
        // With no reason checked, submit sends no discuss/feedback request at all.
        assertTrue(steps.server.getRequests().stream().noneMatch(r -> r.contains("discuss/feedback")));
        ((RadioButton) StartSteps.findText(StartSteps.content(reporting), "谩骂")).setChecked(true);
        reporting.findViewById(R.id.fb_report_submit).performClick();
        assertTrue(steps.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // "谩骂" is the third of the four listed reasons and is sent as type=3 in the body.
        assertTrue(steps.server.getRequestDetails().contains(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/shequ/discuss/feedback/91\ntype=3"));
        // Success also finishes the report page.
        assertTrue("the report page closes", reporting.isFinishing());
    }

    // Discussion 92 is answered as deleted, so the detail page shows a toast and finishes itself.
    @Test
    public void aDeletedDiscussionSaysSoAndCloses() {
        Map<String, Object> args = new HashMap<>();
        args.put("shequ_id", 4101);
        args.put("discuss_id", 92);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSSDETAIL));
        // The page finishes only after the server's answer, so isFinishing is polled for up to ten
        // seconds.
        assertTrue(steps.waitFor(detail::isFinishing, Duration.ofSeconds(10)));
        // A short idle lets the toast settle before the latest one is read.
        StartSteps.idle(Duration.ofMillis(500));
        assertEquals("该帖子已被删除", ShadowToast.getTextOfLatestToast());
    }

    // Covers the tweet board with tweet_type 0 and the xiaoqu id, the path from a row to its
    // comments, and posting a comment.
    @Test
    public void tweetsListTheNeighboursPostsAndARowOpensItsComments() {
        // as XiaoquHomeFragment.openTweetList builds it
        Map<String, Object> args = new HashMap<>();
        // tweet_type and id are the args the list page reads; they build the xiaoqu/3101 tweet
        // paths asserted below.
        args.put("tweet_type", 0);
        args.put("id", AppContext.getInstance().getSelectedXiaoQu().getId());
        Activity list = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.TWEETLIST));
        // "邻居说" and "帮打听" are the board's two tab labels, shown together with the first page of
        // tweets.
        CommunityNewsTest.waitForTexts(steps, list, "邻居说", "帮打听", "served neighbour one", "served tweet one",
                "served tweet two");

        CommunityNewsTest.clickRow(StartSteps.find(StartSteps.content(list), ListView.class), 2);
        Activity detail = steps.follow(list);
        // "回复 2" is the tweet's reply count, shown above its first comment.
        CommunityNewsTest.waitForTexts(steps, detail, "served tweet one", "回复 2", "served commenter one",
                "served tweet comment one");
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/xiaoqu/3101/tweets/101/comments"));

        // the comment button opens the comment editor
        detail.findViewById(R.id.btn_comment).performClick();
        Activity comment = steps.follow(detail);
        ((EditText) comment.findViewById(R.id.et_content)).setText("mine too");
        // The comment page is submitted through its visible title bar's right text.
        shown(StartSteps.content(comment), R.id.titlebar_tv_right).performClick();
        assertTrue(steps.waitFor(() -> "评论发布成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // The body carries more fields than the text, so the check needs only the path prefix and
        // the encoded text.
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/xiaoqu/3101/tweets/101/comments")
                && r.contains("text=mine+too")));
    }

    // Publishing a discussion from the board's title bar: a one-letter body is refused, a longer
    // one is posted and the page closes.
    @Test
    public void aDiscussionIsPublishedFromTheBoard() {
        Map<String, Object> args = new HashMap<>();
        args.put("shequ_id", AppContext.getInstance().getSelectedXiaoQu().getShequId());
        Activity board = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSS));
        CommunityNewsTest.waitForTexts(steps, board, "served discussion one");
        shown(StartSteps.content(board), R.id.titlebar_iv_right).performClick();
        Activity pub = steps.follow(board);

        ((EditText) pub.findViewById(R.id.et_title)).setText("served new title");
        ((EditText) pub.findViewById(R.id.et_content)).setText("a");
        shown(StartSteps.content(pub), R.id.titlebar_tv_right).performClick();
        // "内容太短了" (too short) is what a one-character body triggers; no post is made.
        assertEquals("内容太短了", ShadowToast.getTextOfLatestToast());

        ((EditText) pub.findViewById(R.id.et_content)).setText("the lift is fixed");
        shown(StartSteps.content(pub), R.id.titlebar_tv_right).performClick();
        assertTrue(steps.waitFor(() -> "帖子发布成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // The new post goes to shequ/3101/discuss with the title and the text as separate encoded
        // fields.
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith("POST /community-portal.example/shequ/3101/discuss\n")
                && r.contains("title=served+new+title") && r.contains("text=the+lift+is+fixed")));
        assertTrue("the publish page closes", pub.isFinishing());
    }

    // Publishing a tweet from the tweet board's title-bar icon; the post's path carries type=1.
    @Test
    public void aTweetIsPublishedFromTheBoard() {
        Map<String, Object> args = new HashMap<>();
        args.put("tweet_type", 0);
        args.put("id", AppContext.getInstance().getSelectedXiaoQu().getId());
        Activity board = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.TWEETLIST));
        CommunityNewsTest.waitForTexts(steps, board, "served tweet one");
        shown(StartSteps.content(board), R.id.titlebar_iv_right).performClick();
        Activity pub = steps.follow(board);

        ((EditText) pub.findViewById(R.id.et_content)).setText("who has a ladder");
        shown(StartSteps.content(pub), R.id.titlebar_tv_right).performClick();
        assertTrue(steps.waitFor(() -> "话题发布成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/xiaoqu/3101/tweets?type=1")
                && r.contains("text=who+has+a+ladder")));
    }

    // Storage permissions are granted before the picture button is clicked, so the click goes on
    // to the camera step that takePhotoKeptFromOtherApps checks.
    @Test
    public void aPhotoForATweetIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("tweet_type", 0);
        args.put("id", AppContext.getInstance().getSelectedXiaoQu().getId());
        Activity board = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.TWEETLIST));
        CommunityNewsTest.waitForTexts(steps, board, "served tweet one");
        shown(StartSteps.content(board), R.id.titlebar_iv_right).performClick();
        Activity pub = steps.follow(board);
        Shadows.shadowOf(pub.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pub.findViewById(R.id.ib_picture).performClick();
        StartSteps.takePhotoKeptFromOtherApps(pub);
    }

    // Opens a tweet's detail directly with the xiaoqu_id and tweet_id args that a row passes, then
    // picks a photo from the comment editor.
    @Test
    public void aPhotoForACommentIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        // as a tweet's row opens its detail
        Map<String, Object> args = new HashMap<>();
        args.put("xiaoqu_id", AppContext.getInstance().getSelectedXiaoQu().getId());
        args.put("tweet_id", 101);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.TWEETDETAIL));
        CommunityNewsTest.waitForTexts(steps, detail, "served tweet one");
        detail.findViewById(R.id.btn_comment).performClick();
        Activity comment = steps.follow(detail);
        comment.findViewById(R.id.ib_picture).performClick();
        StartSteps.takePhotoKeptFromOtherApps(comment);
    }

    // The new-discussion page offers pictures through a grid; clicking its cell at position 0
    // starts the photo step.
    @Test
    public void aPhotoForANewDiscussionIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("shequ_id", AppContext.getInstance().getSelectedXiaoQu().getShequId());
        Activity board = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSS));
        CommunityNewsTest.waitForTexts(steps, board, "served discussion one");
        shown(StartSteps.content(board), R.id.titlebar_iv_right).performClick();
        Activity pub = steps.follow(board);
        Shadows.shadowOf(pub.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // img_container is the picture grid; performItemClick on its first child stands in for
        // tapping that cell.
        GridView images = pub.findViewById(R.id.img_container);
        images.performItemClick(images.getChildAt(0), 0, 0);
        StartSteps.takePhotoKeptFromOtherApps(pub);
    }

    // A reply's photo: the reply box and its picture button must both be opened before the picture
    // grid can be clicked.
    @Test
    public void aPhotoForAReplyIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("shequ_id", AppContext.getInstance().getSelectedXiaoQu().getShequId());
        Activity list = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSS));
        CommunityNewsTest.waitForTexts(steps, list, "served discussion one");
        CommunityNewsTest.clickRow(StartSteps.find(StartSteps.content(list), ListView.class), 2);
        Activity detail = steps.follow(list);
        CommunityNewsTest.waitForTexts(steps, detail, "全部评论");
        Shadows.shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opening the text box first shows the reply bar that holds ib_picture.
        detail.findViewById(R.id.show_text_box).performClick();
        detail.findViewById(R.id.ib_picture).performClick();
        GridView images = detail.findViewById(R.id.img_container);
        images.performItemClick(images.getChildAt(0), 0, 0);
        StartSteps.takePhotoKeptFromOtherApps(detail);
    }

    @Test
    public void discussionsAreSearchedFromTheBoard() {
        Map<String, Object> args = new HashMap<>();
        args.put("shequ_id", AppContext.getInstance().getSelectedXiaoQu().getShequId());
        Activity board = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSS));
        CommunityNewsTest.waitForTexts(steps, board, "served discussion one");
        // the list's search header
        StartSteps.find(StartSteps.content(board), ListView.class).getChildAt(1).performClick();
        Activity search = steps.follow(board);

        EditText keyword = search.findViewById(R.id.edt_keyword);
        keyword.setText("served");
        // onEditorAction with IME_ACTION_SEARCH has the same effect as pressing the keyboard's
        // search key.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CommunityNewsTest.waitForTexts(steps, search, "served found discussion one", "served found discussion two");
        // the poster's label follows the name
        assertTrue(StartSteps.visibleTexts(StartSteps.content(search)).stream().anyMatch(t -> t.endsWith("(served label)")));
        assertTrue(CommunityNewsTest.requested(steps,
                "GET /community-portal.example/shequ/4101/discuss/search?"));
        // The keyword travels in the query string of the search request.
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.contains("keyword=served")));

        // Row 1 here is the first found discussion; it opens the same kind of detail page that the
        // board's rows open.
        CommunityNewsTest.clickRow(StartSteps.find(StartSteps.content(search), ListView.class), 1);
        Activity detail = steps.follow(search);
        CommunityNewsTest.waitForTexts(steps, detail, "全部评论");
    }

    // Unlike the discussion search, tweet search opens a separate results page, which follow
    // returns below.
    @Test
    public void tweetsAreSearchedFromTheBoard() {
        Map<String, Object> args = new HashMap<>();
        args.put("tweet_type", 0);
        args.put("id", AppContext.getInstance().getSelectedXiaoQu().getId());
        Activity board = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.TWEETLIST));
        CommunityNewsTest.waitForTexts(steps, board, "served tweet one");
        // the list's search header
        StartSteps.find(StartSteps.content(board), ListView.class).getChildAt(1).performClick();
        Activity search = steps.follow(board);

        EditText keyword = search.findViewById(R.id.edt_keyword);
        keyword.setText("served");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results page, not the search page, shows the found tweets and sends the search
        // request.
        Activity result = steps.follow(search);
        CommunityNewsTest.waitForTexts(steps, result, "served found tweet one", "served found tweet two");
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/xiaoqu/3101/tweets/search?")
                && r.contains("keyword=served")));

        CommunityNewsTest.clickRow(StartSteps.find(StartSteps.content(result), ListView.class), 1);
        CommunityNewsTest.waitForTexts(steps, steps.follow(result), "served tweet comment one");
    }

    // Opens the results page with the args this test builds, then likes and unlikes one found
    // tweet through its row's button.
    @Test
    public void aFoundTweetIsLikedThenUnliked() {
        // as TweetSearchFragment.saveAndOpenSearch opens the results
        Map<String, Object> args = new HashMap<>();
        args.put("type", 1);
        // The key "keyworld" is used exactly as the results page reads it.
        args.put("keyworld", "served");
        args.put("id", AppContext.getInstance().getSelectedXiaoQu().getId());
        Activity result = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.TWEETSEARCHRESULT));
        CommunityNewsTest.waitForTexts(steps, result, "served found tweet two");
        View row = StartSteps.findText(StartSteps.content(result), "served found tweet two");
        // Climbs from the text view to the ListView's direct child, so btn_good is looked up
        // inside that tweet's own row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        // Liking and unliking use one path: the first click must send POST, the second DELETE.
        String star = "/community-portal.example/app/sqv2/v51/neighbor-portal/xiaoqu/3101/tweets/102/star";
        row.findViewById(R.id.btn_good).performClick();
        assertTrue(steps.waitFor(() -> steps.server.getRequests().contains("POST " + star), Duration.ofSeconds(10)));
        row.findViewById(R.id.btn_good).performClick();
        assertTrue(steps.waitFor(() -> steps.server.getRequests().contains("DELETE " + star), Duration.ofSeconds(10)));
    }

    // Tweet 109 has no answer, so the detail never gets its tweet and the like click has nothing
    // to act on.
    @Test
    public void theLikeButtonWaitsForTheTweet() {
        // a row's tweet that the server doesn't serve: its detail never loads
        Map<String, Object> args = new HashMap<>();
        args.put("xiaoqu_id", AppContext.getInstance().getSelectedXiaoQu().getId());
        args.put("tweet_id", 109);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.TWEETDETAIL));
        detail.findViewById(R.id.btn_good).performClick();
        // Checked right after the click: no request ending in /star was sent.
        assertTrue(steps.server.getRequests().stream().noneMatch(r -> r.endsWith("/star")));
    }

    // A comment with three pictures, bound into a recycled row, must still lay its grid out as
    // three square cells.
    @Test
    public void aCommentsThreePicturesShowAsAThirdOfItsGridEach() {
        Map<String, Object> args = new HashMap<>();
        args.put("xiaoqu_id", AppContext.getInstance().getSelectedXiaoQu().getId());
        args.put("tweet_id", 102);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.TWEETDETAIL));
        CommunityNewsTest.waitForTexts(steps, detail, "served comment 1");
        // scrolled to, the pictures' comment is bound into a row that showed none, its grid never laid out
        ListView list = StartSteps.find(StartSteps.content(detail), ListView.class);
        // Jumping to the last position binds the pictures' comment into a row that first held a
        // comment without pictures.
        list.setSelection(list.getCount() - 1);
        CommunityNewsTest.waitForTexts(steps, detail, "served comment with pictures");
        View row = (View) StartSteps.findText(StartSteps.content(detail), "served comment with pictures").getParent();
        View grid = row.findViewById(R.id.multi_img_layout);
        // A width above zero shows the grid was laid out after being bound.
        assertTrue(grid.getWidth() > 0);
        for (int id : new int[] {android.R.id.icon1, android.R.id.icon2, R.id.icon3}) {
            View cell = row.findViewById(id);
            // Each cell is a third of the grid's width by integer division, and it is square: a
            // 300 px grid gives cells of 100 by 100.
            assertEquals(grid.getWidth() / 3, cell.getWidth());
            assertEquals(grid.getWidth() / 3, cell.getHeight());
        }
    }

    // Following a channel is saved when the page closes, and the choice shows again when the page
    // reopens.
    @Test
    public void theFollowedChannelsAreChosenAndKept() {
        // as the xiaoqu home's add button opens it, with no args
        Activity focus = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.MYFOCUSNEWS));
        CommunityNewsTest.waitForTexts(steps, focus, "邻居动态", "城市广场", "身边工作");
        // each channel is followed by a divider
        ViewGroup channels = focus.findViewById(R.id.ll_focus_list);
        // Child 0 is the first channel; its tv_focused control is what gets tapped.
        channels.getChildAt(0).findViewById(R.id.tv_focused).performClick();
        // Going back returns FOCUS_RESULT_CODE to the caller.
        focus.onBackPressed();
        assertEquals(MyFocusFragment.FOCUS_RESULT_CODE, Shadows.shadowOf(focus).getResultCode());

        Activity again = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.MYFOCUSNEWS));
        channels = again.findViewById(R.id.ll_focus_list);
        // On the reopened page the first channel now shows tv_focus, while child 2 (the second
        // channel, after the divider at 1) still shows tv_focused.
        assertEquals(View.VISIBLE, channels.getChildAt(0).findViewById(R.id.tv_focus).getVisibility());
        assertEquals(View.VISIBLE, channels.getChildAt(2).findViewById(R.id.tv_focused).getVisibility());
    }

    // Deleting through the emoji panel's backspace must still leave the body's length checks in
    // force.
    @Test
    public void theEmojiPanelsBackspaceKeepsTheBodysMinimumLength() {
        Map<String, Object> args = new HashMap<>();
        args.put("shequ_id", AppContext.getInstance().getSelectedXiaoQu().getShequId());
        Activity board = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSS));
        CommunityNewsTest.waitForTexts(steps, board, "served discussion one");
        shown(StartSteps.content(board), R.id.titlebar_iv_right).performClick();
        Activity pub = steps.follow(board);

        EditText body = pub.findViewById(R.id.et_content);
        body.requestFocus();
        body.setText("ab");
        // The cursor is placed after "b", so backspace removes "b" and leaves "a".
        body.setSelection(2);
        pub.findViewById(R.id.ib_emoji_keyboard).performClick();
        // the panel's backspace deletes a plain letter, which changes no limit
        StartSteps.findText(StartSteps.content(pub), "⌫").performClick();
        assertEquals("a", body.getText().toString());
        shown(StartSteps.content(pub), R.id.titlebar_tv_right).performClick();
        // The remaining "a" is refused as too short, exactly as a typed one is.
        assertEquals("内容太短了", ShadowToast.getTextOfLatestToast());
    }

    // A reply one character over its limit is brought back within it by the emoji panel's
    // backspace and is then accepted.
    @Test
    public void theEmojiPanelsBackspaceKeepsTheReplysMaximumLength() {
        Map<String, Object> args = new HashMap<>();
        args.put("shequ_id", 4101);
        args.put("discuss_id", 91);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.SHEQUDISCUSSDETAIL));
        CommunityNewsTest.waitForTexts(steps, detail, "全部评论");
        detail.findViewById(R.id.show_text_box).performClick();
        EditText reply = detail.findViewById(R.id.news_et);
        // 366 letters with the cursor at the end; after one deletion the reply is 365 long.
        reply.setText("a".repeat(366));
        reply.setSelection(366);
        detail.findViewById(R.id.ib_emoji_keyboard).performClick();
        // a plain letter deleted leaves 365, the reply's limit
        StartSteps.findText(StartSteps.content(detail), "⌫").performClick();
        detail.findViewById(R.id.send).performClick();
        // The send succeeds, which shows the shortened length is accepted.
        assertTrue(steps.waitFor(() -> "评论发布成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5)));
    }

    /** The shown view with this id (the page's own title bar, not a hidden one). */
    static View shown(View root, int id) {
        // An invisible view is skipped along with its whole subtree, so a hidden title bar's
        // children are never matched even when they are visible themselves.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Visibility is checked first, then the id; children are searched depth-first, and the
        // first visible match in child order is returned.
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no visible view in the tree carries the id.
        return null;
    }
}
