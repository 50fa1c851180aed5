package task;

import com.google.android.material.carousel.CarouselLayoutManager;

import ru.gardedor.zookalendar.MainActivity;

/**
 * kind 7 re-injects the page script after restored WebView state; kind 16 asks a carousel for a
 * new layout.
 */
public final class PostedAction implements Runnable {
    public final int kind;
    public final Object target;

    public PostedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7:
                ((MainActivity) target).injectPwaScript();
                return;
            default:
                ((CarouselLayoutManager) target).requestLayout();
                return;
        }
    }
}
