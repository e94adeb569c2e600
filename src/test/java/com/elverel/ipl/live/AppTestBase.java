/*
 * Shared set-up for the app tests. One MockWebServer per test class answers the app's API calls
 * from a map of paths to replies and keeps every request it receives for the tests to check.
 * Before each test the stored replies, requests and image addresses are emptied, Firebase is
 * initialised again as the manifest's provider would do it, and Glide's web loader is replaced by
 * one that only records addresses. Tests register replies with reply, open screens with start, and
 * then call waitFor to run the main looper until the expected state appears.
 */
package com.elverel.ipl.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the real app against a MockWebServer on this machine (api.base.url, set before Robolectric
 * makes MyApplication), does Android's part that Robolectric leaves out (FirebaseInitProvider), and
 * records the image addresses that Glide is asked to fetch instead of fetching them.
 */
public abstract class AppTestBase {
    static MockWebServer server;
    /**
     * Keys are encoded paths with a leading slash, such as "/dashboard_status". Query strings are
     * not part of the key, so one reply answers every query on its path. The dispatcher reads the
     * map on the server's threads, hence the concurrent map.
     */
    static final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    /**
     * Written on the server's threads and read on the test thread, hence copy-on-write lists.
     */
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    static final List<String> images = new CopyOnWriteArrayList<>();
    protected Application app;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // A path with no registered reply gets an HTTP 404 with an empty body.
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system choose a free port, and url below then reports the port it chose.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base.url", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.shutdown();
    }

    @Before
    public void setUpAndroid() {
        // Cleared for each test because the collections are static and would otherwise carry
        // earlier tests' requests into counts such as requestsTo.
        replies.clear();
        requests.clear();
        images.clear();
        app = RuntimeEnvironment.getApplication();
        // Drops the previous test's FirebaseApp so the provider can initialise a new one for this
        // test's application.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, BuildConfig.APPLICATION_ID + ".firebaseinitprovider");
        // tearDown discards the previous Glide instance, so Glide.get builds a fresh one for this
        // application and the recording loader goes into its registry.
        Glide.tearDown();
        Glide.get(app).getRegistry().replace(GlideUrl.class, InputStream.class, new RecordingLoader());
    }

    /** Answers GET/POST /path with the JSON, written with ' for ". */
    static void reply(String path, String json) {
        // Every ' becomes ", including any inside values, so reply("x", "{'a':1}") serves {"a":1}
        // at /x.
        replies.put("/" + path, new MockResponse().setBody(json.replace('\'', '"')));
    }

    static void reply(String path, MockResponse response) {
        replies.put("/" + path, response);
    }

    /**
     * Matches the exact path without its query and sees only requests made since the last
     * setUpAndroid.
     */
    static long requestsTo(String path) {
        return requests.stream().filter(r -> r.getRequestUrl().encodedPath().equals("/" + path)).count();
    }

    void noNetwork() {
        // With no active network, AppUtils.isNetworkAvailable returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lets the main looper run, its clock included, until done or 10 s of waiting. */
    static void waitFor(BooleanSupplier done) {
        // 500 rounds of 20 ms give the 10 s limit. Each sleep lets other threads work, and each
        // idleFor moves the looper clock 20 ms so delayed messages run too.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more after the loop, so a state reached in the last round
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // onCreate and onResume code has run by the time this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * isShown is true only when the view and every ancestor are visible and attached to a window.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** Glide's loader of web addresses, replaced: keeps each address and fetches nothing. */
    static class RecordingLoader implements ModelLoaderFactory<GlideUrl, InputStream>,
            ModelLoader<GlideUrl, InputStream>, DataFetcher<InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
            return this;
        }

        @Override
        public void teardown() {
        }

        @Override
        public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
            // Called for each load request before any fetch, so the address is recorded even
            // though the load then fails.
            images.add(url.toStringUrl());
            return new LoadData<>(url, this);
        }

        @Override
        public boolean handles(GlideUrl url) {
            return true;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            // Every load fails, so no network is used and Glide falls back to whatever error image
            // the request sets.
            callback.onLoadFailed(new IOException("no image fetch in tests"));
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
