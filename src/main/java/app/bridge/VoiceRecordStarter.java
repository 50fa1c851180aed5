/*
 * When invoked, starts a voice recording for the activity, writing AAC audio in an MPEG-4
 * container to a new file in the cache directory. It runs either directly or, after a microphone
 * prompt, from the permission result handler. Any earlier recording is stopped first. The file and
 * recorder are stored on the activity, so the finishing action can stop the recorder and read the
 * file.
 */
package app.bridge;

import android.media.MediaRecorder;
import android.os.Build;

import functions.Invokable;

import java.io.File;

import lang.UnitValue;

import platform.RecorderApi31;

import ru.gardedor.zookalendar.MainActivity;

public final class VoiceRecordStarter implements Invokable {
    public final MainActivity activity;

    public VoiceRecordStarter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        mainActivity.stopRecording(true);
        try {
            // The millisecond time in the name keeps successive recordings from sharing a file.
            File file = new File(mainActivity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
            mainActivity.recordingFile = file;
            // On Android 12 and later the recorder comes from RecorderApi31 with the activity;
            // earlier versions use the no-argument constructor.
            MediaRecorder recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? RecorderApi31.create(mainActivity) : new MediaRecorder();
            // Stored at once, so stopRecording in the catch releases it when a step throws.
            mainActivity.mediaRecorder = recorder;
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Setters run in the order MediaRecorder requires: source, format and encoder, then
            // sample rate and file, followed by prepare and start.
            recorder.setAudioSamplingRate(44100);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The flag is set only after start() succeeds. Any failure resets the state and
            // reports "voice_failed".
            mainActivity.recording = true;
            mainActivity.sendVoiceState(true);
        } catch (Exception e) {
            mainActivity.stopRecording(true);
            mainActivity.sendVoiceResult(false, "", "voice_failed");
        }
        return UnitValue.INSTANCE;
    }
}
