/*
 * Binds key 50109_20 to the shared callback: a good download stores the path cacheDir/50109_20
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 8 (key 50109_20); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback20 extends EffectDownloadCallback {
    EffectDownloadCallback20(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_20", destFileDir, destFileName);
    }
}
