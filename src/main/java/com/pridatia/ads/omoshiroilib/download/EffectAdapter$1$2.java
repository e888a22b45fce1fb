package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 9 (key 50109_21); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$2 extends EffectDownloadCallback {
    EffectAdapter$1$2(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_21", destFileDir, destFileName);
    }
}
