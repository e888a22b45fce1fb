/*
 * Binds key 50109_25 to the shared callback: a good download stores the path cacheDir/50109_25
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 13 (key 50109_25); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback25 extends EffectDownloadCallback {
    EffectDownloadCallback25(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_25", destFileDir, destFileName);
    }
}
