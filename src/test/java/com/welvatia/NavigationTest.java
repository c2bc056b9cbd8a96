/*
 * Checks the navigation that the checkout and order-tracking screens share: the side drawer, its
 * entries, logout and the bottom bar. Each test gets both screens from screens(), runs the same
 * checks on each, and asserts on the next activity that each tap starts. Tests that log out
 * partway through log user 7 back in before the loop moves on, because the next screen's checks
 * assume a logged-in user.
 */
package com.welvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.welvatia.app.SessionManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer, logout and bottom navigation that both screens have. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends ShopTestBase {

    /** Both screens, started by a logged-in user as their callers start them. */
    static List<ActivityController<? extends Activity>> screens() throws InterruptedException {
        // Waiting for the checkout's loading dialog lets its address request finish before the
        // tracking screen is started. The empty intent gives the tracking screen no order number
        // to look up.
        logIn("7");
        ActivityController<PlaceOrder> checkout = start(PlaceOrder.class, PlaceOrderTest.fromCart());
        waitForLoading();
        return Arrays.asList(checkout, start(TrackOrders.class, new Intent()));
    }

    /** Taps the control and checks that it opened the screen. */
    static void assertOpens(View control, Class<? extends Activity> screen) {
        // Each call takes the next recorded start off the queue. A tap that started nothing gives
        // null there and fails at getComponent instead of passing.
        control.performClick();
        assertEquals(screen.getName(), nextStartedActivity().getComponent().getClassName());
    }

    static void settle(DrawerLayout drawer, boolean open) throws InterruptedException {
        waitFor(() -> {
            // computeScroll advances the drawer's slide. Both open and visible must match, so a
            // half-finished slide is not taken as done.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open && drawer.isDrawerVisible(GravityCompat.START) == open;
        });
    }

    static void logOut() {
        // This clears only the flag; the stored user id stays.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(false);
    }

    @Test
    public void menuOpensDrawerAndLogoOrLeavingClosesIt() throws Exception {
        for (ActivityController<? extends Activity> controller : screens()) {
            Activity screen = controller.get();
            DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
            // The drawer must close both after a logo tap and when the screen is paused.
            screen.findViewById(R.id.menu).performClick();
            settle(drawer, true);
            screen.findViewById(R.id.logo).performClick();
            settle(drawer, false);

            screen.findViewById(R.id.menu).performClick();
            settle(drawer, true);
            controller.pause();
            settle(drawer, false);
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        for (ActivityController<? extends Activity> controller : screens()) {
            Activity screen = controller.get();
            assertOpens(screen.findViewById(R.id.nav_home), Home.class);
            assertOpens(screen.findViewById(R.id.nav_about_us), AboutUs.class);
            assertOpens(screen.findViewById(R.id.nav_my_profile), Profile.class);
            assertOpens(screen.findViewById(R.id.nav_enquiry), Enquiry.class);
            assertOpens(screen.findViewById(R.id.nav_feedback), Feedback.class);
            assertOpens(screen.findViewById(R.id.nav_my_address), Address.class);

            // Share is started as a chooser, so the shared text sits on the wrapped intent in
            // EXTRA_INTENT.
            screen.findViewById(R.id.nav_share).performClick();
            Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(screen.getString(R.string.app_link), share.getStringExtra(Intent.EXTRA_TEXT));
            screen.findViewById(R.id.nav_rate).performClick();
            assertEquals("market://details?id=com.welvatia", nextStartedActivity().getDataString());
            // With activity checking on, a start that no activity resolves throws, so the second
            // tap takes the screen's fallback path and shows the toast. Checking is turned off
            // again so the later taps are simply recorded.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            screen.findViewById(R.id.nav_rate).performClick();
            assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

            // Logged out, My address leads to Login. Logging back in restores the state the next
            // screen's checks expect.
            logOut();
            assertOpens(screen.findViewById(R.id.nav_my_address), Login.class);
            logIn("7");
        }
    }

    @Test
    public void trackOrdersAndCartDifferBetweenTheScreens() throws Exception {
        // Index 0 is the checkout and index 1 the tracking screen, in the order screens() builds
        // them.
        List<ActivityController<? extends Activity>> screens = screens();
        Activity checkout = screens.get(0).get();
        assertOpens(checkout.findViewById(R.id.nav_track_orders), TrackOrders.class);
        assertOpens(checkout.findViewById(R.id.cart), Cart.class);
        // Once logged out, the checkout's cart sends the user to Login.
        logOut();
        assertOpens(checkout.findViewById(R.id.cart), Login.class);

        Activity tracking = screens.get(1).get();
        // The tracking screen's cart still opens Cart, even though the user was logged out just
        // above.
        assertOpens(tracking.findViewById(R.id.cart), Cart.class);
        logIn("7");
        // Started with an order number, the tracking screen opens a lookup dialog. Its own Track
        // orders entry then starts another lookup instead of a new screen, which shows as a new
        // dialog and no started activity.
        TrackOrders byNumber = start(TrackOrders.class, new Intent().putExtra("EXTRA_ORDER_NUMBER", "1002")).get();
        Dialog firstLookup = ShadowDialog.getLatestDialog();
        byNumber.findViewById(R.id.nav_track_orders).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstLookup, ShadowDialog.getLatestDialog());
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void logoutAsksThenClearsTheLoginOrKeepsAll() throws Exception {
        for (ActivityController<? extends Activity> controller : screens()) {
            Activity screen = controller.get();
            screen.findViewById(R.id.nav_logout).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure you want to logout?", shadowOf(ask).getMessage().toString());
            // Cancel leaves the session and the screen as they were.
            press(ask, DialogInterface.BUTTON_NEGATIVE);
            assertTrue(new SessionManager(screen).isLoggedIn());
            assertFalse(screen.isFinishing());

            screen.findViewById(R.id.nav_logout).performClick();
            // Confirm clears the flag, opens Login and finishes the screen.
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            assertFalse(new SessionManager(screen).isLoggedIn());
            assertEquals(Login.class.getName(), nextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
            logIn("7");
        }
    }

    @Test
    public void bottomNavigationOpensScreensAndAsksLoggedOutUsersToLogIn() throws Exception {
        for (ActivityController<? extends Activity> controller : screens()) {
            BottomNavigationView navigation = controller.get().findViewById(R.id.bottom_navigation);
            assertOpens(navigation.findViewById(R.id.bn_arrival), Arrivals.class);
            assertOpens(navigation.findViewById(R.id.bn_home), Home.class);
            assertOpens(navigation.findViewById(R.id.bn_orders), Orders.class);
            assertOpens(navigation.findViewById(R.id.bn_profile), Profile.class);

            // Logged out, Orders and Profile both lead to Login instead of their own screens.
            logOut();
            assertOpens(navigation.findViewById(R.id.bn_orders), Login.class);
            assertOpens(navigation.findViewById(R.id.bn_profile), Login.class);
            logIn("7");
        }
    }
}
