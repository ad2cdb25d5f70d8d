/*
 * Plays the link passed in extra "link" full screen. It uses a VideoView with a MediaController
 * when the link's path has a media extension, and a JavaScript-enabled WebView otherwise. onCreate
 * reads and trims the extra, then makes exactly one of the two views visible and starts it. The
 * lifecycle callbacks pause, resume and release both views whichever branch ran, so both fields
 * must be found in onCreate before any callback runs.
 */
package com.calrovex.homeminister;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Full-screen playback of the promo video link in extra "link". A direct media file plays in a
 * VideoView; any other link (e.g. a video page) is opened in a WebView.
 */
public class ActivityVideoView extends AppCompatActivity {

    VideoView videoView;
    WebView webview_video;
    String link = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // A missing extra leaves link as "", which has no media extension, so the WebView branch
        // is taken with an empty URL.
        if (getIntent().getStringExtra("link") != null) {
            link = getIntent().getStringExtra("link").trim();
        }
        System.out.println("ActivityVideoView link = " + link);

        videoView = (VideoView) findViewById(R.id.videoView);
        webview_video = (WebView) findViewById(R.id.webview_video);

        if (isMediaFile(link)) {
            videoView.setVisibility(View.VISIBLE);
            MediaController mediaController = new MediaController(this);
            // Anchoring places the playback controls relative to the video view.
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(link));
            videoView.start();
        } else {
            webview_video.setVisibility(View.VISIBLE);
            webview_video.getSettings().setJavaScriptEnabled(true);
            webview_video.setWebChromeClient(new WebChromeClient());
            webview_video.setWebViewClient(new WebViewClient());
            webview_video.loadUrl(link);
        }
    }

    /**
     * True for a link to a video file or stream a VideoView can play, e.g. ".../promo.mp4".
     */
    private boolean isMediaFile(String link) {
        String path = Uri.parse(link).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();
        return path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".webm")
                || path.endsWith(".mkv") || path.endsWith(".m3u8");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A VideoView that never got a URI (the WebView branch) is not playing and is skipped; the
        // WebView is paused in both branches.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        webview_video.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview_video.onResume();
    }

    @Override
    protected void onDestroy() {
        // Both views are released regardless of which one was used, before super.onDestroy.
        videoView.stopPlayback();
        webview_video.destroy();
        super.onDestroy();
    }
}
