package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 21 (key 50109_33); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$15 extends EffectDownloadCallback {
    EffectAdapter$1$15(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_33", destFileDir, destFileName);
    }
}
