/*
 * Binds key 50109_15 to the shared callback: a good download stores the path cacheDir/50109_15
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 3 (key 50109_15); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback15 extends EffectDownloadCallback {
    EffectDownloadCallback15(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_15", destFileDir, destFileName);
    }
}
