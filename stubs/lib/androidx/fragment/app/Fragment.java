// Stand-in for an AndroidX Fragment (served only as an AAR); here it only owns a ListenerHolder.
package androidx.fragment.app;

public class Fragment {
}
