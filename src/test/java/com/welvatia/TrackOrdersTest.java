package com.welvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackOrdersTest extends ShopTestBase {

    @Test
    public void opensForALoggedInUser() {
        logIn("7");
        TrackOrders screen = start(TrackOrders.class, new Intent()).get();
        assertNotNull(screen.findViewById(R.id.edit_text));
        assertEquals(View.GONE, screen.findViewById(R.id.no_order).getVisibility());
    }
}
