/*
 * Checks the checkout screen end to end against the test server. It covers the amounts passed in
 * from the cart, the cart rows read from the local database, the saved addresses fetched for the
 * session's user, adding an address, coupons, and the intent handed to Payment. Each test sets up
 * server data and the session before starting the screen, because the screen reads both while
 * starting. Helpers then tap controls and wait for the loading dialog that each request shows.
 */
package com.welvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest extends ShopTestBase {

    /** The intent the cart starts the checkout with. */
    static Intent fromCart() {
        // All amounts travel as strings. The grand total 550 is the total 500 plus the service
        // charge 50, and the tooltip carries HTML markup.
        return new Intent().putExtra("sTotal", "500").putExtra("sGrandTotal", "550")
                .putExtra("sServiceCharge", "50").putExtra("sTooltip", "Free delivery above <b>₹1000</b>");
    }

    /** Starts the checkout as the cart does, and waits for the saved addresses. */
    static PlaceOrder checkout() throws InterruptedException {
        PlaceOrder screen = start(PlaceOrder.class, fromCart()).get();
        // Starting the screen begins the address request, so waiting for its loading dialog means
        // the list is filled before the caller checks it.
        waitForLoading();
        return screen;
    }

    /** Saves an address for user 7 on the server, as the address screen would. */
    void saveAddressOfUser7() throws Exception {
        // The form leaves out the landmark, and the values are URL-encoded, so + stands for a
        // space.
        post("addAddress.php", "user_id=7&user_name=Asha&user_contact=9876543210&user_add=1+Main+St&pin_code=411001");
    }

    static String row(PlaceOrder screen, int listId, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        // Rows appear only after the request fills the list and it is laid out, so this waits for
        // the holder before reading its text.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.row_text);
    }

    @Test
    public void showsAmountsCartAndSavedAddresses() throws Exception {
        // This address includes a landmark, so the row shows five non-empty lines.
        post("addAddress.php", "user_id=7&user_name=Asha&user_contact=9876543210&user_add=1+Main+St&landmark=Park&pin_code=411001");
        logIn("7");
        ContentValues tea = new ContentValues();
        tea.put("name", "Tea");
        tea.put("quantity", "2");
        tea.put("price", "240");
        // The cart row must be in the database before the screen starts, since the test expects
        // the screen to read the cart while starting.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("cart", null, tea);

        PlaceOrder screen = checkout();

        View window = screen.getWindow().getDecorView();
        // Amounts are shown with a rupee prefix exactly as passed in, and the coupon discount
        // starts at zero.
        assertEquals("₹500", text(window, R.id.total));
        assertEquals("₹50", text(window, R.id.delivery_charge));
        assertEquals("₹0", text(window, R.id.coupon_discount));
        assertEquals("₹550", text(window, R.id.final_total));
        assertEquals("Tea × 2   ₹240", row(screen, R.id.recycler_view, 0));
        assertEquals("Asha\n9876543210\n1 Main St\nPark\n411001", row(screen, R.id.address_recycler_view, 0));
        // With at least one address, the selection header shows and the empty message hides.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_select).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void userWithoutAddressesSeesNoResultAndFailedConnectionIsSaid() throws Exception {
        // Nothing is posted for user 8, so the server holds no address for this user.
        logIn("8");
        PlaceOrder screen = checkout();
        assertEquals(View.GONE, screen.findViewById(R.id.add_select).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result).getVisibility());

        // With the server down the request fails, and the screen shows a connection toast instead
        // of the list.
        server.stop(0);
        screen = checkout();
        assertEquals("Internet connection is not proper", ShadowToast.getTextOfLatestToast());

        // startServer picks a new port and updates the base URL. The test expects the screen that
        // is already open to reach the new server.
        startServer();
        addAddress(screen, "Ravi", "9876543210", "2 Hill Rd", "", "411002");
        waitForLoading();
        // The address appears in the list only after the confirmation dialog's OK has run.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ravi\n9876543210\n2 Hill Rd\n\n411002", row(screen, R.id.address_recycler_view, 0));
    }

    static void tapFirstAddress(PlaceOrder screen) throws InterruptedException {
        // Waits for the row to exist before clicking it.
        row(screen, R.id.address_recycler_view, 0);
        ((RecyclerView) screen.findViewById(R.id.address_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    static void placeOrder(PlaceOrder screen) {
        screen.findViewById(R.id.place_order).performClick();
    }

    @Test
    public void tappedAddressIsHandedToPayment() throws Exception {
        saveAddressOfUser7();
        logIn("7");
        PlaceOrder screen = checkout();

        // With no address tapped, placing the order only shows a toast and starts nothing.
        placeOrder(screen);
        assertEquals("Please Select Address", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStartedActivity());

        tapFirstAddress(screen);
        placeOrder(screen);
        Intent payment = nextStartedActivity();
        assertEquals(Payment.class.getName(), payment.getComponent().getClassName());
        // sID comes from the session, and sAddID is expected to be 1 for the single saved address.
        // sCoupon is empty because no coupon is applied, and the totals echo the cart's extras.
        assertEquals("7", payment.getStringExtra("sID"));
        assertEquals("1", payment.getStringExtra("sAddID"));
        assertEquals("50", payment.getStringExtra("sServiceCharge"));
        assertEquals("", payment.getStringExtra("sCoupon"));
        assertEquals("500", payment.getStringExtra("sTotal"));
        assertEquals("550", payment.getStringExtra("sFinalAmount"));
    }

    /** Opens the add-address dialog, fills it and presses Add. */
    static void addAddress(PlaceOrder screen, String name, String mobile, String address, String landmark, String pin) {
        screen.findViewById(R.id.add_new_address).performClick();
        // Once the button is clicked, the add dialog is the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.et_mobile)).setText(mobile);
        ((TextView) dialog.findViewById(R.id.et_address)).setText(address);
        ((TextView) dialog.findViewById(R.id.et_landmark)).setText(landmark);
        ((TextView) dialog.findViewById(R.id.et_pin_code)).setText(pin);
        dialog.findViewById(R.id.bt_add).performClick();
    }

    @Test
    public void addressDialogChecksFieldsAndAddsTheAddress() throws Exception {
        logIn("9");
        PlaceOrder screen = checkout();

        // An empty address fails the required-fields check. The landmark is also empty here, but a
        // later call shows it is optional.
        addAddress(screen, "Ravi", "9876543210", "", "", "411002");
        assertEquals("All Fields Required", ShadowToast.getTextOfLatestToast());
        // A five-digit mobile number fails the number check.
        addAddress(screen, "Ravi", "98765", "2 Hill Rd", "", "411002");
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());

        addAddress(screen, "Ravi", "9876543210", "2 Hill Rd", "", "411002");
        waitForLoading();
        AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Address added", shadowOf(added).getMessage().toString());
        press(added, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ravi\n9876543210\n2 Hill Rd\n\n411002", row(screen, R.id.address_recycler_view, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.no_result).getVisibility());

        // No row is tapped, yet the order goes ahead with id 1, so a newly added address is
        // expected to count as selected.
        placeOrder(screen);
        assertEquals("1", nextStartedActivity().getStringExtra("sAddID"));
    }

    @Test
    public void serverRefusalOfAnAddressIsShown() throws Exception {
        // There is no logIn here, so the session holds no user id, and the server's refusal
        // reaches the user as a toast.
        PlaceOrder screen = checkout();
        addAddress(screen, "Ravi", "9876543210", "2 Hill Rd", "", "411002");
        waitForLoading();
        assertEquals("user_id is required", ShadowToast.getTextOfLatestToast());
    }

    static AlertDialog couponAnswer() throws InterruptedException {
        // Must be called right after the coupon request starts, while its loading dialog is still
        // the latest one.
        waitForLoading();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void refusedCouponShowsFailedWithTheServersMessage() throws Exception {
        saveAddressOfUser7();
        logIn("7");
        PlaceOrder screen = checkout();
        ((TextView) screen.findViewById(R.id.et_coupon)).setText(" NOPE ");
        screen.findViewById(R.id.iv_apply).performClick();

        AlertDialog answer = couponAnswer();
        assertEquals("Failed", shadowOf(answer).getTitle().toString());
        assertEquals("Invalid coupon code", shadowOf(answer).getMessage().toString());
        press(answer, DialogInterface.BUTTON_POSITIVE);
        // After a refusal the field stays editable and the final total is unchanged.
        assertTrue(screen.findViewById(R.id.et_coupon).isEnabled());
        assertEquals("₹550", text(screen.getWindow().getDecorView(), R.id.final_total));

        tapFirstAddress(screen);
        placeOrder(screen);
        assertEquals("", nextStartedActivity().getStringExtra("sCoupon"));
    }

    @Test
    public void couponFromGoActionAppliesAndUnApplyRestoresAll() throws Exception {
        saveAddressOfUser7();
        logIn("7");
        PlaceOrder screen = checkout();
        View window = screen.getWindow().getDecorView();
        EditText coupon = screen.findViewById(R.id.et_coupon);
        coupon.setText("WELCOME10");
        // The keyboard's Go action applies the coupon just as the apply icon does.
        coupon.onEditorAction(EditorInfo.IME_ACTION_GO);

        AlertDialog answer = couponAnswer();
        assertEquals("Successful", shadowOf(answer).getTitle().toString());
        press(answer, DialogInterface.BUTTON_POSITIVE);
        // An applied coupon locks the field and swaps the apply icon for the un-apply icon.
        assertFalse(coupon.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_apply).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_un_apply).getVisibility());
        assertEquals("₹50", text(window, R.id.coupon_discount));
        // The discounted total shows as 500.0 because 550 minus 50 is computed as a decimal. The
        // untouched total is shown as the string passed in, ₹550.
        assertEquals("₹500.0", text(window, R.id.final_total));
        tapFirstAddress(screen);
        placeOrder(screen);
        assertEquals("WELCOME10", nextStartedActivity().getStringExtra("sCoupon"));

        // Un-applying clears the code, unlocks the field and restores all four amounts.
        screen.findViewById(R.id.iv_un_apply).performClick();
        assertTrue(coupon.isEnabled());
        assertEquals("", coupon.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_apply).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_un_apply).getVisibility());
        assertEquals("₹500", text(window, R.id.total));
        assertEquals("₹50", text(window, R.id.delivery_charge));
        assertEquals("₹0", text(window, R.id.coupon_discount));
        assertEquals("₹550", text(window, R.id.final_total));
        // The address tapped earlier stays selected, so the order goes through again, now with no
        // coupon.
        placeOrder(screen);
        assertEquals("", nextStartedActivity().getStringExtra("sCoupon"));
    }

    @Test
    public void infoIconShowsTheDeliveryTooltip() throws Exception {
        PlaceOrder screen = checkout();
        screen.findViewById(R.id.info).performClick();
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        // The tooltip's HTML is rendered, so the bold tags do not appear in its text.
        assertEquals("Free delivery above ₹1000", ((TextView) tooltip.getContentView()).getText().toString());
    }
}
