package androidx.constraintlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AndroidX ConstraintLayout, which no reached registry serves: the constraints the
 * project sets (left/right/top/bottom of a child tied to the parent, 0, or to an earlier child),
 * margins, and a width of 0 that fills the space between both horizontal ties. A child tied on both
 * sides of an axis is centred between them. The height wraps the children unless it is given.
 */
public class ConstraintLayout extends ViewGroup {
    private final Map<View, Rect> frames = new HashMap<>();

    public ConstraintLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int parentHeight = MeasureSpec.getSize(heightSpec);
        int height = 0;
        frames.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Integer left = edge(lp.leftToLeft, true, true, 0, lp.leftMargin);
            Integer right = lp.rightToRight != LayoutParams.UNSET ? edge(lp.rightToRight, true, false, width, -lp.rightMargin)
                    : edge(lp.rightToLeft, true, true, width, -lp.rightMargin);
            Integer top = lp.topToTop != LayoutParams.UNSET ? edge(lp.topToTop, false, true, 0, lp.topMargin)
                    : edge(lp.topToBottom, false, false, 0, lp.topMargin);
            Integer bottom = edge(lp.bottomToBottom, false, false, parentHeight, -lp.bottomMargin);
            int childWidthSpec = lp.width == 0 && left != null && right != null
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, right - left), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthSpec, 0, lp.width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightSpec, 0, lp.height));
            int x = place(left, right, child.getMeasuredWidth());
            int y = place(top, bottom, child.getMeasuredHeight());
            Rect frame = new Rect(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            frames.put(child, frame);
            height = Math.max(height, frame.bottom + lp.bottomMargin);
        }
        setMeasuredDimension(width, resolveSize(height, heightSpec));
    }

    /** The tied edge (start or end side of the parent or of an earlier child) moved by the margin; null when untied. */
    private Integer edge(int id, boolean horizontal, boolean start, int parentEdge, int margin) {
        if (id == LayoutParams.UNSET) return null;
        if (id == LayoutParams.PARENT_ID) return parentEdge + margin;
        for (Map.Entry<View, Rect> placed : frames.entrySet()) {
            if (placed.getKey().getId() == id) {
                Rect r = placed.getValue();
                return (horizontal ? (start ? r.left : r.right) : (start ? r.top : r.bottom)) + margin;
            }
        }
        return null;
    }

    private static int place(Integer start, Integer end, int size) {
        if (start != null && end != null) return start + (end - start - size) / 2;
        if (start != null) return start;
        return end != null ? end - size : 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            Rect frame = frames.get(getChildAt(i));
            if (frame != null) getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public int leftToLeft = UNSET;
        public int rightToRight = UNSET;
        public int rightToLeft = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToBottom = UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
