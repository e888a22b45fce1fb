/*
 * Binds key 50109_27 to the shared callback: a good download stores the path cacheDir/50109_27
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 15 (key 50109_27); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback27 extends EffectDownloadCallback {
    EffectDownloadCallback27(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_27", destFileDir, destFileName);
    }
}
