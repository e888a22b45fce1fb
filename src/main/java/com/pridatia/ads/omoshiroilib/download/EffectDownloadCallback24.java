/*
 * Binds key 50109_24 to the shared callback: a good download stores the path cacheDir/50109_24
 * under that key.
 */
package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 12 (key 50109_24); EffectDownloadCallback does the work.
 */
final class EffectDownloadCallback24 extends EffectDownloadCallback {
    EffectDownloadCallback24(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_24", destFileDir, destFileName);
    }
}
