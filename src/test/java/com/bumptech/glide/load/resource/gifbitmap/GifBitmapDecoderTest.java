/*
 * Checks that the wrapper decoder turns still images and single-frame GIFs into a plain bitmap,
 * and keeps multi-frame GIFs as GIF resources. Each test builds the image bytes in memory and
 * feeds them through decode as a stream. It then checks which of the wrapper's two resources is
 * set; the other one is null.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.ImageVideoBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.gif.GifResourceDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Native graphics mode gives real PNG encoding and real pixel values, which the size and colour
 * assertions need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifBitmapDecoderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BitmapPool pool = new BitmapPoolAdapter();
    /**
     * Bitmaps go through the stream and file-descriptor decoders and GIFs through the GIF decoder,
     * and all of them share one pool.
     */
    private final GifBitmapWrapperResourceDecoder decoder = new GifBitmapWrapperResourceDecoder(new ImageVideoBitmapDecoder(new StreamBitmapDecoder(pool), new FileDescriptorBitmapDecoder(context)),
            new GifResourceDecoder(context, pool), pool);

    private GifBitmapWrapper decode(byte[] bytes) throws Exception {
        // Only the stream is given and the file descriptor is null. The 100x100 target does not
        // resize the image here: the 30x20 PNG comes back 30x20.
        return decoder.decode(new ImageVideoWrapper(new ByteArrayInputStream(bytes), null), 100, 100).get();
    }

    /** A 1x1 GIF with the given number of frames (each: graphic control, descriptor, LZW data). */
    private static byte[] gif(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255};
        out.write(head, 0, head.length);
        byte[] frame = {0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0};
        // The header block is 19 bytes and each frame block is 23, so gif(2) is 19 + 2 * 23 + 1
        // closing byte = 66 bytes.
        for (int i = 0; i < frames; i++) {
            out.write(frame, 0, frame.length);
        }
        out.write(0x3B);
        return out.toByteArray();
    }

    @Test
    public void pngBecomesABitmapOfItsSize() throws Exception {
        Bitmap source = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        GifBitmapWrapper result = decode(png.toByteArray());
        assertNull(result.getGifResource());
        Bitmap bitmap = result.getBitmapResource().get();
        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
    }

    @Test
    public void twoFrameGifStaysAGif() throws Exception {
        GifBitmapWrapper result = decode(gif(2));
        // With two frames the animation is kept, so no bitmap is made.
        assertNull(result.getBitmapResource());
        assertEquals(2, result.getGifResource().get().getFrameCount());
    }

    @Test
    public void oneFrameGifBecomesItsFirstFrameBitmap() throws Exception {
        GifBitmapWrapper result = decode(gif(1));
        // A single frame comes back as a still bitmap of the GIF's 1x1 size.
        assertNull(result.getGifResource());
        assertEquals(1, result.getBitmapResource().get().getWidth());
    }
}
