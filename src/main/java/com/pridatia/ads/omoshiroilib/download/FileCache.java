/*
 * Keeps one static context for building cache paths and reads effect pictures from already
 * unpacked folders. Apart from the mkdirs in load(), nothing here writes to disk.
 */
package com.pridatia.ads.omoshiroilib.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridatia.ads.omoshiroilib.ui.MyGalaxyxApplication;

import java.io.File;
import java.util.Arrays;

/**
 * Cache folders of downloaded content, and the description of a face effect.
 */
public final class FileCache {
    private static Context context;

    /**
     * Keeps the application context and creates the sticker cache folder.
     */
    public static void load(Context ctx) {
        // Holding the application context rather than ctx keeps this static field from holding on
        // to an activity.
        context = ctx.getApplicationContext();
        // mkdirs also creates missing parents; an existing folder is left as it is.
        new File(CacheDirs.getStickerCacheDir()).mkdirs();
    }

    /**
     * Folders under the app cache dir.
     */
    public static final class CacheDirs {
        /**
         * Sticker sets unpack here, one folder per set. Uses the context from load, else the
         * application.
         */
        public static String getStickerCacheDir() {
            // The path is rebuilt on every call, e.g. <cacheDir>/sticker, and no folder is created
            // here.
            Context ctx = context != null ? context : MyGalaxyxApplication.getInstance();
            return new File(ctx.getCacheDir(), "sticker").getAbsolutePath();
        }
    }

    public static final class EffectModel {
        /**
         * One face effect: path is its unpacked folder, whose first *.png (by name) is the
         * picture drawn over a face.
         */
        public static final class EffectInfo {
            public String id;
            public int type;
            public String path;
            public String name;
            public String kind;

            public EffectInfo(String id, int type, String path, String name, String kind) {
                this.id = id;
                this.type = type;
                this.path = path;
                this.name = name;
                this.kind = kind;
            }

            /**
             * The effect's picture, or null when the folder holds no PNG.
             */
            public Bitmap loadPicture() {
                return loadPicture(path);
            }

            /**
             * The first *.png (by name) in folder, or null.
             */
            public static Bitmap loadPicture(String folder) {
                // The suffix test is case-sensitive, so A.PNG is skipped. listFiles gives null
                // when folder is not a readable directory.
                File[] pngs = new File(folder).listFiles((dir, name) -> name.endsWith(".png"));
                if (pngs == null || pngs.length == 0) return null;
                // Files compare by their whole path strings, so a10.png sorts before a2.png and
                // uppercase names before lowercase ones.
                Arrays.sort(pngs);
                // decodeFile gives null for a file it cannot decode, so the caller also gets null
                // then.
                return BitmapFactory.decodeFile(pngs[0].getAbsolutePath());
            }
        }
    }
}
