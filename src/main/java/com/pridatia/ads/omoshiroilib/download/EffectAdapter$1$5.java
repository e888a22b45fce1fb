package com.pridatia.ads.omoshiroilib.download;

/**
 * Download callback of effect row 12 (key 50109_24); EffectDownloadCallback does the work.
 */
final class EffectAdapter$1$5 extends EffectDownloadCallback {
    EffectAdapter$1$5(EffectClickListener clickListener, String destFileDir, String destFileName) {
        super(clickListener, "50109_24", destFileDir, destFileName);
    }
}
