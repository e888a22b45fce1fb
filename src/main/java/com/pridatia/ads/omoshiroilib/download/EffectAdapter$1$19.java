package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 3 (key 50109_15); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$19 extends EffectDownloadCallback {
    EffectAdapter$1$19(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_15", destFileDir, destFileName);
    }
}
