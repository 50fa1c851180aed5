/*
 * Every padding getter and requestLayout work only while recyclerView is set; while it is null,
 * paddings read 0 and layout requests are dropped.
 */
package list;

import androidx.recyclerview.widget.RecyclerView;

/** Lays out a list: the list's size and padding, and a new layout on request. */
public abstract class ListLayout {
    /**
     * Null until assigned from outside; nothing here sets it.
     */
    public RecyclerView recyclerView;
    /**
     * width and height are plain fields that nothing here updates.
     */
    public int width;
    public int height;

    public int getPaddingLeft() {
        return recyclerView != null ? recyclerView.getPaddingLeft() : 0;
    }

    public int getPaddingTop() {
        return recyclerView != null ? recyclerView.getPaddingTop() : 0;
    }

    public int getPaddingRight() {
        return recyclerView != null ? recyclerView.getPaddingRight() : 0;
    }

    public int getPaddingBottom() {
        return recyclerView != null ? recyclerView.getPaddingBottom() : 0;
    }

    public void requestLayout() {
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }
}
