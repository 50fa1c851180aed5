/*
 * Queues work for a carousel layout manager whenever the watched view's bounds change. If any of
 * the four new edges differs from its old value, a PostedAction holding that manager is posted to
 * the view's message queue, so it runs after the current layout pass rather than inside this
 * callback; unchanged bounds post nothing.
 */
package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import task.PostedAction;

public final class CarouselRelayoutListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager layoutManager;

    public CarouselRelayoutListener(CarouselLayoutManager carouselLayoutManager) {
        this.layoutManager = carouselLayoutManager;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        CarouselLayoutManager carouselLayoutManager = layoutManager;
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            view.post(new PostedAction(16, carouselLayoutManager));
        }
    }
}
