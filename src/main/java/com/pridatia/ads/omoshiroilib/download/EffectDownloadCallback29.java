/*
 * Binds key 50109_29 to the shared callback: a good download stores the path cacheDir/50109_29
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 17 (key 50109_29); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback29 extends EffectDownloadCallback {
    EffectDownloadCallback29(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_29", destFileDir, destFileName);
    }
}
