/*
 * Keeps one byte array and replaces it only when the requested size differs, so calls with the
 * same size reuse it.
 */
package com.pridatia.ads.omoshiroilib.camera;

/**
 * One slot of the preview double buffer; data stays null until allocate is called.
 */
final class FrameBuffer {
    byte[] data;

    void allocate(int bytes) {
        if (data == null || data.length != bytes) {
            data = new byte[bytes];
        }
    }
}
