/*
 * Binds key 50109_21 to the shared callback: a good download stores the path cacheDir/50109_21
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 9 (key 50109_21); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback21 extends EffectDownloadCallback {
    EffectDownloadCallback21(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_21", destFileDir, destFileName);
    }
}
