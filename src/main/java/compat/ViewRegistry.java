package compat;

import java.util.WeakHashMap;

/** Per-view extras, held weakly so that a view that is gone leaves no entry behind. */
public final class ViewRegistry {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
