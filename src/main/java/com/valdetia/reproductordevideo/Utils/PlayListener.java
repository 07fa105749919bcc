/*
 * Callback that takes a Video to play through play.
 */
package com.valdetia.reproductordevideo.Utils;

import com.valdetia.reproductordevideo.Models.Video;

public interface PlayListener
{
    public void play(Video v);
}
