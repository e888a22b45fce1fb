package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 15 (key 50109_27); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$8 extends EffectDownloadCallback {
    EffectAdapter$1$8(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_27", destFileDir, destFileName);
    }
}
