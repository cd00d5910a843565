package com.melrora.ver_008;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.network.MessageApi;
import app.network.RetrofitFactory;
import server.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, which is started once for the whole
 * run on the proxy port that the test configuration names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;

    @Before
    public void startServer() {
        // The property lasts for the whole JVM, so the server starts once and later test classes
        // reuse it.
        if (System.getProperties().get("stub.server") == null) {
            System.getProperties().put("stub.server", StubServer.start(Integer.getInteger("http.proxyPort")));
        }
        // Clears any failure status that a previous test set.
        failStatus(0);
        context = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots in a static cache, but every test has its own storage directory
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Registers a new user through the app's own API and stores the login as register does. */
    protected String logIn(String name) throws Exception {
        JsonObject row = RetrofitFactory.createRetrofit().create(MessageApi.class)
                .login("register", name, "sifre1").execute().body().getAsJsonArray("Android").get(0).getAsJsonObject();
        String id = row.get("register_req_id").getAsString();
        PrefsHelper.putString(context, AppConstants.LOGIN_STATUS_KEY, "1");
        PrefsHelper.putString(context, AppConstants.USER_KEY_PREF, id);
        PrefsHelper.putString(context, AppConstants.USER_NAME_KEY, name);
        PrefsHelper.putString(context, AppConstants.USER_ADMIN_TYPE_KEY, row.get("register_user_admin_type").getAsString());
        return id;
    }

    /** Makes the stand-in answer every POST with this HTTP status; 0 answers normally again. */
    protected static void failStatus(int status) {
        System.setProperty("stub.failStatus", String.valueOf(status));
    }

    /** A name no earlier test has registered. */
    protected static String uniqueName(String prefix) {
        // nanoTime modulo 10^9 adds up to nine digits, e.g. oda123456789; it only has to differ
        // from names registered earlier in the run.
        return prefix + System.nanoTime() % 1000000000L;
    }

    /** Runs the main looper until the condition holds, while network threads answer. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep make the 10 s limit; each round first runs pending
        // main-thread work.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The sleep lets network threads deliver their replies before the next idle.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup runs create, start, postCreate, resume and visible, so the screen is fully shown.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity asked to open next, or null. */
    protected static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Keeps only the simple class name: .activity.MainActivity becomes MainActivity.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
