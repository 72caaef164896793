/*
 * Runs each script handler of the in-app browser, with no user signed in, against a page reached
 * from the app's start under Robolectric, with the steps' server answering from the /answers/web
 * test resources. Before each test, openPage builds the steps and opens NOTICE through WebPage.
 * The test then calls one handler by its HandlerName with a JSON argument string, and page.answer
 * with the returned id gives what the handler sent back, null until it has answered. Tests check
 * started intents, dialogs, toasts, the clipboard or the requests the server logged, and poll with
 * steps.waitFor when the handler works in the background. After each test, stopServer stops the
 * server.
 */
package cn.dordator.shequ.utils.js.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.kymjs.kjframe.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.services.DownloadService;
import cn.dordator.shequ.ui.dialog.UpdateDialogBuilder;
import cn.dordator.shequ.ui.LsMapActivity;
import cn.dordator.shequ.ui.LsWebBrowserActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** The script handlers, called from a page in the browser screen as its script calls them, signed out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebHandlersTest {
    // Page opened before every test, also sent as the share link; requests to this host reach the
    // steps' server, which logs them with the host as the first path segment, as in "GET
    // /community-portal.example/img/served.png".
    static final String NOTICE = "https://community-portal.example/web/notice.html";

    private StartSteps steps;
    private LsWebBrowserActivity browser;
    private WebPage page;

    @Before
    public void openPage() throws Exception {
        // The resource is turned into a File, so the answers folder must be a real directory on
        // the test classpath, not an entry inside a jar.
        steps = new StartSteps(new File(getClass().getResource("/answers/web").toURI()));
        // Goes through the app's start before opening the page, so MainActivity has already run
        // its own checks, such as the update check the version test has to step past.
        page = WebPage.openFromStart(steps, NOTICE);
        browser = page.browser();
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    @Test
    public void closeAnswersAndClosesTheScreen() throws Exception {
        // The id ties this call to its answer; close answers an empty string and finishes the
        // browser in the same call.
        String id = page.call(HandlerName.CLOSE, "");
        assertEquals("", page.answer(id));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aScriptSetBeforeCloseRunsInsteadOfClosing() throws Exception {
        // Registers a script name; the next close click evaluates it in the page instead of
        // finishing, and a second click closes, so the registered script delays only one close.
        page.call(HandlerName.JS_FUNCTION_NAME_BEFORE_CLOSE, "{\"func_name\":\"beforeLeave\"}");
        browser.mTvClose.performClick();
        assertFalse(browser.isFinishing());
        assertEquals("javascript:beforeLeave()", page.shadow().getLastEvaluatedJavascript());
        browser.mTvClose.performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theTokenOfNoUserIsEmpty() throws Exception {
        String id = page.call(HandlerName.GET_USER_ACCESS_TOKEN, "{}");
        // The token field is present but empty when no user is signed in, rather than missing.
        assertEquals("{\"token\":\"\"}", page.answer(id));
    }

    @Test
    public void redirectOpensThePageOfTheAppLink() throws Exception {
        // The app link's last segment becomes the int extra product_id (7), and the link's kind
        // picks the PRODUCTDETAIL page of the simple-back screen.
        String id = page.call(HandlerName.REDIRECT_NEW_PAGE, "{\"path\":\"lsapp://contents/products/7\"}");
        assertEquals("", page.answer(id));
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(LsSimpleBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SimpleBackPage.PRODUCTDETAIL.getValue(), next.getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        assertEquals(7, next.getIntExtra("product_id", -1));
    }

    @Test
    public void openMapShowsThePlace() throws Exception {
        // Coordinates arrive as strings; LatLng takes latitude first, so 39.9 and 116.4 swap
        // places against the JSON order, and content becomes the marker title.
        page.call(HandlerName.OPEN_MAP, "{\"longitude\":\"116.4\",\"latitude\":\"39.9\",\"content\":\"served place\"}");
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(LsMapActivity.class.getName(), next.getComponent().getClassName());
        LsMapActivity map = steps.open(next);
        Marker place = map.aMap.getMapScreenMarkers().get(0);
        assertEquals("served place", place.getTitle());
        assertEquals(new LatLng(39.9, 116.4), place.getPosition());
    }

    @Test
    public void openMapWithoutAPlaceAnswersAndOpensNoMap() throws Exception {
        // Without coordinates the handler still answers, with an empty string, and starts no map
        // screen.
        String id = page.call(HandlerName.OPEN_MAP, "{\"content\":\"served place\"}");
        assertEquals("", page.answer(id));
        assertEquals(null, shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void phoneCallOpensTheDialPad() throws Exception {
        // The spaces around the number are trimmed to give tel:10086; the dial intent is started
        // from the application context, so it is read from the application's shadow, not the
        // browser's.
        page.call(HandlerName.PHONE_CALL, "{\"phone\":\" 10086 \"}");
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:10086", next.getDataString());
    }

    @Test
    public void openWechatCopiesTheIdForWechat() throws Exception {
        // The id is copied to the clipboard and the handler answers an empty string.
        String id = page.call(HandlerName.OPEN_WECHAT, "{\"wechatId\":\"served-wx-id\"}");
        assertEquals("", page.answer(id));
        ClipboardManager clip = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("served-wx-id", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareReachesTheShareServiceAndAnswersItsError() throws Exception {
        String id = page.call(HandlerName.SHARE, "{\"share_title\":\"served share\",\"share_link\":\"" + NOTICE + "\",\"share_type\":2}");
        // The answer is matched as raw text because "{result: false}" is not strict JSON;
        // share_type is sent as a number, not a string.
        assertEquals("{result: false}", page.answer(id));
    }

    /** PictureSelector takes a second opening within 800 ms (of an earlier test) for a double click and ignores it. */
    private static void afterAPause() throws InterruptedException {
        Thread.sleep(800);
    }

    @Test
    public void imagePreviewOpensTheImagesAtTheGivenOne() throws Exception {
        // index 1 in the urls list becomes the preview screen's "position" extra.
        afterAPause();
        String id = page.call(HandlerName.IMAGE_PREVIEW, "{\"urls\":[\"https://community-portal.example/img/served.png\","
                + "\"https://community-portal.example/img/second.png\"],\"index\":1}");
        assertEquals("", page.answer(id));
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(PictureExternalPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void miniProgramGoesToWechatAndAnswers() throws Exception {
        String id = page.call(HandlerName.OPEN_WECHAT_MINI_PROGRAM, "{\"path\":\"pages/index\"}");
        assertEquals("", page.answer(id));
    }

    @Test
    public void wechatSignInReportsTheSignInServicesError() throws Exception {
        page.call(HandlerName.AUTH_WECHAT, "{}");
        // Only a toast reports the failure; the test does not read an answer for this call.
        assertEquals("绑定失败，请重新绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationWithoutPermissionAnswersEmpty() throws Exception {
        // No location permission has been granted, so the handler answers an empty string straight
        // away, without a wait.
        String id = page.call(HandlerName.GET_LOCATION, "{\"isForceLocation\":false}");
        assertEquals("", page.answer(id));
    }

    @Test
    public void downloadImageSavesTheServedImage() throws Exception {
        // the user has allowed storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A relative imageUrl is resolved against the page's host, as the logged request shows;
        // the file keeps the URL's last segment as its name, under the SD card path and the
        // package name.
        String id = page.call(HandlerName.DOWNLOAD_IMAGE, "{\"imageUrl\":\"img/served.png\"}");
        assertEquals("", page.answer(id));
        File saved = new File(FileUtils.getSDCardPath() + "/" + browser.getPackageName() + "/served.png");
        // The download runs in the background, so the test polls up to 10 s for a non-empty file.
        assertTrue(steps.waitFor(() -> saved.length() > 0, Duration.ofSeconds(10)));
        assertTrue(steps.server.getRequests().contains("GET /community-portal.example/img/served.png"));
    }

    @Test
    public void orderPreviewOpensTheOrderWithTheServedPreview() throws Exception {
        // The handler answers before the preview request returns; the order screen starts only
        // after the server replies, so the test waits with peek, which leaves the intent queued
        // for getNextStartedActivity.
        String id = page.call(HandlerName.ORDER_PREVIEW, "{\"product_id\":5,\"sku_id\":3,\"buy_num\":0}");
        assertEquals("", page.answer(id));
        assertTrue(steps.waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(SimpleBackPage.SUBMITORDER.getValue(), next.getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        assertEquals(5, next.getIntExtra("id", -1));
        // Request details include the posted fields; orElse("") lets the assertions below fail
        // with their message instead of a null pointer if no such request was made.
        String request = steps.server.getRequestDetails().stream()
                .filter(r -> r.startsWith("POST /community-portal.example/app/sqv2/v51/neighbor-portal/fuwu/order/review/5"))
                .findFirst().orElse("");
        assertTrue("a quantity of 0 is sent as 1: " + request, request.contains("nums=1"));
        // the chosen sku is previewed, and the order page orders it
        assertTrue(request, request.contains("sku_id=3"));
        assertEquals(3, next.getIntExtra("BUNDLE_KEY_SKU_ID", -1));
        // Opens the order screen from the intent and checks that it shows the product and sku from
        // the served preview.
        List<String> shown = StartSteps.visibleTexts(StartSteps.content(steps.open(next)));
        assertTrue(shown.toString(), shown.contains("served preview product") && shown.contains("served sku"));
    }

    @Test
    public void versionUpdateShowsTheServedUpdateAndDownloadsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String id = page.call(HandlerName.VERSION_UPDATE, "{}");
        assertEquals("", page.answer(id));
        // (MainActivity's own check at the start showed it on MainActivity)
        assertTrue(steps.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialogBuilder
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == browser, Duration.ofSeconds(10)));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(StartSteps.visibleTexts(update.getWindow().getDecorView()).contains("served update notes"));
        update.findViewById(R.id.updata_sure).performClick();
        StartSteps.idle(Duration.ofMillis(300));
        // the network here is not wifi: the user is asked, and goes on
        assertEquals(null, startedDownload());
        // Among the dialogs still showing, the one with that button text is the network prompt;
        // get() fails the test if none is found.
        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .map(d -> StartSteps.findText(d.getWindow().getDecorView(), "继续下载"))
                .filter(v -> v != null).findFirst().get().performClick();
        StartSteps.idle(Duration.ofMillis(300));
        Intent service = startedDownload();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("https://community-portal.example/web/shequ.apk", service.getStringExtra(DownloadService.EXTRA_URL));
    }

    // Takes started services off the application's queue one by one until it reaches a
    // DownloadService, dropping others on the way; it returns null when the queue runs out first.
    private static Intent startedDownload() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(DownloadService.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void uploadImageUploadsWhatIsPickedInTheGalleryAndAnswersItsAddresses() throws Exception {
        afterAPause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The handler first shows a chooser dialog; tapping its gallery entry starts the
        // PictureSelector screen, which is not run.
        String id = page.call(HandlerName.UPLOAD_IMAGE, "{\"upload_count\":2}");
        Dialog picker = ShadowDialog.getLatestDialog();
        StartSteps.findText(picker.getWindow().getDecorView(), "相册").performClick();
        StartSteps.idle(Duration.ofMillis(300));
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), next.getComponent().getClassName());

        // the user picks two pictures in the gallery
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[] {"one.png", "two.png"}) {
            File file = new File(browser.getCacheDir(), name);
            Files.write(file.toPath(), new byte[] {1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setRealPath(file.getPath());
            picked.add(media);
        }
        // The picked files are handed straight to the library's static result listener, standing
        // for the gallery screen returning.
        PictureSelectionConfig.listener.onResult(picked);
        assertTrue(steps.waitFor(() -> page.answer(id) != null, Duration.ofSeconds(10)));
        // "pic" joins the uploaded addresses with commas, one per picked file; both are the same
        // because the server gives the same address for every upload.
        assertEquals("https://cdn0.community-portal.example/served/picked.png,https://cdn0.community-portal.example/served/picked.png",
                new JSONObject(page.answer(id)).getString("pic"));
    }

    @Test
    public void aCancelledVideoPickAnswersEmpty() throws Exception {
        // Only the shooting time is given, and the chooser offers a shoot-video entry.
        String id = page.call(HandlerName.UPLOAD_VIDEO, "{\"shoot_video_max_time\":30}");
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(StartSteps.visibleTexts(picker.getWindow().getDecorView()).contains("拍摄视频"));
        StartSteps.findText(picker.getWindow().getDecorView(), "取消").performClick();
        StartSteps.idle(Duration.ofMillis(300));
        // Cancelling the chooser answers an empty JSON object.
        assertEquals("{}", page.answer(id));
    }

    @Test
    public void locationAllowedAnswersWhereTheLocatorPutsTheUser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With permission and forced location the locator runs in the background; when it finds no
        // place the handler answers latitude and longitude 0, which can take up to 15 s.
        String id = page.call(HandlerName.GET_LOCATION, "{\"isForceLocation\":true}");
        // the map service can't be reached here: the locator finds no place
        assertTrue(steps.waitFor(() -> page.answer(id) != null, Duration.ofSeconds(15)));
        assertEquals("{\"latitude\":0,\"longitude\":0}", page.answer(id));
    }

    @Test
    public void uploadVideoSendsThePickedVideoToStorage() throws Exception {
        afterAPause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // accessid, host and dir tell the handler where to store the video; the upload notice
        // shows once the file is handed over.
        String id = page.call(HandlerName.UPLOAD_VIDEO, "{\"shoot_video_max_time\":30,\"accessid\":\"served-key\","
                + "\"host\":\"https://video-storage.example\",\"dir\":\"served/\"}");
        Dialog picker = ShadowDialog.getLatestDialog();
        StartSteps.findText(picker.getWindow().getDecorView(), "相册").performClick();
        StartSteps.idle(Duration.ofMillis(300));
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        // the user picks a video; the storage service (OSS) can't be reached here: its client
        // error closes the upload notice and answers the page with no video
        File file = new File(browser.getCacheDir(), "clip.mp4");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue(uploading.isShowing());
        assertTrue(StartSteps.visibleTexts(uploading.getWindow().getDecorView()).contains("视频上传中"));
        // The failing storage client can take a long time, hence the 60 s wait; its error must
        // also close the upload notice.
        assertTrue(steps.waitFor(() -> page.answer(id) != null, Duration.ofSeconds(60)));
        assertEquals("{}", page.answer(id));
        assertFalse(uploading.isShowing());
    }
}
