/*
 * Binds key 50109_14 to the shared callback: a good download stores the path cacheDir/50109_14
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 2 (key 50109_14); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback14 extends EffectDownloadCallback {
    EffectDownloadCallback14(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_14", destFileDir, destFileName);
    }
}
