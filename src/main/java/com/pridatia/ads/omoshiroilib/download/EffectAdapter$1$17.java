package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 23 (key 50109_35); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$17 extends EffectDownloadCallback {
    EffectAdapter$1$17(EffectAdapter$1 outer, String destFileDir, String destFileName) {
        super(outer, "50109_35", destFileDir, destFileName);
    }
}
