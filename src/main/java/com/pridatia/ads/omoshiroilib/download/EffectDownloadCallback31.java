/*
 * Binds key 50109_31 to the shared callback: a good download stores the path cacheDir/50109_31
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 19 (key 50109_31); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback31 extends EffectDownloadCallback {
    EffectDownloadCallback31(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_31", destFileDir, destFileName);
    }
}
