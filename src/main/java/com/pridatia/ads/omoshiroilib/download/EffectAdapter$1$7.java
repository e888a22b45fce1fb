package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 14 (key 50109_26); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$7 extends EffectDownloadCallback {
    EffectAdapter$1$7(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_26", destFileDir, destFileName);
    }
}
