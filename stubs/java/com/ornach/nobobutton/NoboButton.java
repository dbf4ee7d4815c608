// Stand-in for NoboButton (com.ornach.nobobutton), which no registry here serves. AddCreditFragment
// only sets click listeners on it, so it is a plain clickable button usable from XML.
package com.ornach.nobobutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class NoboButton extends AppCompatButton {

    public NoboButton(Context context) {
        super(context);
    }

    public NoboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
