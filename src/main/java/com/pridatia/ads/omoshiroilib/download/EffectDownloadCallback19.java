/*
 * Binds key 50109_19 to the shared callback: a good download stores the path cacheDir/50109_19
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 7 (key 50109_19); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback19 extends EffectDownloadCallback {
    EffectDownloadCallback19(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_19", destFileDir, destFileName);
    }
}
