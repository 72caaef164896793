package cn.dordator.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import cn.dordator.shequ.bean.UserToken;
import cn.dordator.shequ.ui.fragmentdialog.PrivacyPolicyDialogFragment;
import standin.ApiServer;
import standin.ExampleHosts;

/**
 * The start as a user makes it, with Robolectric as the host: the launcher opens AppStart, the privacy
 * dialog shows on first entry and is confirmed, and AppStart hands on to MainActivity. The app's hosts
 * are pointed at the API stand-in, which answers from a folder of answer files.
 */
public final class StartSteps {

    public final ApiServer server;
    ActivityController<AppStart> start;
    MainActivity main;
    /** MainActivity's lifecycle, which the system moves as other screens come over it (LoginSteps). */
    ActivityController<MainActivity> mainController;

    public StartSteps(File answers) throws IOException {
        // a new start holds no user in memory: Robolectric keeps the app's statics from test to test
        UserToken.setCurrentToken(null);
        server = new ApiServer(answers, 0);
        ExampleHosts.pointAt(server.getPort());
    }

    /** The launcher's intent to AppStart, then its splash animation. */
    public AppStart launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        start = Robolectric.buildActivity(AppStart.class, launcher).setup();
        idle(Duration.ofSeconds(2));
        return start.get();
    }

    /** The privacy dialog that AppStart shows on first entry, or null. */
    public PrivacyPolicyDialogFragment privacyDialog() {
        Fragment f = start.get().getSupportFragmentManager()
                .findFragmentByTag(PrivacyPolicyDialogFragment.class.getSimpleName());
        return (PrivacyPolicyDialogFragment) f;
    }

    /** Confirms the privacy dialog and follows AppStart to the screen it starts. */
    public MainActivity confirmAndOpenMain() {
        DialogFragment dialog = privacyDialog();
        dialog.requireDialog().findViewById(R.id.btn_confirm).performClick();
        idle(Duration.ofMillis(500));
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("AppStart started " + next + " instead of MainActivity");
        }
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainController.get();
        idle(Duration.ofMillis(500));
        return main;
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    public boolean waitFor(BooleanSupplier condition, Duration atMost) {
        long end = System.nanoTime() + atMost.toNanos();
        while (System.nanoTime() < end) {
            idle(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Scrolls (again, as answers come in and the list grows) until the activity shows every one of the texts, up to 10 s. */
    public boolean showsScrolled(Activity a, Runnable scroll, String... texts) {
        return waitFor(() -> {
            scroll.run();
            return visibleTexts(content(a)).containsAll(List.of(texts));
        }, Duration.ofSeconds(10));
    }

    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The texts that the views under root show, in order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first view of this type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View content(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Builds and sets up the activity that from started last (waiting for it up to 10 s), as the system would, then idles. */
    public <T extends Activity> T follow(Activity from) {
        if (shadowOf(from).peekNextStartedActivity() == null) {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, Duration.ofSeconds(10));
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from + " started no activity");
        }
        return open(next);
    }

    /** Builds and sets up the activity that the intent names, then idles. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
            idle(Duration.ofMillis(500));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown text view under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A copy of the answers folder /answers/NAME in a new temporary folder, for a test that changes an answer in it. */
    public static Path copyOfAnswers(String name) throws Exception {
        Path from = Path.of(StartSteps.class.getResource("/answers/" + name).toURI());
        Path to = Files.createTempDirectory(name);
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(file, to.resolve(from.relativize(file).toString()));
            }
        }
        return to;
    }

    /**
     * Takes "拍照" in the photo sheet that the page shows: the camera gets the capture file's content
     * Uri with its grant, and no other app may write the file (the check waits a little for a change
     * of mode that another process would make).
     */
    public static void takePhotoKeptFromOtherApps(Activity page) throws Exception {
        View take = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        while (!take.hasOnClickListeners()) {
            take = (View) take.getParent();
        }
        take.performClick();
        Intent capture = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        File photo = new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(photo.isFile());
        Thread.sleep(500);
        assertFalse(Files.getPosixFilePermissions(photo.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    /** Draws the view into a PNG file (Robolectric's native graphics mode). */
    public static void savePicture(View v, File file) throws IOException {
        int w = v.getWidth() > 0 ? v.getWidth() : 1080;
        int h = v.getHeight() > 0 ? v.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

}
