/*
 * Binds key 50109_23 to the shared callback: a good download stores the path cacheDir/50109_23
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 11 (key 50109_23); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback23 extends EffectDownloadCallback {
    EffectDownloadCallback23(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_23", destFileDir, destFileName);
    }
}
