/*
 * Plain stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (video playback is not
 * rebuilt; ijkplayer is not served by any registry): the members the app reads.
 */
package tv.danmaku.ijk.media.player;

/**
 * A prepared media player as the player's listeners see it.
 */
public interface IMediaPlayer {

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();
}
