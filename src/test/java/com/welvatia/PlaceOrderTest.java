package com.welvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest extends ShopTestBase {

    /** Starts the checkout as the cart does, and waits for the saved addresses. */
    static PlaceOrder checkout() throws InterruptedException {
        PlaceOrder screen = start(PlaceOrder.class, new Intent().putExtra("sTotal", "500").putExtra("sGrandTotal", "550")
                .putExtra("sServiceCharge", "50").putExtra("sTooltip", "Free delivery above <b>₹1000</b>")).get();
        waitForLoading();
        return screen;
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String row(PlaceOrder screen, int listId, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.row_text);
    }

    @Test
    public void showsAmountsCartAndSavedAddresses() throws Exception {
        post("addAddress.php", "user_id=7&user_name=Asha&user_contact=9876543210&user_add=1+Main+St&landmark=Park&pin_code=411001");
        logIn("7");
        ContentValues tea = new ContentValues();
        tea.put("name", "Tea");
        tea.put("quantity", "2");
        tea.put("price", "240");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("cart", null, tea);

        PlaceOrder screen = checkout();

        View window = screen.getWindow().getDecorView();
        assertEquals("₹500", text(window, R.id.total));
        assertEquals("₹50", text(window, R.id.delivery_charge));
        assertEquals("₹0", text(window, R.id.coupon_discount));
        assertEquals("₹550", text(window, R.id.final_total));
        assertEquals("Tea × 2   ₹240", row(screen, R.id.recycler_view, 0));
        assertEquals("Asha\n9876543210\n1 Main St\nPark\n411001", row(screen, R.id.address_recycler_view, 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_select).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void userWithoutAddressesSeesNoResultAndFailedConnectionIsSaid() throws Exception {
        logIn("8");
        PlaceOrder screen = checkout();
        assertEquals(View.GONE, screen.findViewById(R.id.add_select).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result).getVisibility());

        server.stop(0);
        checkout();
        assertEquals("Internet connection is not proper", ShadowToast.getTextOfLatestToast());
    }
}
