/*
 * Plain stand-in for SuperPlayer's com.superplayer.library.mediaplayer.OnDownLoadClickListener
 * (video playback is not rebuilt; SuperPlayer was never published).
 */
package com.superplayer.library.mediaplayer;

/**
 * Called when the player's download control is tapped.
 */
public interface OnDownLoadClickListener {
    void onDownLoadClick();
}
