package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 4 (key 50109_16); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$20 extends EffectDownloadCallback {
    EffectAdapter$1$20(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_16", destFileDir, destFileName);
    }
}
