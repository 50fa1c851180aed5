package list;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/** Draws over a list once its children are drawn. */
public abstract class ListDecoration {
    public abstract void drawOver(Canvas canvas, RecyclerView recyclerView);
}
