package insets;

import android.view.View;
import android.view.WindowInsets;

/**
 * kind 10 pads the view by the system bars' insets, so that content drawn behind the bars stays
 * clear of them.
 */
public final class InsetsHandler implements View.OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        if (kind == 10) {
            view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return insets;
    }
}
