package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.InputStream;

/**
 * Decodes a source as a GIF when its header says so, otherwise as a bitmap, and yields at most one
 * of the two.
 */
public final class c implements com.bumptech.glide.load.ResourceDecoder {

    private final com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder;
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder;
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

    public c(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
             com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder,
             com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, headerFactory, wrapperFactory);
    }

    private c(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
              com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder,
              com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool,
              b parserFactory, a_2 resultFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.parserFactory = parserFactory;
        this.resultFactory = resultFactory;
    }

    private final b parserFactory;

    private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper decodeBitmap(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height) throws java.io.IOException {
        Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height);
        return bitmapResource != null ? new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(bitmapResource, null) : null;
    }

    private final a_2 resultFactory;

    private Resource<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> decodeWrapper(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height) {
        try {
            com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper wrapper = null;
            com.bumptech.glide.util.ByteArrayPool pool = com.bumptech.glide.util.ByteArrayPool.get();
            byte[] tempBytes = pool.getBytes();
            try {
                if (source.getStream() != null) {
                    InputStream is = source.getStream();
                    InputStream bis = new RecyclableBufferedInputStream(is, tempBytes);
                    // The header parser must read no more than 2048 bytes, or the reset below
                    // cannot rewind to the start.
                    bis.mark(2048);
                    ImageHeaderParser parser = new ImageHeaderParser(bis);
                    final ImageHeaderParser.ImageType type = parser.getType();

                    // Rewind so whichever decoder runs next sees the stream from its first byte.
                    bis.reset();
                    Resource<com.bumptech.glide.load.resource.gif.GifDrawable> gifResource = null;
                    if (type == ImageHeaderParser.ImageType.GIF) {
                        gifResource = gifDecoder.decode(bis, width, height);
                    }
                    if (gifResource != null) {
                        com.bumptech.glide.load.resource.gif.GifDrawable drawable = gifResource.get();
                        // More than one frame keeps the GIF resource; a single-frame GIF is handed
                        // on as a bitmap resource backed by bitmapPool.
                        boolean hasFrameCount = drawable.getFrameCount() > 1;
                        if (hasFrameCount) {
                            wrapper = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(null, gifResource);
                        } else {
                            com.bumptech.glide.load.resource.bitmap.BitmapResource bitmapResource =
                                    new com.bumptech.glide.load.resource.bitmap.BitmapResource(drawable.getFirstFrame(), bitmapPool);
                            wrapper = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(bitmapResource, null);
                        }
                    }
                    if (wrapper == null) {
                        // Rebuild the source around the buffered stream so bytes already read for
                        // the header are not lost; the second field is carried over unchanged.
                        source = new com.bumptech.glide.load.model.ImageVideoWrapper(bis, source.getFileDescriptor());
                        wrapper = decodeBitmap(source, width, height);
                    }
                }else {
                    // With no stream there is no header to sniff, so only the bitmap decoder is
                    // tried.
                    wrapper = decodeBitmap(source, width, height);
                }
            } finally {
                // The borrowed byte array goes back to the pool even when decoding throws.
                pool.releaseBytes(tempBytes);
            }
            // Null when neither decoder produced a result.
            return wrapper != null ? new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource(wrapper) : null;
        } catch (Throwable thrown) {
            // Checked exceptions escape unchanged, not wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    private static final a_2 wrapperFactory = new a_2();

    private String cacheKey;

    @Override
    public final String getId() {
        if (cacheKey == null) {
            // The key is the GIF decoder's id followed by the bitmap decoder's id, built once and
            // reused.
            cacheKey = gifDecoder.getId() + bitmapDecoder.getId();
        }
        return cacheKey;
    }

    @Override
    public final Resource decode(Object source, int width, int height) {
        // The source must be an ImageVideoWrapper, or the cast throws ClassCastException.
        return decodeWrapper((com.bumptech.glide.load.model.ImageVideoWrapper) source, width, height);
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
