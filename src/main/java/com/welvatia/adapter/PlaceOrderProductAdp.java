/*
 * Lists the cart's products on the checkout as plain text rows, with no tap handling. It borrows
 * PlaceOrderAddressAdp's ViewHolder and row_text layout instead of having its own.
 */
package com.welvatia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welvatia.R;
import com.welvatia.getterSetter.Data;

import java.util.ArrayList;

/**
 * The cart's products on the checkout screen: name, quantity and price.
 */
public class PlaceOrderProductAdp extends RecyclerView.Adapter<PlaceOrderAddressAdp.ViewHolder> {

    private final Context context;
    private final ArrayList<Data> list;

    public PlaceOrderProductAdp(Context context, ArrayList<Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public PlaceOrderAddressAdp.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceOrderAddressAdp.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaceOrderAddressAdp.ViewHolder holder, int position) {
        Data data = list.get(position);
        // The price is shown as stored, not multiplied by the quantity: name Tea, quantity 2 and
        // price 240 give "Tea × 2   ₹240".
        holder.text.setText(data.getProductName() + " × " + data.getQuantity() + "   ₹" + data.getPrice());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
