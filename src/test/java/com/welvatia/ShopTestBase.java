/*
 * Shared setup for the screen tests: each test gets a fresh local HTTP server with the app's base
 * URL pointed at it. It also gives helpers to write the session, start screens, drive the main
 * looper and read views. Requests finish off the main thread, so tests wait by idling the main
 * looper in short steps until a condition holds.
 */
package com.welvatia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

/** Starts the shop server's stand-in for each test and points the app at it. */
public abstract class ShopTestBase {

    /**
     * Replaced on each start, so stopServer stops the latest server even after a test restarts it.
     */
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        server = ShopServer.start(0);
        UrlJsonFile.URL_Main = "http://127.0.0.1:" + server.getAddress().getPort() + "/android_apis/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Writes the session as the login screen leaves it. */
    static void logIn(String userId) {
        // Writes the same file and keys as SessionManager, including the user id, which setLogin
        // never writes. If those names change, this must change too.
        RuntimeEnvironment.getApplication().getSharedPreferences("WelvatiaSession", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("userId", userId).commit();
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of idling plus a 10 ms sleep, about five seconds plus the work
        // itself. After that the final check fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the screen as Android does: created, started, resumed and shown. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setClass points the caller's intent at the screen and keeps its extras. setup runs
        // create, start and resume, then makes the screen visible.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    /** Waits for the request behind the latest loading dialog to finish. */
    static void waitForLoading() throws InterruptedException {
        // The latest dialog is taken at the moment of the call, so the call must follow the
        // request's start. If that dialog is already closed, this returns at once.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    /** Presses a dialog's button and lets its handler run. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers may post work to the main looper, so idling runs that work before the
        // test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Intent nextStartedActivity() {
        // Takes the next recorded start off the queue and returns null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Posts a form to the server, as another device of the same user would. */
    void post(String endpoint, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlJsonFile.URL_Main + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the whole response makes the request complete before the test goes on.
        connection.getInputStream().readAllBytes();
    }
}
