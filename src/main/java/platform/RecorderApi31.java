package platform;

import android.content.Context;
import android.media.MediaRecorder;

/** The recorder constructor that takes a context, which API 31 added. */
public final class RecorderApi31 {

    public static MediaRecorder create(Context context) {
        return new MediaRecorder(context);
    }
}
