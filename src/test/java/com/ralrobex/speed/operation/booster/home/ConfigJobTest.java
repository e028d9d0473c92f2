/*
 * Checks how the app and upgrade configs are loaded and refreshed. Each ConfigHolder starts from
 * its bundled asset and prefers a saved file only when that file carries a higher version. An app
 * start asks the config server with the version it has loaded. A MockWebServer takes the server's
 * place once ApiClient points at its URL. A repeated app start is simulated by clearing both
 * managers' static config fields by reflection and calling onCreate again. Both tests leave
 * app_config.json in the sandbox's files directory, so the cleanup after each test resets the base
 * URL and the managers.
 */
package com.ralrobex.speed.operation.booster.home;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import com.brivetix.app.config.jsonbean.AppConfigBean;
import com.google.gson.Gson;
import com.ralrobex.speed.operation.booster.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bootstrap.ApiClient;
import app.bootstrap.AppConfigManager;
import app.bootstrap.ConfigHolder;
import app.bootstrap.UpgradeConfigManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 19: the configs from the asset, the saved file and the config server. */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobTest {

    @After
    public void backToTheSetting() throws Exception {
        // Undoes the base URL set in the first test, whose mock server is shut down by the time
        // this runs.
        ApiClient.setBaseUrl(null);
        // Also clears the managers' cached holders, so the next test's first access does not see
        // version 7 or 9 left from here.
        forgetConfigs();
    }

    @Test
    public void startFetchesANewerConfigWhichTheNextStartReads() throws Exception {
        // The sandbox's own start loads first and asks the server of the setting.
        AppTestSupport.waitUntil(() -> AppConfigManager.getConfig().getVersion() == 1
                && UpgradeConfigManager.getConfig().getVersion() == 1);
        // Copy-on-write, because the dispatcher records paths on the server's threads while the
        // test thread reads the size and sublists.
        List<String> asked = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path is recorded, including those answered with code 1, so the second
                // start can be checked for exactly two new requests.
                asked.add(request.getPath());
                // Newer only for the assets' versions, so each request must carry the loaded one.
                return new MockResponse().setBody(request.getPath().equals("/config/app?version=1")
                        ? "{\"code\":0,\"data\":{\"version\":7,\"segmentId\":\"fresh\"}}"
                        : request.getPath().equals("/config/upgrade?version=1")
                        ? "{\"code\":0,\"data\":{\"version\":4}}" : "{\"code\":1}");
            }
        });
        server.start();
        // Only from here on do app starts reach the mock server; the version-1 wait above ran
        // against the server of the setting.
        ApiClient.setBaseUrl(server.url("/").toString());
        startApp();
        // Versions 7 and 4 can only come from the mock, which sends them only when asked with
        // version=1, the assets' versions.
        AppTestSupport.waitUntil(() -> AppConfigManager.getConfig().getVersion() == 7
                && UpgradeConfigManager.getConfig().getVersion() == 4);
        // The fetched app config is persisted in this file, and the next start has to read it
        // back.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_config.json");
        assertTrue(saved.exists());

        // Marks where the second start's requests begin in the shared list.
        int firstStart = asked.size();
        startApp();
        // Each manager asks once, so two new paths mark the end of the second start's fetches.
        AppTestSupport.waitUntil(() -> asked.size() == firstStart + 2);
        server.shutdown();
        // segmentId "fresh" existed only in the version-7 reply, and the second start's requests
        // got code 1, so reading it proves the saved file was loaded.
        assertEquals("fresh", AppConfigManager.getConfig().getSegmentId());
        assertEquals(4, UpgradeConfigManager.getConfig().getVersion());
        // The second start asks with the versions it loaded, 7 and 4, not the asset's 1. A set is
        // compared because the two requests may arrive in either order.
        assertEquals(new HashSet<>(Arrays.asList("/config/app?version=7", "/config/upgrade?version=4")),
                new HashSet<>(asked.subList(firstStart, asked.size())));
        // Without the saved file the next start falls back to the asset, version 1 with segmentId
        // "default", and the server is already down.
        assertTrue(saved.delete());
        startApp();
        AppTestSupport.waitUntil(() -> AppConfigManager.getConfig().getVersion() == 1);
        assertEquals("default", AppConfigManager.getConfig().getSegmentId());
    }

    @Test
    public void holderTakesTheNewerOfFileAndAssetElseTheDefault() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The default bean is what load keeps when neither the asset nor the file gives a config.
        ConfigHolder<AppConfigBean> holder = new ConfigHolder<>(new AppConfigBean(), "app_config.json");
        holder.load();
        // No file yet, so the asset's version 1 is current.
        assertEquals(1, holder.getCurrent().getVersion());
        // Version 5 beats the asset's 1, so the file wins.
        write(app, "{\"version\":5,\"segmentId\":\"file\"}");
        holder.load();
        assertEquals("file", holder.getCurrent().getSegmentId());
        // An equal version does not replace the asset: 1 against 1 keeps segmentId "default".
        write(app, "{\"version\":1,\"segmentId\":\"file\"}");
        holder.load();
        assertEquals("default", holder.getCurrent().getSegmentId());
        // Unparsable content falls back to the asset, and the bad file is deleted, as checked two
        // lines down.
        write(app, "not a config");
        holder.load();
        assertEquals(1, holder.getCurrent().getVersion());
        assertFalse(new File(app.getFilesDir(), "app_config.json").exists());

        // With no asset and no file under this name, load keeps the default bean, whose version is
        // 0.
        ConfigHolder<AppConfigBean> none = new ConfigHolder<>(new AppConfigBean(), "no_such_config.json");
        none.load();
        assertEquals(0, none.getCurrent().getVersion());
        // An empty file is ignored in the same way, and the default stays at version 0.
        app.openFileOutput("no_such_config.json", Context.MODE_PRIVATE).close();
        none.load();
        assertEquals(0, none.getCurrent().getVersion());

        // A bean without a version is refused and update returns false.
        assertFalse(holder.update(new Gson().fromJson("{segmentId:'unversioned'}", AppConfigBean.class)));
        // A versioned bean is accepted and written to app_config.json, so a fresh holder for that
        // name loads version 9 from the file over the asset's 1.
        assertTrue(holder.update(new Gson().fromJson("{version:9}", AppConfigBean.class)));
        ConfigHolder<AppConfigBean> next = new ConfigHolder<>(new AppConfigBean(), "app_config.json");
        next.load();
        assertEquals(9, next.getCurrent().getVersion());
    }

    /**
     * Always targets app_config.json; MODE_PRIVATE replaces any earlier content.
     */
    private static void write(Context context, String json) throws Exception {
        try (FileOutputStream out = context.openFileOutput("app_config.json", Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A process start: the managers hold nothing yet and MyApp starts again. */
    private static void startApp() throws Exception {
        forgetConfigs();
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
    }

    /**
     * The private static field must be named config in both managers, or getDeclaredField throws
     * NoSuchFieldException; a null target is passed because the field is static.
     */
    private static void forgetConfigs() throws Exception {
        for (Class<?> manager : new Class<?>[]{AppConfigManager.class, UpgradeConfigManager.class}) {
            Field field = manager.getDeclaredField("config");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
