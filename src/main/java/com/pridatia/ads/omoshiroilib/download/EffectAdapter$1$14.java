package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 20 (key 50109_32); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$14 extends EffectDownloadCallback {
    EffectAdapter$1$14(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_32", destFileDir, destFileName);
    }
}
