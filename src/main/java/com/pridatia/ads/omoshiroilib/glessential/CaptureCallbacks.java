/*
 * Declares how a taken JPEG, or a burst of JPEGs as byte arrays, is handed to GLRender.
 */
package com.pridatia.ads.omoshiroilib.glessential;

import java.util.List;

/**
 * The capture callbacks, known to CameraController as GLRender.PhotoCallback and
 * GLRender.BurstCallback. They live here because a class cannot implement its own member types.
 */
interface CaptureCallbacks {
    interface PhotoCallback {
        void onPhotoCaptured(byte[] jpeg);
    }

    interface BurstCallback {
        void onBurstCaptured(List burst);
    }
}
