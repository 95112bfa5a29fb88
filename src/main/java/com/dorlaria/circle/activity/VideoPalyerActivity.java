package com.dorlaria.circle.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

/**
 * 全屏播放工作圈视频：extra "videoPath" 为本地路径或网络地址
 */
public class VideoPalyerActivity extends BaseActivity {
    protected VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        String videoPath = getIntent() == null ? null : getIntent().getStringExtra("videoPath");
        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(this, R.string.video_play_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        if (videoPath.startsWith("http") || videoPath.startsWith("file:") || videoPath.startsWith("content:")) {
            videoView.setVideoURI(Uri.parse(videoPath));
        } else {
            videoView.setVideoPath(videoPath);
        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPalyerActivity.this, R.string.video_play_fail, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.start();
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
