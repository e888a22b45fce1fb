package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.i;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.InputStream;

/**
 * Decodes a source as a GIF when its header says so, otherwise as a bitmap, and yields at most one
 * of the two.
 */
public final class c implements com.bumptech.glide.load.d {

    private final com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder;
    private final com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder;
    private final com.bumptech.glide.load.engine.a.c bitmapPool;

    public c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder,
             com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder,
             com.bumptech.glide.load.engine.a.c bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, headerFactory, wrapperFactory);
    }

    private c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder,
              com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder,
              com.bumptech.glide.load.engine.a.c bitmapPool,
              b parserFactory, a_2 resultFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.parserFactory = parserFactory;
        this.resultFactory = resultFactory;
    }

    private final b parserFactory;

    private com.bumptech.glide.load.resource.d.a_2 decodeBitmap(com.bumptech.glide.load.b.g source, int width, int height) {
        i<Bitmap> bitmapResource = bitmapDecoder.a(source, width, height);
        return bitmapResource != null ? new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null) : null;
    }

    private final a_2 resultFactory;

    private i<com.bumptech.glide.load.resource.d.a_2> decodeWrapper(com.bumptech.glide.load.b.g source, int width, int height) {
        try {
            com.bumptech.glide.load.resource.d.a_2 wrapper = null;
            com.bumptech.glide.h.a_2 pool = com.bumptech.glide.h.a_2.a();
            byte[] tempBytes = pool.b();
            try {
                if (source.a != null) {
                    InputStream is = source.a;
                    InputStream bis = new RecyclableBufferedInputStream(is, tempBytes);
                    // The header parser must read no more than 2048 bytes, or the reset below
                    // cannot rewind to the start.
                    bis.mark(2048);
                    ImageHeaderParser parser = new ImageHeaderParser(bis);
                    final ImageHeaderParser.ImageType type = parser.a();

                    // Rewind so whichever decoder runs next sees the stream from its first byte.
                    bis.reset();
                    i<com.bumptech.glide.load.resource.c.b> gifResource = null;
                    if (type == ImageHeaderParser.ImageType.GIF) {
                        gifResource = gifDecoder.a(bis, width, height);
                    }
                    if (gifResource != null) {
                        com.bumptech.glide.load.resource.c.b drawable = gifResource.a();
                        // More than one frame keeps the GIF resource; a single-frame GIF is handed
                        // on as a bitmap resource backed by bitmapPool.
                        boolean hasFrameCount = drawable.b.f.c > 1;
                        if (hasFrameCount) {
                            wrapper = new com.bumptech.glide.load.resource.d.a_2(null, gifResource);
                        } else {
                            com.bumptech.glide.load.resource.bitmap.c bitmapResource =
                                    new com.bumptech.glide.load.resource.bitmap.c(drawable.a.i, bitmapPool);
                            wrapper = new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null);
                        }
                    }
                    if (wrapper == null) {
                        // Rebuild the source around the buffered stream so bytes already read for
                        // the header are not lost; the second field is carried over unchanged.
                        source = new com.bumptech.glide.load.b.g(bis, source.b);
                        wrapper = decodeBitmap(source, width, height);
                    }
                }else {
                    // With no stream there is no header to sniff, so only the bitmap decoder is
                    // tried.
                    wrapper = decodeBitmap(source, width, height);
                }
            } finally {
                // The borrowed byte array goes back to the pool even when decoding throws.
                pool.a(tempBytes);
            }
            // Null when neither decoder produced a result.
            return wrapper != null ? new com.bumptech.glide.load.resource.d.b(wrapper) : null;
        } catch (Throwable thrown) {
            // Checked exceptions escape unchanged, not wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    private static final a_2 wrapperFactory = new a_2();

    private String cacheKey;

    @Override
    public final String a() {
        if (cacheKey == null) {
            // The key is the GIF decoder's id followed by the bitmap decoder's id, built once and
            // reused.
            cacheKey = gifDecoder.a() + bitmapDecoder.a();
        }
        return cacheKey;
    }

    @Override
    public final i a(Object source, int width, int height) {
        // The source must be a com.bumptech.glide.load.b.g, or the cast throws ClassCastException.
        return decodeWrapper((com.bumptech.glide.load.b.g) source, width, height);
    }

    private static final b headerFactory = new b();

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final class a_2 {
    }

    static final class b {
    }
}
