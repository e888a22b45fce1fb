/*
 * Binds key 50109_26 to the shared callback: a good download stores the path cacheDir/50109_26
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 14 (key 50109_26); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback26 extends EffectDownloadCallback {
    EffectDownloadCallback26(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_26", destFileDir, destFileName);
    }
}
