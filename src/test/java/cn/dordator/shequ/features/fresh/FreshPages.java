package cn.dordator.shequ.features.fresh;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URISyntaxException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.ExpandTabView;

/** Steps shared by the fresh-food tests: the answers folder, waiting for texts, tapping list rows, dialogs and menus. */
final class FreshPages {

    private FreshPages() {
    }

    static File answers() throws URISyntaxException {
        return new File(FreshPages.class.getResource("/answers/fresh").toURI());
    }

    /**
     * The order to confirm for a product, as its detail's Buy and the count dialog open it; the detail shows detailText and
     * the confirm page confirmTexts before it is handed back.
     */
    static Activity confirmPageOf(StartSteps steps, Activity main, int productId, String detailText, String... confirmTexts) {
        Map<String, Object> args = new HashMap<>();
        args.put("product_id", productId);
        Activity detail = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.PRODUCTDETAIL));
        waitForTexts(steps, detail, detailText);
        tap(detail, "Buy");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
        Activity confirm = steps.follow(detail);
        waitForTexts(steps, confirm, confirmTexts);
        return confirm;
    }

    static List<String> texts(Activity a) {
        return StartSteps.visibleTexts(StartSteps.content(a));
    }

    /** Waits until the activity shows every one of the texts; fails with what it shows. */
    static void waitForTexts(StartSteps steps, Activity a, String... wanted) {
        boolean shown = steps.waitFor(() -> texts(a).containsAll(List.of(wanted)), Duration.ofSeconds(10));
        if (!shown) {
            throw new AssertionError("expected " + List.of(wanted) + " but " + a.getClass().getSimpleName()
                    + " shows " + texts(a) + " after " + steps.server.getRequests());
        }
    }

    /** Taps the row of the list that holds the text, as a user does. */
    static void tapRow(Activity a, String text) {
        View view = StartSteps.findText(StartSteps.content(a), text);
        if (view == null) {
            throw new AssertionError("no row shows " + text + " in " + texts(a));
        }
        View row = view;
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }


    /** Taps the text's nearest ancestor that takes clicks. */
    static void tap(Activity a, String text) {
        tap(StartSteps.content(a), text);
    }

    /** Taps the nearest ancestor that takes clicks of the text under root (a dialog's, a menu's). */
    static void tap(View root, String text) {
        View view = StartSteps.findText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " in " + StartSteps.visibleTexts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Opens the dropdown of the page's ExpandTabView tab that shows the text: the menu it shows. */
    static View openMenu(Activity a, String tab) {
        tap(a, tab);
        View menu = StartSteps.find(StartSteps.content(a), ExpandTabView.class).popupWindow.getContentView();
        // the dropdown gets only what the host's small screen leaves below the bar: give it the screen's
        menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, menu.getWidth(), 800);
        return menu;
    }

    /** The root of the dialog shown last. */
    static View lastDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The last request whose path starts with prefix, with its query and body. */
    static String lastRequest(StartSteps steps, String prefix) {
        String found = null;
        for (String r : steps.server.getRequestDetails()) {
            if (r.substring(r.indexOf(' ') + 1).startsWith(prefix)) {
                found = r;
            }
        }
        return found;
    }
}
