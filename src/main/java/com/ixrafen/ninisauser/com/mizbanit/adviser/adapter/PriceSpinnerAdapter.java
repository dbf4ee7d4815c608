/*
 * Shows an adviser's Price options in a spinner, labelling both the closed spinner and each
 * drop-down row with the option's minutes followed by the Persian word for minutes, instead of the
 * item's default text.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Price;

import java.util.List;

/**
 * Spinner of the durations an adviser offers for one meeting type, e.g. "15 دقیقه".
 */
public class PriceSpinnerAdapter extends ArrayAdapter<Price> {

    public PriceSpinnerAdapter(Context context, int textViewResourceId, List<Price> priceList) {
        super(context, textViewResourceId, priceList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The base adapter inflates or reuses the row from textViewResourceId, so that layout must
        // be a TextView for this cast; only its text is then overwritten.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getMinutes() + " دقیقه");
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(getItem(position).getMinutes() + " دقیقه");
        return textView;
    }
}
