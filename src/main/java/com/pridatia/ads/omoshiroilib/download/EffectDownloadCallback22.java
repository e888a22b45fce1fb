/*
 * Binds key 50109_22 to the shared callback: a good download stores the path cacheDir/50109_22
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 10 (key 50109_22); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback22 extends EffectDownloadCallback {
    EffectDownloadCallback22(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_22", destFileDir, destFileName);
    }
}
