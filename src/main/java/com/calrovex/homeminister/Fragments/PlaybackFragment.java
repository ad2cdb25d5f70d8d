package com.calrovex.homeminister.Fragments;

import com.calrovex.homeminister.listeners.RecordingItem;

/**
 * The playback dialog for the local recording made in ActivityNewMessage: the same dialog as
 * PlayBack_Fragment, fed with the recording's file path, name and length.
 */
public class PlaybackFragment extends PlayBack_Fragment {

    public PlaybackFragment() {
    }

    /**
     * Called on a throw-away instance: new PlaybackFragment().newInstance(item).
     */
    public PlaybackFragment newInstance(RecordingItem item) {
        PlaybackFragment fragment = new PlaybackFragment();
        fragment.setArguments(makeArguments(item.getFilePath(), item.getName(), item.getLength()));
        return fragment;
    }
}
