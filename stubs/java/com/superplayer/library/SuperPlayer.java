/*
 * Plain stand-in for com.superplayer.library.SuperPlayer (video playback is not rebuilt;
 * SuperPlayer was never published and ijkplayer is not served by any registry). A view that takes
 * every call the app makes and plays nothing: no listener is ever called back.
 */
package com.superplayer.library;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.superplayer.library.mediaplayer.OnDownLoadClickListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video player view stand-in: keeps what it is told, shows a dark area, never plays.
 */
public class SuperPlayer extends RelativeLayout {

    private String title;
    private String scaleType;
    private String url;
    private boolean showTopControl;
    private boolean fullScreenOnly;

    public SuperPlayer(Context context) {
        this(context, null);
    }

    public SuperPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public SuperPlayer setTitle(String title) {
        this.title = title;
        return this;
    }

    public SuperPlayer setScaleType(String scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public SuperPlayer setShowTopControl(boolean show) {
        this.showTopControl = show;
        return this;
    }

    public SuperPlayer setFullScreenOnly(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
        return this;
    }

    public SuperPlayer play(String url) {
        this.url = url;
        return this;
    }

    public void start() {
    }

    public void pause() {
    }

    public boolean isPlaying() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public SuperPlayer onPrepared(OnPreparedListener listener) {
        return this;
    }

    public SuperPlayer onComplete(Runnable complete) {
        return this;
    }

    public SuperPlayer onPortraitFullScreen(onPortraitFullScreenListener listener) {
        return this;
    }

    public SuperPlayer setDownLoadControl_And_OnClickListener(OnDownLoadClickListener listener) {
        return this;
    }

    /** Called once a video is ready to play. */
    public interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /** Called when the player enters or leaves portrait full screen. */
    public interface onPortraitFullScreenListener {
        void onPortraitFullScreen(boolean fullScreen);
    }
}
