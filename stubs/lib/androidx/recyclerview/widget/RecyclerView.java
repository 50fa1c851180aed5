// Stand-in for AndroidX's RecyclerView (served only as an AAR): a ViewGroup that holds a layout
// manager and decorations and draws the decorations over its children.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import list.ListDecoration;
import list.ListLayout;

public class RecyclerView extends ViewGroup {
    public final List<ListDecoration> decorations = new ArrayList<>();
    public ListLayout layoutManager;

    public RecyclerView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setLayoutManager(ListLayout layout) {
        layoutManager = layout;
        layout.recyclerView = this;
        requestLayout();
    }

    public ListLayout getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ListDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    /**
     * Unlike RecyclerView, which lays out and positions its children through its layout manager,
     * this stub only records its size on the layout manager.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (layoutManager != null) {
            layoutManager.width = right - left;
            layoutManager.height = bottom - top;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (ListDecoration decoration : decorations) {
            decoration.drawOver(canvas, this);
        }
    }
}
