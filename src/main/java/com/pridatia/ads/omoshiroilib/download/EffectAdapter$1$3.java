package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 10 (key 50109_22); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$3 extends EffectDownloadCallback {
    EffectAdapter$1$3(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_22", destFileDir, destFileName);
    }
}
