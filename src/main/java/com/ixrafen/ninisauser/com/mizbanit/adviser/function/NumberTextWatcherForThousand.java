package com.ixrafen.ninisauser.com.mizbanit.adviser.function;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Groups the typed amount with "," every three digits (e.g. 20000 shows as "20,000") and writes
 * the amount in toman into the given TextView. Readers strip the commas before parsing.
 */
public class NumberTextWatcherForThousand implements TextWatcher {

    private EditText editText;
    private TextView amountTextView;

    public NumberTextWatcherForThousand(EditText editText, TextView amountTextView) {
        this.editText = editText;
        this.amountTextView = amountTextView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Commas are stripped first, so text this watcher grouped earlier parses back to the bare
        // number.
        String digits = s.toString().replaceAll(",", "");
        if (digits.isEmpty()) {
            amountTextView.setText("");
            return;
        }
        long amount;
        try {
            // A lone minus sign, a decimal point or a value past Long.MAX_VALUE fails here and
            // leaves both views as they are.
            amount = Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return;
        }
        String grouped = new DecimalFormat("#,###").format(amount);
        amountTextView.setText(grouped + " تومان");
        // Rewrites only when grouping changed the text, e.g. "20000" becomes "20,000"; equal text
        // is left alone so the cursor stays put.
        if (!grouped.equals(s.toString())) {
            // the listener is taken off while the text is replaced, so it does not run again
            editText.removeTextChangedListener(this);
            editText.setText(grouped);
            // setText moves the cursor, so it is put back at the end.
            editText.setSelection(grouped.length());
            editText.addTextChangedListener(this);
        }
    }
}
