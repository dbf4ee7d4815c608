// Stand-in for ExpandableLayout (net.cachapa.expandablelayout), which no registry here serves.
// Only what LearnAdapter calls: a FrameLayout that shows or hides its content on toggle().
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    // Starts collapsed, like the library's default
    private boolean expanded = false;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the content if hidden, hides it if shown. */
    public void toggle() {
        expanded = !expanded;
        // Switches at once, unlike the library, which animates the change.
        setVisibility(expanded ? VISIBLE : GONE);
    }
}
