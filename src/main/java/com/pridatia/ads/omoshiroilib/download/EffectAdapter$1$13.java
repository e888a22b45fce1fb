package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 19 (key 50109_31); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$13 extends EffectDownloadCallback {
    EffectAdapter$1$13(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_31", destFileDir, destFileName);
    }
}
