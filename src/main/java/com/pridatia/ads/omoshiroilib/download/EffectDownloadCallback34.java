/*
 * Binds key 50109_34 to the shared callback: a good download stores the path cacheDir/50109_34
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 22 (key 50109_34); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback34 extends EffectDownloadCallback {
    EffectDownloadCallback34(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_34", destFileDir, destFileName);
    }
}
