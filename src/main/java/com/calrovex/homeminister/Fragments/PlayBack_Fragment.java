/*
 * Drives a single MediaPlayer through states kept in mMediaPlayer, isPrepared and isPlaying: no
 * player, preparing, and prepared while either playing or paused. onCreate reads the arguments
 * written by makeArguments, onCreateDialog builds the views, and each play-button tap goes through
 * onPlay. startPlaying prepares the source asynchronously; its prepared listener starts playback
 * and a polling loop (mRunnable rescheduled by updateSeekBar) that moves the seek bar. Completion,
 * an error and onPause all end in stopPlaying, which releases the player so the next tap begins
 * again from the start.
 */
package com.calrovex.homeminister.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.FontsSet;

import java.util.concurrent.TimeUnit;

/**
 * Plays one audio message in a dialog: a play/pause button and a seek bar with the elapsed and
 * total time. The source is a String handed to MediaPlayer.setDataSource, so it may be a remote
 * URL (Constant.AudioFile + AudioFilePath, from the message adapters) or a local file path
 * (PlaybackFragment, for the recording made in ActivityNewMessage).
 */
public class PlayBack_Fragment extends DialogFragment {

    /**
     * Keys of the argument bundle; makeArguments writes them and onCreate reads them back with
     * defaults.
     */
    protected static final String ARG_AUDIO_SOURCE = "AudioSource";
    protected static final String ARG_AUDIO_NAME = "AudioName";
    protected static final String ARG_AUDIO_LENGTH = "AudioLength";

    /**
     * These defaults hold when no arguments are set. An empty source makes startPlaying refuse to
     * play, and a zero length shows 00:00 until the real duration is known.
     */
    String AudioSource = "", AudioName = "";
    long AudioLength = 0;

    MediaPlayer mMediaPlayer = null;
    /**
     * isPrepared becomes true only in the prepared listener and guards every call that needs a
     * prepared player. isPlaying tells onPlay whether a tap pauses or resumes.
     */
    boolean isPlaying = false;
    boolean isPrepared = false;

    SeekBar mSeekBar;
    FloatingActionButton mPlayButton;
    TextView mFileNameTextView, mCurrentProgressTextView, mFileLengthTextView;
    Handler mHandler = new Handler();
    LabelText labelText;

    public PlayBack_Fragment() {
    }

    /**
     * Called on a throw-away instance: new PlayBack_Fragment().newInstance(url). The url is the
     * full http address of the audio file.
     */
    public PlayBack_Fragment newInstance(String url) {
        PlayBack_Fragment fragment = new PlayBack_Fragment();
        // Example: a url ending in "/voice/msg12.mp3" shows "msg12.mp3". A url with no slash is
        // shown whole, and one ending in a slash shows an empty name.
        String name = url;
        // The last path segment is shown as the file name
        if (url != null && url.lastIndexOf("/") != -1) {
            name = url.substring(url.lastIndexOf("/") + 1);
        }
        // Length 0 is passed because the duration is unknown until the player is prepared.
        fragment.setArguments(makeArguments(url, name, 0));
        return fragment;
    }

    static Bundle makeArguments(String source, String name, long length) {
        Bundle b = new Bundle();
        b.putString(ARG_AUDIO_SOURCE, source);
        b.putString(ARG_AUDIO_NAME, name);
        b.putLong(ARG_AUDIO_LENGTH, length);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            AudioSource = getArguments().getString(ARG_AUDIO_SOURCE, "");
            AudioName = getArguments().getString(ARG_AUDIO_NAME, "");
            AudioLength = getArguments().getLong(ARG_AUDIO_LENGTH, 0);
        }
        System.out.println("PlayBack_Fragment AudioSource == " + AudioSource);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        labelText = new LabelText(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_media_playback, null);

        mFileNameTextView = (TextView) view.findViewById(R.id.file_name_text_view);
        mCurrentProgressTextView = (TextView) view.findViewById(R.id.current_progress_text_view);
        mFileLengthTextView = (TextView) view.findViewById(R.id.file_length_text_view);
        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        mPlayButton = (FloatingActionButton) view.findViewById(R.id.fab_play);

        FontsSet.PROXIMANOVANORMAL.apply(getActivity(), mFileNameTextView);
        FontsSet.PROXIMANOVANORMAL.apply(getActivity(), mCurrentProgressTextView);
        FontsSet.PROXIMANOVANORMAL.apply(getActivity(), mFileLengthTextView);

        mPlayButton.setColorNormal(getResources().getColor(R.color.primary));
        mPlayButton.setColorPressed(getResources().getColor(R.color.primary_dark));

