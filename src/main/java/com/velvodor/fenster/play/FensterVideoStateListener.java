package com.velvodor.fenster.play;

/**
 * Playback events of the player. FragmentTwo implements it.
 */
public interface FensterVideoStateListener {

    void onFirstVideoFrameRendered();

    void onPlay();

    void onBuffer();

    boolean onStopWithExternalError(int position);
}
