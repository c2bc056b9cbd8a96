/*
 * Launches one of four screens from a given Activity; each static method builds an explicit Intent
 * for its target class, sets FLAG_ACTIVITY_NEW_TASK and starts it.
 */
package com.welvatia.manager;

import android.app.Activity;
import android.content.Intent;

import com.welvatia.Arrivals;
import com.welvatia.Home;
import com.welvatia.Orders;
import com.welvatia.Profile;

public class StaticMethod {
    /**
     * The passed activity serves as both Context and launcher and is not finished here.
     */
    public static void onClickHome(Activity activity)
    {
            Intent intent = new Intent(activity, Home.class);
            // setFlags replaces, rather than adds to, any flags already on the Intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
    }

    public static void onClickNewArrival(Activity activity)
    {
            Intent intent = new Intent(activity, Arrivals.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
    }

    public static void onClickOrders(Activity activity)
    {
            Intent intent = new Intent(activity, Orders.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
    }

    public static void onClickMyProfile(Activity activity)
    {
            Intent intent = new Intent(activity, Profile.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
    }
}
