/*
 * Binds key 50109_12 to the shared callback: a good download stores the path cacheDir/50109_12
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 0 (key 50109_12); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback12 extends EffectDownloadCallback {
    EffectDownloadCallback12(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_12", destFileDir, destFileName);
    }
}
