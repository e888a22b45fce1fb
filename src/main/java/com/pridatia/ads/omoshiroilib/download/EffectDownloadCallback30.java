/*
 * Binds key 50109_30 to the shared callback: a good download stores the path cacheDir/50109_30
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 18 (key 50109_30); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback30 extends EffectDownloadCallback {
    EffectDownloadCallback30(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_30", destFileDir, destFileName);
    }
}
