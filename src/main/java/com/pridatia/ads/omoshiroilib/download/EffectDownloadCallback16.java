/*
 * Binds key 50109_16 to the shared callback: a good download stores the path cacheDir/50109_16
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 4 (key 50109_16); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback16 extends EffectDownloadCallback {
    EffectDownloadCallback16(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_16", destFileDir, destFileName);
    }
}
