package br.com.stickyindex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the StickyIndex library (not served by any registry): a column beside a list whose
 * sticky letter shows the section of the first visible row.
 */
public class StickyIndex extends FrameLayout {

    private final TextView stickyIndex;

    public StickyIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickyIndex = new TextView(context);
        stickyIndex.setGravity(Gravity.CENTER);
        stickyIndex.setTextSize(26f);
        addView(stickyIndex, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The text view that shows the current section title. */
    public TextView getStickyIndex() {
        return stickyIndex;
    }
}
