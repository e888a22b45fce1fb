package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 2 (key 50109_14); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$18 extends EffectDownloadCallback {
    EffectAdapter$1$18(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_14", destFileDir, destFileName);
    }
}
