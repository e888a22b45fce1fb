/*
 * Binds key 50109_33 to the shared callback: a good download stores the path cacheDir/50109_33
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 21 (key 50109_33); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback33 extends EffectDownloadCallback {
    EffectDownloadCallback33(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_33", destFileDir, destFileName);
    }
}
