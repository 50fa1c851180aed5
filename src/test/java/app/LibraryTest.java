/*
 * Robolectric tests for helper classes: parcels round-tripped through their CREATOR fields, the
 * in-place executor and a latch callback, the lines the carousel debug decoration draws, and the
 * relayout listener's bounds check. Each test builds its own objects. The carousel tests need a
 * set-up activity as the view context. The relayout test drains the main looper before it takes
 * its baseline, so only layouts asked for by the listener are counted.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;

import app.carousel.CarouselDebugDecoration;
import app.carousel.CarouselRelayoutListener;
import app.carousel.DebugLine;
import app.ipc.DirectExecutor;
import app.ipc.IntentParcel;
import app.ipc.LatchCallback;
import app.ipc.MessengerParcel;
import app.parcel.write.ParcelWriter;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.gardedor.zookalendar.R;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** Writes an object with the given intents as fields 2 and 1 (either may be null) and reads it back. */
    private static IntentParcel readBack(Intent fieldTwo, Intent fieldOne) {
        // Each field goes through ParcelWriter between beginObject and endObject; rewinding to
        // position 0 before createFromParcel is what lets the creator read from the start.
        Parcel parcel = Parcel.obtain();
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeParcelable(parcel, 2, fieldTwo, 0);
        ParcelWriter.writeParcelable(parcel, 1, fieldOne, 0);
        // endObject needs the start position that beginObject returned.
        ParcelWriter.endObject(parcel, start);
        parcel.setDataPosition(0);
        return IntentParcel.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void parcelsComeBackThroughTheirCreators() {
        // The non-ASCII extra checks that extras survive the round trip too, since filterEquals
        // compares action, data, type, class and categories but not extras.
        Intent open = new Intent("ru.gardedor.zookalendar.OPEN").putExtra("pet", "Барсик");
        Parcel parcel = Parcel.obtain();
        new IntentParcel(open).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent back = IntentParcel.CREATOR.createFromParcel(parcel).intent;
        assertTrue(open.filterEquals(back));
        assertEquals("Барсик", back.getStringExtra("pet"));

        // Field 2 is written before field 1, yet field 1 comes back as the intent, so the creator
        // reads by field number rather than by position; a null field 1 yields a null intent.
        assertEquals("ru.gardedor.zookalendar.OPEN", readBack(new Intent("other"), open).intent.getAction());
        assertNull(readBack(new Intent("other"), null).intent);

        MessengerParcel messenger = new MessengerParcel(new Binder());
        parcel = Parcel.obtain();
        messenger.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MessengerParcel messengerBack = MessengerParcel.CREATOR.createFromParcel(parcel);
        // A new object comes back from the creator, so both equality and hash code are checked
        // against the original.
        assertEquals(messenger, messengerBack);
        assertEquals(messenger.hashCode(), messengerBack.hashCode());
    }

    @Test
    public void directExecutorRunsInPlaceAndLatchWakesOnEveryOutcome() throws Exception {
        Thread[] ranOn = new Thread[1];
        // ranOn is a one-slot array because the lambda can only write through an effectively final
        // reference.
        DirectExecutor.IMMEDIATE.execute(() -> ranOn[0] = Thread.currentThread());
        assertSame(Thread.currentThread(), ranOn[0]);

        // Each of the four outcomes must count the latch down. Each runs on a fresh thread so that
        // await really waits, and the 5-second timeout fails the test instead of hanging it.
        List<Consumer<LatchCallback>> outcomes = List.of(callback -> callback.onSuccess("done"),
                callback -> callback.onFailure(new Exception()), LatchCallback::onCanceled, callback -> callback.onComplete(null));
        for (Consumer<LatchCallback> outcome : outcomes) {
            LatchCallback callback = new LatchCallback();
            new Thread(() -> outcome.accept(callback)).start();
            assertTrue(callback.latch.await(5, TimeUnit.SECONDS));
        }
    }

    /**
     * Records each drawLine call as start x, start y, stop x, stop y and stroke width, so that
     * drawn lines can be compared as plain numbers.
     */
    static final class LineCanvas extends Canvas {
        final List<float[]> lines = new ArrayList<>();

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[]{startX, startY, stopX, stopY, paint.getStrokeWidth()});
        }
    }

    /**
     * Lays out a 100 by 50 list holding two debug items and returns the lines the decoration drew
     * in one draw pass.
     */
    private static List<float[]> draw(int orientation) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new CarouselLayoutManager(orientation));
        list.layout(0, 0, 100, 50);
        CarouselDebugDecoration decoration = new CarouselDebugDecoration();
        decoration.items.add(new DebugLine());
        decoration.items.add(new DebugLine());
        list.addItemDecoration(decoration);
        LineCanvas canvas = new LineCanvas();
        list.draw(canvas);
        return canvas.lines;
    }

    @Test
    public void debugDecorationDrawsALinePerItemAlongTheLeadingEdge() {
        // The expected stroke width is read from the dimension resource, so the test follows any
        // change to it.
        float width = RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.carousel_debug_line_width);
        List<float[]> horizontal = draw(CarouselLayoutManager.HORIZONTAL);
        assertEquals(2, horizontal.size());
        // Horizontal: the second line is vertical at x 0 and spans the full height of 50.
        // Vertical: the first line spans the width of 100 at y 0.
        assertEquals(List.of(0f, 0f, 0f, 50f, width), asList(horizontal.get(1)));
        List<float[]> vertical = draw(CarouselLayoutManager.VERTICAL);
        assertEquals(2, vertical.size());
        assertEquals(List.of(0f, 0f, 100f, 0f, width), asList(vertical.get(0)));
    }

    /**
     * Boxes the floats so that a whole drawn line can be compared with assertEquals on lists.
     */
    private static List<Float> asList(float[] values) {
        List<Float> list = new ArrayList<>();
        for (float value : values) {
            list.add(value);
        }
        return list;
    }

    @Test
    public void relayoutIsAskedOnlyWhenBoundsChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] relayouts = {0};
        RecyclerView list = new RecyclerView(activity) {
            @Override
            public void requestLayout() {
                relayouts[0]++;
                super.requestLayout();
            }
        };
        CarouselLayoutManager layout = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL);
        list.setLayoutManager(layout);
        activity.setContentView(list);
        // Draining the main looper finishes the layout passes started by setContentView before the
        // baseline count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        CarouselRelayoutListener listener = new CarouselRelayoutListener(layout);

        int before = relayouts[0];
        // Old and new bounds are both 100 by 50, so no relayout is asked for; the idle runs
        // anything posted before the count is checked.
        listener.onLayoutChange(list, 0, 0, 100, 50, 0, 0, 100, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, relayouts[0]);
        // Widening the right edge from 100 to 120 asks for exactly one relayout.
        listener.onLayoutChange(list, 0, 0, 120, 50, 0, 0, 100, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, relayouts[0]);
    }
}
