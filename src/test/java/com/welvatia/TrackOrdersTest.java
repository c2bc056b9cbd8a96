/*
 * Checks the order-tracking screen: it sends logged-out users to login, looks up an order number
 * passed in the intent or typed in, shows the stage dates and hides later stages, and loads a
 * status image. tracking() logs in user 7 before starting the screen. Image checks poll until
 * Glide has set a drawable with the expected pixel.
 */
package com.welvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackOrdersTest extends ShopTestBase {

    static TrackOrders tracking(Intent intent) {
        // The login must come before the start, since a logged-out start goes straight to Login.
        logIn("7");
        return start(TrackOrders.class, intent).get();
    }

    /** The colour in the middle of the status image, once Glide has loaded one. */
    static int statusColour(ImageView image) {
        Drawable drawable = image.getDrawable();
        // Reads the pixel at (1, 1), and returns 0 while there is no drawable yet so that waitFor
        // keeps polling. getCurrent unwraps the drawable Glide sets so its bitmap can be read.
        return drawable == null ? 0 : ((GlideBitmapDrawable) drawable.getCurrent()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        // No session is written, so the screen starts Login and finishes itself.
        TrackOrders screen = start(TrackOrders.class, new Intent()).get();
        assertEquals(Login.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void orderNumberFromTheIntentIsTrackedAtOnce() throws Exception {
        TrackOrders screen = tracking(new Intent().putExtra("EXTRA_ORDER_NUMBER", "1002"));
        // The lookup starts during creation, so its loading dialog is already the latest one.
        waitForLoading();
        assertEquals("2026-12-10", text(screen.getWindow().getDecorView(), R.id.date_one));
        assertEquals("2026-12-11", text(screen.getWindow().getDecorView(), R.id.date_two));
        // Dates show up to the stage the order has reached, and the later stages are hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.date_two).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.date_three).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_order).getVisibility());
        ImageView image = screen.findViewById(R.id.image_view);
        // The image loads after the lookup, so this polls until the expected pixel value appears.
        waitFor(() -> statusColour(image) == 0xFFF9A825);
    }

    @Test
    public void unknownOrderShowsNoOrderAndFailedConnectionIsSaid() throws Exception {
        TrackOrders screen = tracking(new Intent().putExtra("EXTRA_ORDER_NUMBER", "999"));
        waitForLoading();
        // An unknown order shows the no-order view and hides the main tracking layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_order).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relative_main).getVisibility());

        server.stop(0);
        tracking(new Intent().putExtra("EXTRA_ORDER_NUMBER", "1002"));
        waitForLoading();
        assertEquals("Internet connection is not proper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedOrderNumberIsCheckedTrimmedAndTracked() throws Exception {
        TrackOrders screen = tracking(new Intent());
        EditText field = screen.findViewById(R.id.edit_text);
        // Spaces alone count as empty: the field gets an error and no loading dialog appears, so
        // no request is made.
        field.setText("   ");
        screen.findViewById(R.id.track).performClick();
        assertEquals(screen.getString(R.string.invalid_order_number), field.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // The surrounding spaces are expected to be trimmed before the lookup.
        field.setText(" 1001 ");
        screen.findViewById(R.id.track).performClick();
        waitForLoading();
        // A successful lookup clears the earlier error and shows the fourth stage's date.
        assertNull(field.getError());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.date_four).getVisibility());
        assertEquals("2026-12-05", text(screen.getWindow().getDecorView(), R.id.date_four));
        ImageView image = screen.findViewById(R.id.image_view);
        waitFor(() -> statusColour(image) == 0xFF2E7D32);
    }
}
