/*
 * Checks the personal settings pages in Robolectric after a sign-in, against the server StartSteps
 * answers from the /answers/user resources. signedInSettings builds that StartSteps into steps and
 * opens the settings through their app link; shows and sent then poll the page texts and the
 * server's recorded requests for up to ten seconds, and stopServer shuts the server after each
 * test. Where a page is opened for a result, as the hobbies are, the test delivers that result to
 * the settings by hand with receiveResult.
 */
package cn.dordator.shequ.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.utils.LinkUtils;
import standin.RealTabHost;

/** The user's own settings: the served profile, a new nickname and signature, the hobbies, the avatar's photo, the phone, the password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserSettingsTest {

    private static final String PORTAL = "/community-portal.example/app/sqv2/v51/neighbor-portal/";

    // Built in signedInSettings; null only if a test fails before that, hence the check in
    // stopServer.
    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    /** The personal settings, opened by their link once the user has signed in from the start. */
    private Activity signedInSettings() throws Exception {
        steps = new StartSteps(new File(UserSettingsTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        LinkUtils.openLinkUrl(main, "lsapp://contents/personalinformation");
        return steps.follow(main);
    }

    // containsAll means every given text must be visible at the same time, each matched exactly;
    // the call gives false after ten seconds rather than throwing.
    private boolean shows(Activity page, String... texts) {
        return steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(page)).containsAll(List.of(texts)), Duration.ofSeconds(10));
    }

    // start is matched against the opening of a recorded request and part anywhere in it, so one
    // pins the method and path and the other a piece of the body; false after ten seconds.
    private boolean sent(String start, String part) {
        return steps.waitFor(() -> steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith(start) && r.contains(part)),
                Duration.ofSeconds(10));
    }

    @Test
    public void theServedProfileIsShownAndItsNicknameAndSignatureChanged() throws Exception {
        Activity settings = signedInSettings();
        assertTrue(shows(settings, "served nickname one"));
        assertTrue(shows(settings, "13800000001", "男", "served note one", "served tag one、served tag two"));

        settings.findViewById(R.id.ll_nc).performClick();
        Activity nickname = steps.follow(settings);
        EditText name = nickname.findViewById(R.id.et_nc);
        assertEquals("served nickname one", name.getText().toString());
        // Two characters are rejected on the page itself: after a fixed half-second wait, which
        // waitFor with a condition that is never true gives, the username check was not sent.
        name.setText("ab");
        nickname.findViewById(R.id.btn_save).performClick();
        steps.waitFor(() -> false, Duration.ofMillis(500));
        assertFalse(steps.server.getRequests().contains("POST " + PORTAL + "common/validation/username"));
        name.setText("served nick two");
        nickname.findViewById(R.id.btn_save).performClick();
        // A valid name is first checked by the JSON validation call and then saved form-encoded,
        // where its spaces become plus signs.
        assertTrue(sent("POST " + PORTAL + "common/validation/username", "{\"username\":\"served nick two\"}"));
        assertTrue(sent("POST " + PORTAL + "my/profile/nickname", "username=served+nick+two"));
        assertTrue(steps.waitFor(nickname::isFinishing, Duration.ofSeconds(5)));
        assertTrue(shows(settings, "served nick two"));

        settings.findViewById(R.id.ll_single).performClick();
        Activity signature = steps.follow(settings);
        EditText note = signature.findViewById(R.id.et_content);
        assertTrue(steps.waitFor(() -> "served note one".equals(note.getText().toString()), Duration.ofSeconds(10)));
        note.setText("served note two");
        signature.findViewById(R.id.btn_save).performClick();
        // The newline after my/profile ends the start, so the nickname and tags calls under
        // my/profile/ cannot satisfy this check.
        assertTrue(sent("POST " + PORTAL + "my/profile\n", "note=served+note+two"));
        assertTrue(shows(settings, "served note two"));
    }

    @Test
    public void hobbiesAreChosenFromTheServedOnesAndSaved() throws Exception {
        Activity settings = signedInSettings();
        assertTrue(shows(settings, "served tag one、served tag two"));
        settings.findViewById(R.id.ll_favorite).performClick();
        // peek leaves the intent queued so follow can still open the hobbies page, and the intent
        // is kept to pair the result with its request below.
        Intent opened = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity hobbies = steps.follow(settings);
        assertTrue(shows(hobbies, "served hobby three"));
        assertTrue(shows(hobbies, "served hobby one", "served hobby two"));

        GridView suggested = hobbies.findViewById(R.id.otherGridView);
        // Clicking the suggestion at position 1 must leave hobby one and hobby three chosen; the
        // comma between them is sent encoded as %2C.
        suggested.performItemClick(suggested.getChildAt(1), 1, 1);
        hobbies.findViewById(R.id.btn_save).performClick();
        assertTrue(sent("POST " + PORTAL + "my/profile/tags", "tags=served+hobby+one%2Cserved+hobby+three"));
        assertTrue(steps.waitFor(hobbies::isFinishing, Duration.ofSeconds(5)));
        assertEquals(Activity.RESULT_OK, shadowOf(hobbies).getResultCode());
        // The result is handed to the settings by hand, paired with the intent the hobbies page
        // was opened with, before the new tags are looked for.
        shadowOf(settings).receiveResult(opened, Activity.RESULT_OK, shadowOf(hobbies).getResultIntent());
        assertTrue(shows(settings, "served hobby one、served hobby three"));
    }

    @Test
    public void theAvatarPhotoIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        Activity settings = signedInSettings();
        assertTrue(shows(settings, "served nickname one"));
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.cl_avatar).performClick();
        StartSteps.takePhotoKeptFromOtherApps(settings);
    }

    @Test
    public void thePhoneIsChangedAfterBothNumbersAreConfirmedByCode() throws Exception {
        Activity settings = signedInSettings();
        assertTrue(shows(settings, "served nickname one"));
        settings.findViewById(R.id.ll_phone).performClick();
        Activity current = steps.follow(settings);
        assertTrue(shows(current, "13800000001"));
        current.findViewById(R.id.btn_get_yzm).performClick();
        // The current number's code is asked for with type reset; the new number's code later goes
        // without a type field.
        assertTrue(sent("POST " + PORTAL + "common/validation/mobile/send_code", "{\"mobile\":\"13800000001\",\"type\":\"reset\"}"));
        ((EditText) current.findViewById(R.id.et_yzm)).setText("111111");
        current.findViewById(R.id.btn_next_step).performClick();
        // Checking the code is a server round trip, so the next page is waited for instead of
        // expected at once.
        assertTrue(steps.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        Activity next = steps.follow(current);

        ((EditText) next.findViewById(R.id.et_phone)).setText("13900000009");
        next.findViewById(R.id.btn_get_yzm).performClick();
        assertTrue(sent("POST " + PORTAL + "common/validation/mobile/send_code", "{\"mobile\":\"13900000009\"}"));
        ((EditText) next.findViewById(R.id.et_yzm)).setText("222222");
        next.findViewById(R.id.btn_next_step).performClick();
        // The change is sent with the mobile_uuid the served answers gave.
        assertTrue(sent("POST " + PORTAL + "my/profile/mobile", "mobile_uuid=served-uuid-one"));
        assertTrue(steps.waitFor(() -> next.isFinishing() && current.isFinishing(), Duration.ofSeconds(5)));
        assertTrue(shows(settings, "13900000009"));
    }

    @Test
    public void backFromTheNewNumberItsPageOpensAgainOnceWithoutCheckingTheCodeAgain() throws Exception {
        Activity settings = signedInSettings();
        assertTrue(shows(settings, "served nickname one"));
        settings.findViewById(R.id.ll_phone).performClick();
        Activity current = steps.follow(settings);
        ((EditText) current.findViewById(R.id.et_yzm)).setText("111111");
        current.findViewById(R.id.btn_next_step).performClick();
        // Closing the new-number page is the back step; the current-number page stays open with
        // its code typed.
        steps.follow(current).finish();

        current.findViewById(R.id.btn_next_step).performClick();
        // The second next click opens the new-number page at once, with no wait for the server.
        assertNotNull(shadowOf(current).getNextStartedActivity());
        assertFalse(steps.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, Duration.ofSeconds(2)));
        // Across both clicks the code was checked exactly once, and the two-second wait above
        // shows no second page followed from a late answer.
        assertEquals(1, steps.server.getRequests().stream().filter(r -> r.endsWith("common/validation/mobile/check_code")).count());
    }

    @Test
    public void thePasswordIsSetAgainForTheSignedInPhoneByCode() throws Exception {
        Activity settings = signedInSettings();
        settings.findViewById(R.id.ll_password).performClick();
        Activity password = steps.follow(settings);
        EditText phone = password.findViewById(R.id.edt_cell_phone);
        assertEquals("13800000001", phone.getText().toString());
        assertFalse(phone.isEnabled());
        ((EditText) password.findViewById(R.id.edt_id_code)).setText("333333");
        ((EditText) password.findViewById(R.id.edt_password)).setText("served-new-pass");
        ((EditText) password.findViewById(R.id.edt_confirm_password)).setText("served-new-pass");
        password.findViewById(R.id.btn_login).performClick();
        // This check uses a path outside PORTAL and a form body, while the reset itself sends JSON
        // carrying the mobile_uuid from the served answers.
        assertTrue(sent("POST /community-portal.example/common/validation/mobile/check_code", "code=333333"));
        assertTrue(sent("POST " + PORTAL + "user/reset_pwd", "{\"mobile_uuid\":\"served-uuid-one\",\"password\":\"served-new-pass\"}"));
        // back to the settings, not to the start
        assertTrue(steps.waitFor(password::isFinishing, Duration.ofSeconds(5)));
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // Nothing is started after the success toast, so the user lands back on the settings.
        assertNull(shadowOf(password).getNextStartedActivity());
    }
}
