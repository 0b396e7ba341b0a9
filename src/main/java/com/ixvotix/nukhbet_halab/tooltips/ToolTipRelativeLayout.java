package com.ixvotix.nukhbet_halab.tooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layer that shows tooltip bubbles over the views beneath it.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a bubble just below the anchor, centred on it and kept inside this layout, and returns
     * it. A null anchor puts the bubble at the top left.
     */
    public ToolTipView showToolTip(ToolTipConfig config, View anchor) {
        ToolTipView toolTipView = new ToolTipView(getContext(), config);
        // Measured without constraints first, so its width is known for centring before layout.
        toolTipView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int x = 0;
        int y = 0;
        if (anchor != null) {
            int[] anchorLocation = new int[2];
            int[] ownLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            getLocationOnScreen(ownLocation);
            // Example: anchor 100px from this layout's left, 80 wide, bubble 120 wide: x = 100 +
            // (80 - 120) / 2 = 80.
            x = anchorLocation[0] - ownLocation[0] + (anchor.getWidth() - toolTipView.getMeasuredWidth()) / 2;
            y = anchorLocation[1] - ownLocation[1] + anchor.getHeight();
        }
        // Before this layout is laid out its width is 0, so the right edge is not clamped then.
        if (getWidth() > 0) {
            x = Math.min(x, getWidth() - toolTipView.getMeasuredWidth());
        }
        // Left and top clamps come last, so a bubble wider than the layout sticks to the left
        // edge.
        x = Math.max(x, 0);
        y = Math.max(y, 0);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Absolute left, so a right-to-left layout does not move the bubble to the other side.
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_TOP);
        params.leftMargin = x;
        params.topMargin = y;
        addView(toolTipView, params);
        return toolTipView;
    }
}
