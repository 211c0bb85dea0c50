package com.syrerio.cntraveler.service.media.codec;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/**
 * Extractors factory handed to the ExoPlayer ExtractorMediaSource that SyrerioPlayerView builds for
 * progressive media (any URL that is not .m3u8, .mpd or .ism).
 */
public class SyrerioPlayerExtractorsFactory implements ExtractorsFactory {

    public SyrerioPlayerExtractorsFactory() {
    }
}
