/*
 * Binds key 50109_18 to the shared callback: a good download stores the path cacheDir/50109_18
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 6 (key 50109_18); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback18 extends EffectDownloadCallback {
    EffectDownloadCallback18(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_18", destFileDir, destFileName);
    }
}
