/*
 * Signs in and drives the delivery address list and its editor, with StartSteps built on
 * /answers/user. The first test checks that the default row can't be deleted, that checking
 * another row posts it as default and relabels it, and that editing posts the changed name. The
 * second adds an address, picks its area in a dialog, and checks that it is posted with
 * is_default=1 and that the list loads again. Requests are matched by method and path, and form
 * bodies by their URL-encoded fields.
 */
package cn.dordator.shequ.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import standin.RealTabHost;

/** The delivery addresses, from the user tab: the list, the default, editing one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAddressTest {

    // A GET on this path loads the list, a POST on it adds an address, and a POST on it followed
    // by /id saves that address.
    private static final String DELIVERIES = "/community-portal.example/app/sqv2/v51/neighbor-portal/my/deliverys/v2";

    private StartSteps steps;

    @After
    public void stopServer() {
        // steps stays null if a test fails before building it, so the server is stopped only when
        // one exists.
        if (steps != null) {
            steps.server.stop();
        }
    }

    /** The list row that shows this text. */
    static View row(Activity page, String text) {
        // Climbs from the view that shows the text to the ListView's direct child, so the row's
        // own buttons can be found by id; the text must be found and a ListView must be among its
        // ancestors, or the loop fails once it climbs past the root.
        View v = StartSteps.findText(StartSteps.content(page), text);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private boolean shows(Activity page, String text) {
        // Polls for up to ten seconds until the text is among the page's visible texts.
        return steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(page)).contains(text), Duration.ofSeconds(10));
    }

    @Test
    public void theServedAddressesAreListedMadeDefaultAndEdited() throws Exception {
        steps = new StartSteps(new File(UserAddressTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        // The address list belongs to a signed-in user, so sign-in comes before the user tab is
        // used.
        LoginSteps.signIn(steps, main);
        main.findViewById(R.id.tv_delivery_address).performClick();
        Activity list = steps.follow(main);
        assertTrue(shows(list, "served receiver two"));
        assertTrue(shows(list, "served area one served street one"));

        // the default can't be deleted; the other one is made default
        row(list, "served receiver one").findViewById(R.id.tv_delete).performClick();
        // Deleting the default only raises this toast; no request is checked for it.
        assertEquals("不能删除默认地址", ShadowToast.getTextOfLatestToast());
        row(list, "served receiver two").findViewById(R.id.cb_address).performClick();
        // getRequests holds bare request lines, so the default POST for 6102 is matched exactly.
        assertTrue(steps.waitFor(() -> steps.server.getRequests().contains(
                "POST /community-portal.example/app/sqv2/v51/neighbor-portal/my/default_delivery/6102"), Duration.ofSeconds(10)));
        // The label follows the server's answer, so it is polled, and the row is looked up again
        // on each poll, so a rebuilt row is still found.
        assertTrue(steps.waitFor(() -> "默认地址".equals(((android.widget.TextView) row(list, "served receiver two")
                .findViewById(R.id.tv_select_address)).getText().toString()), Duration.ofSeconds(5)));

        row(list, "served receiver one").findViewById(R.id.tv_editor).performClick();
        Activity editor = steps.follow(list);
        EditText name = editor.findViewById(R.id.edt_username);
        // The editor opens filled from the row it was opened on.
        assertEquals("served receiver one", name.getText().toString());
        name.setText("served new name");
        editor.findViewById(R.id.btn_complete).performClick();
        // The save posts to the address's own id 6101 with a form-encoded name, in which each
        // space becomes +.
        assertTrue(steps.waitFor(() -> steps.server.getRequestDetails().stream().anyMatch(r ->
                r.startsWith("POST " + DELIVERIES + "/6101") && r.contains("name=served+new+name")), Duration.ofSeconds(10)));
        assertTrue(steps.waitFor(() -> "信息保存成功！".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5)));
    }

    @Test
    public void anAddressIsAddedWithItsAreaPickedAndTheListReloads() throws Exception {
        steps = new StartSteps(new File(UserAddressTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        main.findViewById(R.id.tv_delivery_address).performClick();
        Activity list = steps.follow(main);
        assertTrue(shows(list, "served receiver two"));
        list.findViewById(R.id.rl_add).performClick();
        Activity editor = steps.follow(list);
        ((EditText) editor.findViewById(R.id.edt_username)).setText("served new receiver");
        ((EditText) editor.findViewById(R.id.edt_cell_phone)).setText("13900000003");
        ((EditText) editor.findViewById(R.id.edt_address)).setText("served new street");
        // The area picker opens as a dialog; it is confirmed without a change, and its choice is
        // written into tv_location.
        editor.findViewById(R.id.ll_xiaoqu).performClick();
        StartSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        assertEquals("安徽省合肥市蜀山区", ((TextView) editor.findViewById(R.id.tv_location)).getText().toString());

        // The loads are counted before saving, so only a count above this one proves that the list
        // loaded again, rather than showing the first load.
        long loads = steps.server.getRequests().stream().filter(r -> r.equals("GET " + DELIVERIES)).count();
        editor.findViewById(R.id.btn_complete).performClick();
        // The editor finishing marks the save as done; the POST to the bare path is then checked
        // once, with the body after the newline holding the new name and is_default=1.
        assertTrue(steps.waitFor(editor::isFinishing, Duration.ofSeconds(10)));
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith("POST " + DELIVERIES + "\n")
                && r.contains("name=served+new+receiver") && r.contains("is_default=1")));
        // the list, told of the new address, loads again
        assertTrue(steps.waitFor(() -> steps.server.getRequests().stream().filter(r -> r.equals("GET " + DELIVERIES)).count() > loads,
                Duration.ofSeconds(10)));
    }
}
