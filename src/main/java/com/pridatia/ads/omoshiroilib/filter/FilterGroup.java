/*
 * Runs on the GL thread and keeps all GL object ids in plain fields, while beautyFilter and
 * filterType are volatile so another thread can swap them between frames. draw() reads each of
 * them once, so one frame never mixes two settings. The first pass always renders at the camera
 * frame size into an off-screen texture; the second renders that texture into the default
 * framebuffer with the viewport that was current on entry. After a GL context loss, reset() must
 * run before the next draw so the stale ids are replaced.
 */
package com.pridatia.ads.omoshiroilib.filter;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyFilter;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterHelper;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera texture through the beauty filter (into a frame buffer; strength 0 when there
 * is none) and then through the chosen colour filter onto the screen. The programs are built on
 * the GL thread at the first draw; apply() is the same chain on a bitmap.
 */
public class FilterGroup {
    /**
     * Shared by both programs: positions pass through unchanged, and texture coordinates are
     * transformed by uTexMatrix, which is the camera matrix in pass one and IDENTITY in pass two.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTex = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * Computes colour = M * rgba + offset, clamped to 0..1; draw() builds M and offset from
     * filterType.matrix.
     */
    private static final String COLOR_SHADER = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform mat4 uColorMatrix;\n"
            + "uniform vec4 uColorOffset;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  gl_FragColor = clamp(uColorMatrix * texture2D(uTexture, vTex) + uColorOffset, 0.0, 1.0);\n"
            + "}\n";
    /**
     * Column-major 4x4 identity, used in the second pass because the camera transform was already
     * applied in the first.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Four vertices of (x, y, u, v): 16 floats, 64 bytes, in a direct native-order buffer. Strip
     * order bottom-left, bottom-right, top-left, top-right covers the clip square with texture
     * coordinates 0..1.
     */
    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});

    public volatile BeautyFilter beautyFilter;
    public volatile FilterType filterType = FilterType.NONE;

    /**
     * A program id of 0 means not built yet. frameWidth and frameHeight record the size the
     * current frame buffer was made for.
     */
    private int beautyProgram, colorProgram, frameBuffer, frameTexture, frameWidth, frameHeight;

    /** null turns beauty off. */
    public void setBeautyFilter(BeautyFilter filter) {
        beautyFilter = filter;
    }

    public void setFilterType(FilterType type) {
        filterType = type;
    }

    /** For a new GL context: programs and frame buffer are built again at the next draw. */
    public void reset() {
        // With frameBuffer at 0, createFrameBuffer skips deleting the old ids. With frameWidth at
        // 0, the next draw sees a size change. Zeroing beautyProgram rebuilds colorProgram too.
        beautyProgram = 0;
        frameBuffer = 0;
        frameWidth = 0;
    }

    /** The CPU form: beauty, then the colour filter. */
    public Bitmap apply(Bitmap bitmap) {
        BeautyFilter beauty = beautyFilter;
        return FilterHelper.apply(beauty == null ? bitmap : beauty.apply(bitmap), filterType);
    }

    /** On the GL thread: draws the external texture oesTexture, frameWidth x frameHeight, to the current viewport. */
    public void draw(int oesTexture, float[] texMatrix, int width, int height) {
        // Both programs are built together, keyed only on beautyProgram.
        if (beautyProgram == 0) {
            beautyProgram = buildProgram(BeautyFilter.FRAGMENT_SHADER);
            colorProgram = buildProgram(COLOR_SHADER);
        }
        // The entry viewport is saved because the first pass replaces it with the frame size and
        // the second pass must restore it.
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        if (width != frameWidth || height != frameHeight) createFrameBuffer(width, height);

        BeautyFilter beauty = beautyFilter;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(beautyProgram);
        // Example: level 3 at width 720 gives radius 4, so uStep is (4/720, 4/height). With no
        // beauty filter, both uniforms are 0 and mix returns the centre sample, so the pass only
        // copies the frame into frameTexture.
        int radius = beauty == null ? 0 : beauty.radius(width);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(beautyProgram, "uStep"), (float) radius / width, (float) radius / height);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(beautyProgram, "uStrength"), beauty == null ? 0 : beauty.strength());
        drawQuad(beautyProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, texMatrix);

        // filterType.matrix is read as row-major 4x5 with at least 20 entries. GL wants
        // column-major 4x4, so entry [row][col] moves to col*4+row. The fifth column is an offset
        // on a 0..255 scale, e.g. 51 becomes 0.2.
        float[] m = filterType.matrix, columns = new float[16], offset = new float[4];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) columns[col * 4 + row] = m[row * 5 + col];
            offset[row] = m[row * 5 + 4] / 255f;
        }
        // Binding 0 targets the default framebuffer, whatever was bound before draw.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        GLES20.glUseProgram(colorProgram);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(colorProgram, "uColorMatrix"), 1, false, columns, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(colorProgram, "uColorOffset"), 1, offset, 0);
        drawQuad(colorProgram, GLES20.GL_TEXTURE_2D, frameTexture, IDENTITY);
    }

    /**
     * Passing null data to glTexImage2D only allocates the storage. The new framebuffer is left
     * bound when this returns.
     */
    private void createFrameBuffer(int width, int height) {
        int[] ids = new int[1];
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
        }
        GLES20.glGenTextures(1, ids, 0);
        frameTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture, 0);
        frameWidth = width;
        frameHeight = height;
    }

    /** Linear sampling clamped to the edges, as the CPU forms clamp. */
    public static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Always samples through texture unit 0. Attributes read the shared QUAD with a stride of 16
     * bytes.
     */
    private static void drawQuad(int program, int target, int texture, float[] texMatrix) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // QUAD.position sets the start offset the pointer uses: float 0 for x, y and float 2 for
        // u, v. The buffer is static and changed here, so all drawing has to stay on one thread.
        QUAD.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, QUAD);
        QUAD.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, QUAD);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Every program pairs the common VERTEX_SHADER with the given fragment source.
     */
    private static int buildProgram(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
