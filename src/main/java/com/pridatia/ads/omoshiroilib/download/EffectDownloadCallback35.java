/*
 * Binds key 50109_35 to the shared callback: a good download stores the path cacheDir/50109_35
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 23 (key 50109_35); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback35 extends EffectDownloadCallback {
    EffectDownloadCallback35(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_35", destFileDir, destFileName);
    }
}
