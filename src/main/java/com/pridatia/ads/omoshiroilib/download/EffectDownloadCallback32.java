/*
 * Binds key 50109_32 to the shared callback: a good download stores the path cacheDir/50109_32
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 20 (key 50109_32); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback32 extends EffectDownloadCallback {
    EffectDownloadCallback32(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_32", destFileDir, destFileName);
    }
}
