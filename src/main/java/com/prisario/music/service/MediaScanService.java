package com.prisario.music.service;

import app.mediasync.MediaScanner2;

/**
 * Starts a full rescan of the music library in the background; the scan screen shows its
 * progress.
 */
public final class MediaScanService {

    private MediaScanService() {
    }

    public static void startScan() {
        MediaScanner2.getInstance().scanAudioAsync(true);
    }
}
