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
        logIn("7");
        ActivityController<PlaceOrder> checkout = start(PlaceOrder.class, PlaceOrderTest.fromCart());
        waitForLoading();
        return Arrays.asList(checkout, start(TrackOrders.class, new Intent()));
    }

    static void assertStarted(Class<? extends Activity> screen) {
        assertEquals(screen.getName(), nextStartedActivity().getComponent().getClassName());
    }

    static void settle(DrawerLayout drawer, boolean open) throws InterruptedException {
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open && drawer.isDrawerVisible(GravityCompat.START) == open;
        });
    }

    static void logOut() {
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(false);
    }

    @Test
    public void menuOpensDrawerAndLogoOrLeavingClosesIt() throws Exception {
        for (ActivityController<? extends Activity> controller : screens()) {
            Activity screen = controller.get();
            DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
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
            screen.findViewById(R.id.nav_home).performClick();
            assertStarted(Home.class);
            screen.findViewById(R.id.nav_about_us).performClick();
            assertStarted(AboutUs.class);
            screen.findViewById(R.id.nav_my_profile).performClick();
            assertStarted(Profile.class);
            screen.findViewById(R.id.nav_enquiry).performClick();
            assertStarted(Enquiry.class);
            screen.findViewById(R.id.nav_feedback).performClick();
            assertStarted(Feedback.class);
            screen.findViewById(R.id.nav_my_address).performClick();
            assertStarted(Address.class);

            screen.findViewById(R.id.nav_share).performClick();
            Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(screen.getString(R.string.app_link), share.getStringExtra(Intent.EXTRA_TEXT));
            screen.findViewById(R.id.nav_rate).performClick();
            assertEquals("market://details?id=com.welvatia", nextStartedActivity().getDataString());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            screen.findViewById(R.id.nav_rate).performClick();
            assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

            logOut();
            screen.findViewById(R.id.nav_my_address).performClick();
            assertStarted(Login.class);
            logIn("7");
        }
    }

    @Test
    public void trackOrdersAndCartDifferBetweenTheScreens() throws Exception {
        List<ActivityController<? extends Activity>> screens = screens();
        Activity checkout = screens.get(0).get();
        checkout.findViewById(R.id.nav_track_orders).performClick();
        assertStarted(TrackOrders.class);
        checkout.findViewById(R.id.cart).performClick();
        assertStarted(Cart.class);
        logOut();
        checkout.findViewById(R.id.cart).performClick();
        assertStarted(Login.class);

        Activity tracking = screens.get(1).get();
        tracking.findViewById(R.id.cart).performClick();
        assertStarted(Cart.class);
        logIn("7");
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
            press(ask, DialogInterface.BUTTON_NEGATIVE);
            assertTrue(new SessionManager(screen).isLoggedIn());
            assertFalse(screen.isFinishing());

            screen.findViewById(R.id.nav_logout).performClick();
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            assertFalse(new SessionManager(screen).isLoggedIn());
            assertStarted(Login.class);
            assertTrue(screen.isFinishing());
            logIn("7");
        }
    }

    @Test
    public void bottomNavigationOpensScreensAndAsksLoggedOutUsersToLogIn() throws Exception {
        for (ActivityController<? extends Activity> controller : screens()) {
            BottomNavigationView navigation = controller.get().findViewById(R.id.bottom_navigation);
            navigation.findViewById(R.id.bn_arrival).performClick();
            assertStarted(Arrivals.class);
            navigation.findViewById(R.id.bn_home).performClick();
            assertStarted(Home.class);
            navigation.findViewById(R.id.bn_orders).performClick();
            assertStarted(Orders.class);
            navigation.findViewById(R.id.bn_profile).performClick();
            assertStarted(Profile.class);

            logOut();
            navigation.findViewById(R.id.bn_orders).performClick();
            assertStarted(Login.class);
            navigation.findViewById(R.id.bn_profile).performClick();
            assertStarted(Login.class);
            logIn("7");
        }
    }
}
