/*
 * Exercises the address verification pages in Robolectric after a sign-in, against the server
 * StartSteps answers from /answers/user. The first test opens the verify page by intent, fills and
 * checks the address form, picks a proof photo through the album picker, which reads its single
 * row from MediaRows registered as the media provider, sends it and follows to the state page. The
 * second opens the proof page directly with the address extras and hands its camera step to
 * StartSteps. Results between pages are delivered by hand with receiveResult, and stopServer shuts
 * the server after each test.
 */
package cn.dordator.shequ.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.MainTab;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** Verifying the xiaoqu address: the way chosen, the address form with the served recipient, the proof sent, its state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserVerifyTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void theAddressIsFilledCheckedAndVerifiedByAProofWhoseStateIsShown() throws Exception {
        steps = new StartSteps(new File(UserVerifyTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        // as the points' verify task opens it (the related xiaoqus' list never calls its verify action)
        Intent task = new Intent(main, LsSimpleBackActivity.class);
        // The page key is put under its literal name; the checks below read it through
        // LsSimpleBackActivity.BUNDLE_KEY_PAGE.
        task.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.VERIFY.getValue());
        Activity verify = steps.open(task);
        verify.findViewById(R.id.ll_file_verify).performClick();
        Activity address = steps.follow(verify);
        EditText recipient = address.findViewById(R.id.edt_recipients);
        // The recipient field is filled from the served profile after the page loads, so it is
        // polled before anything is typed.
        assertTrue(steps.waitFor(() -> "served recipient".equals(recipient.getText().toString()), Duration.ofSeconds(10)));
        ((EditText) address.findViewById(R.id.edt_xq_name)).setText("served xiaoqu one");
        ((EditText) address.findViewById(R.id.edt_room_num)).setText("101");
        address.findViewById(R.id.btn_submit).performClick();
        // Submitting with no building number stops at the building prompt toast; the next submit,
        // with building 2, goes on.
        assertEquals("请输入楼栋", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.edt_building_num)).setText("2");
        address.findViewById(R.id.btn_submit).performClick();
        Activity file = steps.follow(address);
        // The proof page receives the form's values as extras, with the recipient and building
        // carried over as served or typed.
        assertEquals(SimpleBackPage.VERIFYFILE.getValue(), file.getIntent().getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        assertEquals("served recipient", file.getIntent().getStringExtra("realname"));
        assertEquals("2", file.getIntent().getStringExtra("building"));

        // the proof: a photo from the album (the phone's media store holds one), then sent
        file.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传认证文件", ShadowToast.getTextOfLatestToast());
        File photo = new File(file.getCacheDir(), "served-proof.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 40 JPEG at quality 90 is written so the preview and the upload have
            // decodable image bytes.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // photo must be set before the provider is registered, since each query builds its row
        // from it; media is the authority the media store uses.
        MediaRows.photo = photo;
        Robolectric.setupContentProvider(MediaRows.class, "media");
        shadowOf(file.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        file.findViewById(R.id.iv_add_pic).performClick();
        StartSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择相册图片").performClick();
        Activity album = steps.follow(file);
        GridView grid = StartSteps.find(StartSteps.content(album), GridView.class);
        // The grid shows one cell for the one row MediaRows answers with.
        assertTrue(steps.waitFor(() -> grid.getChildCount() == 1, Duration.ofSeconds(5)));
        // the photo opens large in the preview
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity preview = steps.follow(album);
        assertTrue(steps.waitFor(() -> StartSteps.find(preview.findViewById(R.id.pager), ImageView.class) != null
                && StartSteps.find(preview.findViewById(R.id.pager), ImageView.class).getDrawable() != null, Duration.ofSeconds(5)));
        // Ticking the cell and pressing the done button labelled 1 of 1 ends the album with its
        // choice as the result.
        grid.getChildAt(0).findViewById(R.id.check).performClick();
        StartSteps.findText(StartSteps.content(album), "完成(1/1)").performClick();
        assertTrue(album.isFinishing());
        // The album's result is delivered to the proof page by hand, paired with the album's own
        // launch intent.
        shadowOf(file).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(file.findViewById(R.id.rl_img).isShown());

        file.findViewById(R.id.btn_submit).performClick();
        // The upload runs against the server, so the state page's start is waited for before the
        // recorded request is checked.
        assertTrue(steps.waitFor(() -> shadowOf(file).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        // The upload is a POST to user/verify whose body names the file as served-proof.jpg in a
        // multipart field and carries the recipient.
        assertTrue(steps.server.getRequestDetails().stream().anyMatch(r -> r.startsWith("POST /community-portal.example/user/verify")
                && r.contains("filename=\"served-proof.jpg\"") && r.contains("served recipient")));
        // the state page: the served review state
        Activity state = steps.follow(file);
        assertEquals(SimpleBackPage.VERIFYSTARE.getValue(), state.getIntent().getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        TextView shown = state.findViewById(R.id.tv_state);
        // The state text comes from the served review state, so it is polled.
        assertTrue(steps.waitFor(() -> "审核中".equals(shown.getText().toString()), Duration.ofSeconds(10)));
        assertEquals("前往我的小区", ((TextView) state.findViewById(R.id.btn_next)).getText().toString());
        state.findViewById(R.id.btn_next).performClick();
        Intent home = shadowOf(state).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The next button returns to MainActivity on the ASK tab through the tab_index extra.
        assertEquals(MainTab.ASK.getIdx(), home.getIntExtra("tab_index", -1));
    }

    @Test
    public void aPhotoOfTheProofIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        steps = new StartSteps(new File(UserVerifyTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        // as the address page (AddressVerifyFragment) hands on its checked address
        Map<String, Object> args = new HashMap<>();
        args.put("realname", "served recipient");
        // The xiaoqu id is taken from the app's selected xiaoqu after sign-in.
        args.put("xiaoqu_id", AppContext.getInstance().getSelectedXiaoQu().getId());
        args.put("building", "2");
        args.put("room", "101");
        args.put("is_moving", false);
        Activity file = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.VERIFYFILE));

        shadowOf(file.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        file.findViewById(R.id.iv_add_pic).performClick();
        StartSteps.takePhotoKeptFromOtherApps(file);
    }

    /** The phone's media store, as the album picker reads it: one photo. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static, because the test sets it while the instance is created by Robolectric; query
         * reads it on each call.
         */
        public static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row fills columns in the caller's projection order, so the picker must ask for
            // exactly four columns matching id, name, path and size; MatrixCursor rejects a row
            // whose length differs from the column count.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{1L, photo.getName(), photo.getAbsolutePath(), photo.length()});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // The provider only answers queries: no type, no inserts, nothing deleted or updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
