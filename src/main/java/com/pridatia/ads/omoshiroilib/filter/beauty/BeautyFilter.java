/*
 * The level is fixed by a package-private constructor, so only classes in this package choose
 * levels. Both forms weigh each sample by max(0, 1 - 4d), where d is its RGB distance from the
 * centre on a 0..1 scale. The 3x3 loop includes offset (0, 0), so the centre counts twice, and
 * samples 0.25 or more away count for nothing.
 */
package com.pridatia.ads.omoshiroilib.filter.beauty;

import android.graphics.Bitmap;

/**
 * Skin smoothing of one beauty level: an edge-preserving average of the 3x3 samples that lie
 * radius(width) pixels apart, mixed into the picture by strength(). Both grow with the level.
 * FRAGMENT_SHADER is the GL form (drawn by filter.FilterGroup), apply() the CPU form.
 */
public class BeautyFilter {
    /** Reads the camera's external texture; uStep is the sample distance in texture units. */
    public static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "uniform vec2 uStep;\n"
            + "uniform float uStrength;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(uTexture, vTex);\n"
            + "  vec3 sum = c.rgb;\n"
            + "  float total = 1.0;\n"
            + "  for (int x = -1; x <= 1; x++) {\n"
            + "    for (int y = -1; y <= 1; y++) {\n"
            + "      vec3 s = texture2D(uTexture, vTex + vec2(float(x), float(y)) * uStep).rgb;\n"
            + "      float w = max(0.0, 1.0 - distance(s, c.rgb) * 4.0);\n"
            + "      sum += s * w;\n"
            + "      total += w;\n"
            + "    }\n"
            + "  }\n"
            + "  gl_FragColor = vec4(mix(c.rgb, sum / total, uStrength), c.a);\n"
            + "}\n";

    public final int level;

    BeautyFilter(int level) {
        this.level = level;
    }

    /**
     * Linear in level: level 1 gives 0.2 and level 5 gives 1.0, the full weighted mean.
     */
    public float strength() {
        return level / 5f;
    }

    /** Sample distance in pixels for a picture of the given width. */
    public int radius(int width) {
        // Integer division: level 3 at width 720 gives 2160 / 500 = 4. Level 1 at width 400 gives
        // 0, which is raised to 1 so the samples never fall onto the centre.
        return Math.max(1, level * width / 500);
    }

    /** The CPU form of FRAGMENT_SHADER; samples past an edge are clamped to it, like the texture. */
    public Bitmap apply(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), r = radius(w);
        float strength = strength();
        // Two full-size buffers are allocated, and each pixel costs nine samples.
        int[] in = new int[w * h], out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                float cr = (c >> 16) & 0xff, cg = (c >> 8) & 0xff, cb = c & 0xff;
                float sr = cr, sg = cg, sb = cb, total = 1;
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        // Row and column are clamped separately, e.g. at x = 0 with dx = -1 and r
                        // = 4 the column becomes 0.
                        int s = in[Math.max(0, Math.min(h - 1, y + dy * r)) * w + Math.max(0, Math.min(w - 1, x + dx * r))];
                        float r2 = (s >> 16) & 0xff, g2 = (s >> 8) & 0xff, b2 = s & 0xff;
                        // Dividing by 255 puts d on the shader's 0..1 scale; a sample 0.1 away
                        // gets weight 0.6.
                        float d = (float) Math.sqrt((r2 - cr) * (r2 - cr) + (g2 - cg) * (g2 - cg) + (b2 - cb) * (b2 - cb)) / 255f;
                        float wt = Math.max(0, 1 - d * 4);
                        sr += r2 * wt;
                        sg += g2 * wt;
                        sb += b2 * wt;
                        total += wt;
                    }
                }
                // Alpha is kept as it is. With strength at most 1, each rounded channel stays
                // within 0..255, so the shifted values never spill into a neighbouring byte.
                out[y * w + x] = (c & 0xff000000)
                        | Math.round(cr + (sr / total - cr) * strength) << 16
                        | Math.round(cg + (sg / total - cg) * strength) << 8
                        | Math.round(cb + (sb / total - cb) * strength);
            }
        }
        // A new bitmap is returned and the input is only read.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
