package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 16 (key 50109_28); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$9 extends EffectDownloadCallback {
    EffectAdapter$1$9(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_28", destFileDir, destFileName);
    }
}
