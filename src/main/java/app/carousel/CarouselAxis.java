package app.carousel;

import list.ListLayout;

/** The direction a carousel scrolls in: orientation 0 is horizontal. */
public final class CarouselAxis {
    public final ListLayout layoutManager;
    public final int orientation;

    public CarouselAxis(ListLayout layoutManager, int orientation) {
        this.layoutManager = layoutManager;
        this.orientation = orientation;
    }
}
