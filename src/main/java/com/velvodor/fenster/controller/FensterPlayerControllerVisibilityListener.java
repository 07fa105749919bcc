package com.velvodor.fenster.controller;

/**
 * Told when the player controls are shown or hidden. FragmentTwo implements it.
 */
public interface FensterPlayerControllerVisibilityListener {

    void onControlsVisibilityChange(boolean value);
}
