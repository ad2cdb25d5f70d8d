package com.calrovex.homeminister.listeners;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

/**
 * Records a voice message while it runs. Starting it records from the microphone (MPEG-4/AAC) into
 * a new file under the external storage folder SoundRecorder and puts that file's path in
 * mFilePath; stopping it (stopService) ends the recording and stores it in DBHelper.
 * ActivityNewMessage uploads mFilePath and clears it.
 */
public class RecordingService extends Service {

    private static final String LOG_TAG = "RecordingService";

    /**
     * The file of the current or last recording; "" when there is none.
     */
    public static String mFilePath = "";

    private String mFileName = null;
    private MediaRecorder mRecorder = null;
    private DBHelper mDatabase;
    private long mStartingTimeMillis = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDatabase = new DBHelper(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mRecorder == null) {
            startRecording();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            stopRecording();
        }
        mDatabase.close();
        super.onDestroy();
    }

    private void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mFileName = "Recording_" + System.currentTimeMillis() + ".mp4";
        String filePath = folder.getPath() + "/" + mFileName;

        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(filePath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioChannels(1);
            mRecorder.prepare();
            mRecorder.start();
            mStartingTimeMillis = System.currentTimeMillis();
            mFilePath = filePath;
            System.out.println("RecordingService recording to " + mFilePath);
        } catch (Exception e) {
            // No microphone, no permission or no storage: nothing is recorded.
            Log.e(LOG_TAG, "startRecording failed", e);
            mRecorder.release();
            mRecorder = null;
            mFilePath = "";
            stopSelf();
        }
    }

    private void stopRecording() {
        long length = System.currentTimeMillis() - mStartingTimeMillis;
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no audio was captured yet; the file is then unusable.
            Log.e(LOG_TAG, "stopRecording failed", e);
            stopped = false;
        }
        mRecorder.release();
        mRecorder = null;

        if (stopped) {
            mDatabase.addRecording(mFileName, mFilePath, length);
        } else {
            File file = new File(mFilePath);
            if (file.exists()) {
                file.delete();
            }
            mFilePath = "";
        }
    }
}