        mFileNameTextView.setText(AudioName);
        mCurrentProgressTextView.setText(formatTime(0));
        mFileLengthTextView.setText(formatTime(AudioLength));
        // Disabled until onPrepared sets its max to the duration, so drags cannot reach an
        // unprepared player.
        mSeekBar.setEnabled(false);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set by mRunnable also fires this callback, with
                // fromUser false, and is ignored so it does not seek back onto itself. Progress is
                // in milliseconds because the max is the duration.
                if (fromUser && mMediaPlayer != null && isPrepared) {
                    mMediaPlayer.seekTo(progress);
                    mCurrentProgressTextView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    /**
     * First tap prepares the source and starts it, later taps pause and resume.
     */
    void onPlay() {
        if (mMediaPlayer == null) {
            startPlaying();
        } else if (!isPrepared) {
            // still buffering, the prepared listener starts playback
        } else if (isPlaying) {
            mMediaPlayer.pause();
            isPlaying = false;
            mPlayButton.setImageResource(R.drawable.ic_media_play);
            // Removing the callback stops the polling loop while paused; resuming restarts it
            // through updateSeekBar.
            mHandler.removeCallbacks(mRunnable);
        } else {
            mMediaPlayer.start();
            isPlaying = true;
            mPlayButton.setImageResource(R.drawable.ic_media_pause);
            updateSeekBar();
        }
    }

    void startPlaying() {
        // With a null or empty source no player is created, so mMediaPlayer stays null and the
        // next tap tries again.
        if (AudioSource == null || AudioSource.equals("")) {
            Toast.makeText(getActivity(), "File not found", Toast.LENGTH_LONG).show();
            return;
        }
        mMediaPlayer = new MediaPlayer();
        isPrepared = false;
        // The pause icon and the wait text appear at once, while onPlay ignores further taps until
        // preparation ends.
        mPlayButton.setImageResource(R.drawable.ic_media_pause);
        mCurrentProgressTextView.setText(labelText.getLabel("#PleaseWait#"));
        try {
            mMediaPlayer.setDataSource(AudioSource);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    int duration = mp.getDuration();
                    System.out.println("PlayBack_Fragment prepared, duration == " + duration);
                    // Seek bar units are milliseconds, matching getCurrentPosition and seekTo.
                    mSeekBar.setMax(duration);
                    mSeekBar.setEnabled(true);
                    // getDuration can report -1 when the length is unknown; this check then keeps
                    // the length text set from the arguments.
                    if (duration > 0) {
                        mFileLengthTextView.setText(formatTime(duration));
                    }
                    mCurrentProgressTextView.setText(formatTime(0));
                    mp.start();
                    isPlaying = true;
                    updateSeekBar();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    System.out.println("PlayBack_Fragment error what == " + what + " extra == " + extra);
                    stopPlaying();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // Remote files are buffered off the main thread
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // setDataSource can throw for a bad path or URL. stopPlaying then releases the
            // half-built player and resets the controls.
            stopPlaying();
            Toast.makeText(getActivity(), labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
        }
    }

    void stopPlaying() {
        mHandler.removeCallbacks(mRunnable);
        if (mMediaPlayer != null) {
            try {
                // stop is skipped unless the player is prepared, while reset and release follow in
                // any case.
                if (isPrepared) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPlaying = false;
        isPrepared = false;
        // The views are null if the dialog was never created, so in that case only the player is
        // released.
        if (mPlayButton != null) {
            mPlayButton.setImageResource(R.drawable.ic_media_play);
            mSeekBar.setProgress(0);
            mSeekBar.setEnabled(false);
            mCurrentProgressTextView.setText(formatTime(0));
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop re-posts itself only while a prepared player exists, so it ends by itself
            // once stopPlaying clears the player.
            if (mMediaPlayer != null && isPrepared) {
                int position = mMediaPlayer.getCurrentPosition();
                mSeekBar.setProgress(position);
                mCurrentProgressTextView.setText(formatTime(position));
                updateSeekBar();
            }
        }
    };

    void updateSeekBar() {
        // The 500 ms delay gives two position updates per second, and each run schedules the next.
        mHandler.postDelayed(mRunnable, 500);
    }

    /** mm:ss of a length in milliseconds */
    String formatTime(long millis) {
        // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as 02:05. Minutes
        // are not wrapped into hours, so 3725000 ms shows 62:05.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases the player, so coming back starts the audio from the
        // beginning.
        stopPlaying();
    }
}
