package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 6 (key 50109_18); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$22 extends EffectDownloadCallback {
    EffectAdapter$1$22(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_18", destFileDir, destFileName);
    }
}
