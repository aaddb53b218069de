/*
 * Plays one video full screen from the url and title in the launching intent, and closes at once
 * with a toast when no url is given. Once the player has prepared the stream, the screen locks its
 * orientation to match the video's shape. Lifecycle callbacks and the back key are passed on to
 * the player, each guarded against a null player because setup can stop before the player is
 * found.
 */
package app.seltetix.shop.ui.activity;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.MyToast;

import com.superplayer.library.SuperPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoActivity extends BaseActivity {
    private SuperPlayer player;
    private String url;
    private RelativeLayout fullScreen;
    private String title;
    private ViewGroup parent;
    private int childindex = 0;


    @Override
    protected void initView() {
        setContentView(R.layout.video);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        // With no url, initView returns before the player is looked up, so player stays null; that
        // is why every lifecycle override below checks it.
        if (url == null) {
            MyToast.show(this, "播放链接出错");
            this.finish();
            return;
        }

        // Any url without "http" in it is treated as a relative path and joined to the fixed media
        // host; an http or https url is used unchanged.
        if (!url.contains("http"))
            url = "http://media.example/" + url;

        fullScreen = (RelativeLayout) findViewById(R.id.full_screen);
        player = (SuperPlayer) findViewById(R.id.sp);
        player.setTitle(title);
        player.setScaleType("fitParent");
        player.setShowTopControl(true);
        player.play(url);
        player.setFullScreenOnly(true);

        player.onPrepared(new SuperPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                int videoHeight = mp.getVideoHeight();
                int videoWidth = mp.getVideoWidth();
                // Only a strictly wider frame goes landscape: 1920x1080 gives landscape, while
                // 1080x1920 or a square 720x720 gives portrait.
                if (videoWidth > videoHeight) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back key first; only when it does not consume it does the activity
        // handle it normally.
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
