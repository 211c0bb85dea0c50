/*
 * Declares one callback, videoPre, which receives a current playback position.
 */
package com.syrerio.cntraveler.service.utils;

public interface MediaPlayPreDao {
    void videoPre(int currentPosition);
}
