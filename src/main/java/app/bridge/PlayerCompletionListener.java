/*
 * Releases the bridge's media player once playback reaches its end, so a finished clip does not
 * keep the player held.
 */
package app.bridge;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PushWalkBridge owner;

    public PlayerCompletionListener(PushWalkBridge pushWalkBridge) {
        this.owner = pushWalkBridge;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.owner.releasePlayer();
    }
}
