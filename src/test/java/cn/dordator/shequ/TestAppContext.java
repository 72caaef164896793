package cn.dordator.shequ;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;
import java.util.Map;

import cn.dordator.shequ.utils.Utils;

/**
 * The application as Robolectric creates it for each test (it takes the class named Test + the
 * manifest's application class when there is one). A test is a new start of the process, but the JVM
 * keeps the statics that the app, Glide and FileProvider (the folders of its paths) hold once per
 * process: they start again here, as in a new process, before AppContext.onCreate reads them.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        Utils.firstEnterFlag = true;
        try {
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
