/*
 * Binds key 50109_28 to the shared callback: a good download stores the path cacheDir/50109_28
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 16 (key 50109_28); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback28 extends EffectDownloadCallback {
    EffectDownloadCallback28(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_28", destFileDir, destFileName);
    }
}
