/*
 * Installs an InsetsHandler as the view's single window-insets listener, replacing any earlier
 * one.
 */
package compat;

import android.view.View;

import insets.InsetsHandler;

public final class ViewInsets {

    public static void setInsetsListener(View view, InsetsHandler handler) {
        view.setOnApplyWindowInsetsListener(handler);
    }
}
