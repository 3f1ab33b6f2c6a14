package testsupport;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.common.utils.VelbevioUpdateManager;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application; the app's singletons would keep the last one's
 * preferences, activities and context. Tests call reset() first.
 */
public final class Fresh {

    public static void reset() throws Exception {
        Field instance = DaoSharedPreferences.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        VelbevioUpdateManager.isDownloading = false;
        // Public folders such as Download lie in external storage, as on a device; FileProvider
        // keeps the folders of the first application it served.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Field activities = Class.forName("com.blankj.utilcode.util.Utils").getDeclaredField("ACTIVITIES");
        activities.setAccessible(true);
        ((java.util.List<?>) activities.get(null)).clear();
        // ARouter starts once per process and keeps the first application as its context.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
    }
}
