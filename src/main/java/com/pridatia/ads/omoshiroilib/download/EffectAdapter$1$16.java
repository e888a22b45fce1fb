package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 22 (key 50109_34); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$16 extends EffectDownloadCallback {
    EffectAdapter$1$16(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_34", destFileDir, destFileName);
    }
}
