/*
 * Binds key 50109_13 to the shared callback: a good download stores the path cacheDir/50109_13
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 1 (key 50109_13); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback13 extends EffectDownloadCallback {
    EffectDownloadCallback13(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_13", destFileDir, destFileName);
    }
}
