/*
 * Draws debug guide lines over a carousel RecyclerView. drawOver runs after the item views are
 * drawn, so the lines appear on top. For each entry in items it draws one magenta line along the x
 * = 0 or y = 0 edge. The line's length comes from the carousel layout manager's orientation
 * helper: the full view extent, or the extent with padding trimmed, depending on that helper's
 * orientation. One Paint is shared by every line and every frame.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import list.ListDecoration;
import list.ListLayout;

import ru.gardedor.zookalendar.R;

public final class CarouselDebugDecoration extends ListDecoration {
    /**
     * Reused for every line; drawOver overwrites its stroke width and color on each call, so the
     * constructor's values last only until the first draw.
     */
    public final Paint paint = new Paint();
    /**
     * Raw list whose elements are cast to DebugLine in drawOver, so any other element type throws
     * there. An empty list draws nothing. Each entry yields one line, and its coordinates come
     * from the layout manager, not from the entry.
     */
    public final List items;

    public CarouselDebugDecoration() {
        this.items = new ArrayList();
        paint.setStrokeWidth(5.0f);
        paint.setColor(Color.MAGENTA);
    }

    @Override
    public final void drawOver(Canvas canvas, RecyclerView recyclerView) {
        Paint paint = this.paint;
        // The dimension resource replaces the 5-pixel width set in the constructor on every draw.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.carousel_debug_line_width));
        Iterator it = items.iterator();
        while (it.hasNext()) {
            DebugLine line = (DebugLine) it.next();
            // Blend from magenta towards blue with a fixed fraction of 0.
            float fromWeight = 1.0f - 0.0f;
            float fromAlpha = Color.alpha(Color.MAGENTA) * fromWeight;
            float alpha = Color.alpha(Color.BLUE) * 0.0f + fromAlpha;
            float fromRed = Color.red(Color.MAGENTA) * fromWeight;
            float red = Color.red(Color.BLUE) * 0.0f + fromRed;
            float fromGreen = Color.green(Color.MAGENTA) * fromWeight;
            float green = Color.green(Color.BLUE) * 0.0f + fromGreen;
            float fromBlue = Color.blue(Color.MAGENTA) * fromWeight;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) (Color.blue(Color.BLUE) * 0.0f + fromBlue)));
            // When isHorizontal() is true a vertical line is drawn at x = 0; otherwise a horizontal
            // line is drawn at y = 0.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {
                CarouselAxis axis = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                int start;
                // Orientation 0 spans the line from 0 to the full height; any other value trims
                // the padding, e.g. height 400 with top padding 16 and bottom padding 24 spans 16
                // to 376.
                switch (axis.orientation) {
                    case 0:
                        start = 0;
                        break;
                    default:
                        start = axis.layoutManager.getPaddingTop();
                        break;
                }
                float top = start;
                CarouselAxis axis2 = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                int bottom;
                switch (axis2.orientation) {
                    case 0:
                        bottom = axis2.layoutManager.height;
                        break;
                    default: {
                        ListLayout layout = axis2.layoutManager;
                        bottom = layout.height - layout.getPaddingBottom();
                        break;
                    }
                }
                canvas.drawLine(0.0f, top, 0.0f, bottom, paint);
            } else {
                CarouselAxis axis = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                int start;
                // Mirror of the branch above with the cases swapped: orientation 0 trims the
                // padding, e.g. width 300 with 10 on each side spans 10 to 290, and any other
                // value spans 0 to the full width.
                switch (axis.orientation) {
                    case 0:
                        start = axis.layoutManager.getPaddingLeft();
                        break;
                    default:
                        start = 0;
                        break;
                }
                float left = start;
                CarouselAxis axis2 = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                int right;
                switch (axis2.orientation) {
                    case 0: {
                        ListLayout layout = axis2.layoutManager;
                        right = layout.width - layout.getPaddingRight();
                        break;
                    }
                    default:
                        right = axis2.layoutManager.width;
                        break;
                }
                canvas.drawLine(left, 0.0f, right, 0.0f, paint);
            }
        }
    }
}
