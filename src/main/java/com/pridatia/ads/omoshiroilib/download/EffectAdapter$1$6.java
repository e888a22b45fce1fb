package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 13 (key 50109_25); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$6 extends EffectDownloadCallback {
    EffectAdapter$1$6(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_25", destFileDir, destFileName);
    }
}
