/*
 * Releases the bridge's media player when playback fails. Returning true marks the error handled,
 * so MediaPlayer does not also call the completion listener.
 */
package app.bridge;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final PushWalkBridge owner;

    public PlayerErrorListener(PushWalkBridge pushWalkBridge) {
        this.owner = pushWalkBridge;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.owner.releasePlayer();
        return true;
    }
}
