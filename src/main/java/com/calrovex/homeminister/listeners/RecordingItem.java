package com.calrovex.homeminister.listeners;

import java.io.Serializable;

/**
 * One stored voice recording: its file name, file path, length in milliseconds and the time it was
 * added (System.currentTimeMillis()). Serializable so it can go into fragment arguments.
 */
public class RecordingItem implements Serializable {

    private String mName;
    private String mFilePath;
    private long mLength;
    private long mTime;

    public RecordingItem(String name, String filePath, long length, long time) {
        mName = name;
        mFilePath = filePath;
        mLength = length;
        mTime = time;
    }

    public String getName() {
        return mName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getLength() {
        return mLength;
    }

    public long getTime() {
        return mTime;
    }
}
