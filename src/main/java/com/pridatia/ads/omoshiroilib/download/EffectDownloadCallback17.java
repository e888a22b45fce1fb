/*
 * Binds key 50109_17 to the shared callback: a good download stores the path cacheDir/50109_17
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 5 (key 50109_17); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback17 extends EffectDownloadCallback {
    EffectDownloadCallback17(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_17", destFileDir, destFileName);
    }
}
