/*
 * Keeps the cart's products in a local SQLite table and reads them back as Data rows for the
 * checkout's product list. onCreate builds the table the first time the database is opened, and
 * getRevisedCart then queries it in insertion order.
 */
package com.welvatia;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvatia.getterSetter.Data;

import java.util.ArrayList;

/**
 * The local database. Its cart table holds the products the user has put in the cart.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "welvatia.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three values are TEXT, so quantity and price come back as the strings they were
        // stored as. No arithmetic is done on them here.
        db.execSQL("CREATE TABLE cart (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, quantity TEXT, price TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The cart's rows, in the order they were added. */
    public ArrayList<Data> getRevisedCart() {
        ArrayList<Data> list = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by id returns rows in the order they were
        // inserted. An empty table gives an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name, quantity, price FROM cart ORDER BY id", null);
        while (cursor.moveToNext())
        {
            Data data = new Data();
            // Indexes 0 to 2 follow the column order of the SELECT above, not the table's own
            // column order.
            data.setProductName(cursor.getString(0));
            data.setQuantity(cursor.getString(1));
            data.setPrice(cursor.getString(2));
            list.add(data);
        }
        cursor.close();
        return list;
    }
}
