package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 11 (key 50109_23); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$4 extends EffectDownloadCallback {
    EffectAdapter$1$4(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_23", destFileDir, destFileName);
    }
}
