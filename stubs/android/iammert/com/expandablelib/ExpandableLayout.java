// Stand-in for iammert.com.expandablelib (not served here), written from the app's callers: a
// vertical list of sections whose parent and child rows are inflated from the layouts named by
// the app:parentLayout and app:childLayout attributes; tapping a parent row shows or hides its
// children.
package iammert.com.expandablelib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpandableLayout extends LinearLayout {

    public interface Renderer<P, C> {
        void renderParent(View view, P model, boolean isExpanded, int parentPosition);

        void renderChild(View view, C model, int parentPosition, int childPosition);
    }

    private final int parentLayout;
    private final int childLayout;
    private Renderer renderer;
    private int sectionCount;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        parentLayout = a.getResourceId(R.styleable.ExpandableLayout_parentLayout, 0);
        childLayout = a.getResourceId(R.styleable.ExpandableLayout_childLayout, 0);
        a.recycle();
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Appends the section collapsed: its children are rendered now and shown on the first tap.
     */
    public void addSection(Section section) {
        int parentPosition = sectionCount++;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View parentView = inflater.inflate(parentLayout, this, false);
        renderer.renderParent(parentView, section.parent, false, parentPosition);
        addView(parentView);
        List<View> childViews = new ArrayList<>();
        for (int i = 0; i < section.children.size(); i++) {
            View childView = inflater.inflate(childLayout, this, false);
            renderer.renderChild(childView, section.children.get(i), parentPosition, i);
            childView.setVisibility(GONE);
            addView(childView);
            childViews.add(childView);
        }
        parentView.setOnClickListener(v -> {
            boolean expand = childViews.isEmpty() || childViews.get(0).getVisibility() != VISIBLE;
            for (View childView : childViews) childView.setVisibility(expand ? VISIBLE : GONE);
            renderer.renderParent(parentView, section.parent, expand, parentPosition);
        });
    }
}
