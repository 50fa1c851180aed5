// Stand-in for Material Components' CarouselLayoutManager (served only as an AAR): a list layout
// with a scroll axis, orientationHelper; isHorizontal() tells whether it scrolls horizontally.
package com.google.android.material.carousel;

import app.carousel.CarouselAxis;

import list.ListLayout;

public class CarouselLayoutManager extends ListLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public final CarouselAxis orientationHelper;

    public CarouselLayoutManager(int orientation) {
        orientationHelper = new CarouselAxis(this, orientation);
    }

    public boolean isHorizontal() {
        return orientationHelper.orientation == HORIZONTAL;
    }
}
