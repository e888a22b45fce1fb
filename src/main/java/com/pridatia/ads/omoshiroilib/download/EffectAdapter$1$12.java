package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 1 (key 50109_13); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$12 extends EffectDownloadCallback {
    EffectAdapter$1$12(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_13", destFileDir, destFileName);
    }
}
