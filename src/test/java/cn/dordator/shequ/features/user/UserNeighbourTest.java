/*
 * Robolectric tests of the user's neighbour pages, run against the answers under /answers/user:
 * the neighbour list, following a neighbour, the neighbour info a row opens, a profile that never
 * loads, and deleting a post. Each test builds its own StartSteps, so stopServer only acts when
 * one exists. The deletion tests share titles, deleteByLongPress, dragUp and deleted, and they
 * load a second page before deleting a post from the first.
 */
package cn.dordator.shequ.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.bean.Discuss;
import cn.dordator.shequ.features.user.neighbor.NeighborInfoActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** The user's neighbours: the lists, following one, the neighbour a row opens; the user's own posts deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserNeighbourTest {

    // Set by each test itself and read by stopServer and the helpers; it is null if a test fails
    // before building it.
    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void theServedNeighboursAreListedFollowedAndOpened() throws Exception {
        steps = new StartSteps(new File(UserNeighbourTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        // as the user home's neighbour row starts it
        Intent intent = new Intent(main, LsSimpleBackActivity.class);
        // The page is chosen by SimpleBackPage's int value stored under "BUNDLE_KEY_PAGE", with no
        // other extras.
        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.USENEIGHBOR.getValue());
        Activity neighbours = steps.open(intent);
        // "相互关注" is the mutual-follow label that one of the listed neighbours carries.
        assertTrue(steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(neighbours))
                .containsAll(java.util.List.of("served neighbour one", "served neighbour two", "相互关注")), Duration.ofSeconds(10)));

        // The first neighbour's authentication box acts as its follow control; tapping it posts a
        // follow for target 8201.
        UserAddressTest.row(neighbours, "served neighbour one").findViewById(R.id.ll_authentication_box).performClick();
        assertTrue(steps.waitFor(() -> steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/my/user/follows/add/user?target_id=8201")),
                Duration.ofSeconds(10)));

        View row = UserAddressTest.row(neighbours, "served neighbour two");
        ListView list = (ListView) row.getParent();
        // The position comes from getPositionForView, so the item listener receives this row's
        // real position and id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Activity jump = steps.follow(neighbours);
        // The row's page starts NeighborInfoActivity with the neighbour's user_id, 8202.
        Intent info = shadowOf(jump).getNextStartedActivity();
        assertEquals(NeighborInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(8202, info.getIntExtra("user_id", -1));
    }

    @Test
    public void aNeighbourWhoseProfileDidNotLoadStaysOpenWhenItsFollowAndCountsAreTapped() throws Exception {
        steps = new StartSteps(new File(UserNeighbourTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        // no profile is served for this neighbour, so it never loads
        Activity info = steps.open(new Intent(main, NeighborInfoActivity.class).putExtra("user_id", 8202));
        assertTrue(steps.waitFor(() -> steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "GET /community-portal.example/app/sqv2/v51/neighbor-portal/my/neighbors/info/8202")), Duration.ofSeconds(10)));
        // The idle lets the failed load settle before the taps.
        StartSteps.idle(Duration.ofMillis(500));
        for (int id : new int[] {R.id.tv_neighbor_authentication_box, R.id.tv_fans_num, R.id.tv_event_num}) {
            info.findViewById(id).performClick();
        }
        // None of the three taps closes the page or starts another one.
        assertFalse(info.isFinishing());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** The titles of the posts that the list holds, in order. */
    private static List<String> titles(ListView list) {
        // Only Discuss items are collected, so any header or footer positions the list reports are
        // skipped.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Discuss) {
                out.add(((Discuss) list.getItemAtPosition(i)).getTitle());
            }
        }
        return out;
    }

    /** Long-presses the row that shows text, scrolled back into sight, and confirms the deletion its popup offers. */
    private void deleteByLongPress(Activity page, ListView list, String text) {
        // Scrolls back up 100 px at a time until the text shows; the row can only be found once it
        // is on screen.
        assertTrue(steps.showsScrolled(page, () -> list.scrollListBy(-100), text));
        View row = UserAddressTest.row(page, text);
        int position = list.getPositionForView(row);
        // The long-click listener is called directly and must return true, which means it handled
        // the press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position)));
        // The deletion is confirmed through the OK button of the popup that the long press opened.
        shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.but_ok).performClick();
    }

    /** A finger dragged up over most of the view's height, then lifted. */
    private static void dragUp(View view) {
        // Every event shares downTime t; the ten moves come 20 ms apart, and the lift comes at t +
        // 220.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move goes up 8% of the height: for a 1000 px view, y runs 820, 740 … 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * view.getHeight() * 0.08f, 0));
        }
        // The lift is 80% of the height above the start, at the same point as the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - view.getHeight() * 0.8f, 0));
        StartSteps.idle(Duration.ofMillis(500));
    }

    // Polls for up to ten seconds for a DELETE request whose query begins with this discuss_id.
    private boolean deleted(String discussId) {
        return steps.waitFor(() -> steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(
                "DELETE /community-portal.example/app/sqv2/v51/neighbor-portal/shequ/discuss/delete?discuss_id=" + discussId)),
                Duration.ofSeconds(10));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void aPostOfTheFirstPageIsDeletedFromTheUsersOwnPageOnceTheSecondPageIsShown() throws Exception {
        steps = new StartSteps(new File(UserNeighbourTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        // the user's own page, on a phone's screen, where its posts' list has room
        Activity info = steps.open(new Intent(main, NeighborInfoActivity.class).putExtra("user_id", 8101));
        // scrolled to its end, the list loads its second page
        ListView list = StartSteps.find(StartSteps.content(info), ListView.class);
        // Scrolling down until the third post's address shows brings in the second page.
        assertTrue(steps.showsScrolled(info, () -> list.scrollListBy(100), "served post address three"));

        deleteByLongPress(info, list, "served post address two");
        assertTrue(deleted("302"));
        // After deleting 302, the list keeps the first and third posts in order.
        assertTrue(steps.waitFor(() -> titles(list).equals(List.of("served post one", "served post three")), Duration.ofSeconds(10)));
    }

    @Test
    public void aPostOfTheFirstPageIsDeletedFromTheUsersPostsOnceTheSecondPageIsShown() throws Exception {
        steps = new StartSteps(new File(UserNeighbourTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        // as the user home's posts row starts it
        Intent intent = new Intent(main, LsSimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.USEPUSH.getValue());
        Activity posts = steps.open(intent);
        PullToRefreshListView pull = StartSteps.find(StartSteps.content(posts), PullToRefreshListView.class);
        ListView list = pull.getRefreshableView();
        // The first page holds two posts.
        assertTrue(steps.waitFor(() -> titles(list).size() == 2, Duration.ofSeconds(10)));
        // dragged up to its end, then pulled up there, the list loads its second page
        dragUp(pull);
        dragUp(pull);
        // After the two drags the second page has added a third post.
        assertTrue(steps.waitFor(() -> titles(list).size() == 3, Duration.ofSeconds(10)));

        deleteByLongPress(posts, list, "served own post address one");
        assertTrue(deleted("401"));
        assertTrue(steps.waitFor(() -> titles(list).equals(List.of("served own post two", "served own post three")), Duration.ofSeconds(10)));
    }
}
