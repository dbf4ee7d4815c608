// Stand-in for CircularProgressButton (br.com.simplepass:loading-button-android 1.x), which no
// registry here serves. A Button whose startAnimation() shows a busy state (disabled, waiting
// text) and whose revertAnimation() brings the button back as it was.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {

    // The text shown before startAnimation(), null while not busy
    private CharSequence idleText;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        if (idleText == null) {
            idleText = getText();
        }
        // The library's button turns into a spinning circle instead of showing a waiting text.
        setText("لطفا صبر کنید…");
        setEnabled(false);
    }

    public void revertAnimation() {
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setEnabled(true);
    }
}
