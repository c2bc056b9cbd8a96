/*
 * Shows each saved address as one text row and reports taps to the caller's listener, which
 * decides what a selection means. The list is held by reference, so the caller adds rows to it and
 * then notifies the adapter. Its ViewHolder is also used by PlaceOrderProductAdp, so both lists
 * share the row_text layout and its single text view.
 */
package com.welvatia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatia.R;
import com.welvatia.getterSetter.Data;
import com.welvatia.listeners.ProductItemClickListener;

import java.util.ArrayList;

/**
 * The saved addresses on the checkout screen. A tapped row calls the listener with its position.
 */
public class PlaceOrderAddressAdp extends RecyclerView.Adapter<PlaceOrderAddressAdp.ViewHolder> {

    private final Context context;
    private final ArrayList<Data> list;
    private final ProductItemClickListener listener;

    public PlaceOrderAddressAdp(Context context, ArrayList<Data> list, ProductItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Data data = list.get(position);
        // Five fields go on five lines. An empty landmark leaves a blank line: address "2 Hill
        // Rd", landmark "" and pin "411002" give "2 Hill Rd\n\n411002" at the end of the text.
        holder.text.setText(data.getAddUserName() + "\n" + data.getAddUserMobile() + "\n" + data.getAddUserAddress()
                + "\n" + data.getAddUserLandmark() + "\n" + data.getAddUserPinCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not captured at bind time, because rows can
                // shift after binding. While a row is being removed it can be
                // RecyclerView.NO_POSITION.
                listener.onClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.row_text);
        }
    }
}
