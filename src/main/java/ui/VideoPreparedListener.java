package ui;

import android.media.MediaPlayer;
import android.widget.VideoView;

/** Plays a screen's video in a loop once it is ready. */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;

    public VideoPreparedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.setLooping(true);
        videoView.start();
    }
}
