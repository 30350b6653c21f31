/*
 * Renders the coloring screen with OpenGL ES 2.0. Callers set the three bitmaps and the zoom and
 * pan; onSurfaceCreated builds one texture-copy program and uploads the bitmaps, and onDrawFrame
 * re-uploads only the coloring, after floodFillRefresh or pathDrawRefresh set the flag. Every
 * frame clears to white and draws background, coloring and overlay with one quad, only uMap
 * changing between draws. Setters run on the caller's thread and the callbacks on the GL thread,
 * over the same fields.
 */
package com.privivik.supercarcoloring.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the background full-screen, then the coloring and the overlay as one square image, zoomed
 * by the scale and moved by total = center + distance (GL units, -1..1 across the view, Y up).
 * Image point (u, v), v down, lands at (S * u + totalX, -(S / A) * v + totalY) in portrait and at
 * (S / A * u + totalX, -S * v + totalY) in landscape, A being getAspectRatio().
 */
public class ColoringGLRenderer implements GLSurfaceView.Renderer {

    /* aPos is the quad corner (u, -v); uMap holds the scale (xy) and the move (zw) */
    private static final String VERTEX_SHADER = "attribute vec2 aPos; uniform vec4 uMap; varying vec2 vTex;"
            + "void main() { vTex = vec2(aPos.x + 1.0, 1.0 - aPos.y) * 0.5;"
            + " gl_Position = vec4(aPos * uMap.xy + uMap.zw, 0.0, 1.0); }";
    /**
     * Copies the texture colour straight out; mixing the three layers is left to the blend
     * function set in onSurfaceCreated.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D uTex; varying vec2 vTex;"
            + "void main() { gl_FragColor = texture2D(uTex, vTex); }";

    /**
     * Eight floats of four bytes: the four quad corners as (x, y); a direct, native-order buffer
     * is what glVertexAttribPointer reads from.
     */
    private final FloatBuffer mQuad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * Slot 0 is the background, 1 the coloring, 2 the overlay, matching the upload order in
     * onSurfaceCreated.
     */
    private final int[] mTextures = new int[3];
    private int mPosHandle, mMapHandle;

    private Bitmap mColoringBitmap;
    private Bitmap mOverlayBitmap;
    private Bitmap mBackgroundBitmap;
    /* Set when the coloring bitmap changed, uploaded at the next frame */
    private boolean mColoringChanged;

    private float mScale = 1.0f;
    /**
     * The center is the settled offset and the distance the pan since the last zoom started; their
     * sum is the move applied to the image.
     */
    private float mCenterX, mCenterY;
    private float mDistanceX, mDistanceY;
    private int mWidth, mHeight;

    public ColoringGLRenderer(Context context) {
        // Corners in triangle-strip order cover the whole square; the vertex shader maps corner
        // (-1, -1) to texture (0, 1) and (1, 1) to (1, 0), so the bitmap's top row ends up at the
        // top.
        mQuad.put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
    }

    public void setColoringBitmap(Bitmap bitmap) {
        mColoringBitmap = bitmap;
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        mOverlayBitmap = bitmap;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        mBackgroundBitmap = bitmap;
    }

    public void setScaleRatio(float scale, float centerX, float centerY) {
        mScale = scale;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    public void setScaleRatio(float scale, float centerX, float centerY, float distanceX, float distanceY) {
        setScaleRatio(scale, centerX, centerY);
        handleMove(distanceX, distanceY);
    }

    /**
     * Unlike the overload above, the pan is set outright rather than subtracted, so saved
     * distances come back unchanged.
     */
    public void setScaleRatioResume(float scale, float centerX, float centerY, float distanceX, float distanceY) {
        setScaleRatio(scale, centerX, centerY);
        mDistanceX = distanceX;
        mDistanceY = distanceY;
    }

    public void handleMove(float distanceX, float distanceY) {
        // Subtracts the scroll delta: handleMove(0.2, 0) from a distance of 0 gives -0.2, shifting
        // the image left by a tenth of the view width.
        mDistanceX -= distanceX;
        mDistanceY -= distanceY;
    }

    /* Folds the pan into the center, so a zoom starts from where the image sits */
    public void handleBeginScale() {
        // For center 0.3 and distance -0.1 this gives center 0.2 and distance 0, so the total, and
        // the image, stays put.
        mCenterX += mDistanceX;
        mCenterY += mDistanceY;
        mDistanceX = 0;
        mDistanceY = 0;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getDistanceX() {
        return mDistanceX;
    }

    public float getDistanceY() {
        return mDistanceY;
    }

    public float getTotalDistanceX() {
        return mCenterX + mDistanceX;
    }

    public float getTotalDistanceY() {
        return mCenterY + mDistanceY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeigh() {
        return mHeight;
    }

    /* Longer side over shorter side, 1 until the surface size is known */
    public float getAspectRatio() {
        if (mWidth == 0 || mHeight == 0) {
            return 1.0f;
        }
        // A 1080 by 1920 surface gives 1920 / 1080 ≈ 1.78 either way round.
        return (float) Math.max(mWidth, mHeight) / Math.min(mWidth, mHeight);
    }

    public void floodFillRefresh() {
        // Only flags the change; the upload happens on the GL thread at the next frame.
        mColoringChanged = true;
    }

    public void pathDrawRefresh() {
        mColoringChanged = true;
    }

    /* The bitmaps are recycled by the fragment; the textures go with the GL context */
    public void onDestroyView() {
        mColoringBitmap = null;
        mOverlayBitmap = null;
        mBackgroundBitmap = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glUseProgram(program);
        mPosHandle = GLES20.glGetAttribLocation(program, "aPos");
        mMapHandle = GLES20.glGetUniformLocation(program, "uMap");
        GLES20.glVertexAttribPointer(mPosHandle, 2, GLES20.GL_FLOAT, false, 0, mQuad);
        GLES20.glEnableVertexAttribArray(mPosHandle);
        // GLUtils uploads premultiplied alpha
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source over with premultiplied colours: a fully transparent overlay pixel leaves what is
        // under it unchanged.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glGenTextures(3, mTextures, 0);
        Bitmap[] bitmaps = {mBackgroundBitmap, mColoringBitmap, mOverlayBitmap};
        for (int i = 0; i < 3; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A missing or recycled bitmap leaves that texture without image data.
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmaps[i], 0);
            }
        }
        mColoringChanged = false;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // texSubImage2D writes into the storage made at creation, so the coloring bitmap must keep
        // the size it had then.
        if (mColoringChanged && mColoringBitmap != null && !mColoringBitmap.isRecycled()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[1]);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, mColoringBitmap);
            mColoringChanged = false;
        }
        drawTexture(mTextures[0], 1, 1, 0, 0);
        float scaleX = mScale, scaleY = mScale;
        // On a 1080 by 1920 portrait surface with scale 1, scaleY = 1 / 1.78 ≈ 0.56, so the square
        // image spans the full width and 1080 pixels of height and stays square.
        if (mWidth > mHeight) {
            scaleX /= getAspectRatio();
        } else {
            scaleY /= getAspectRatio();
        }
        // The coloring and overlay share one transform so they stay aligned, and the overlay,
        // drawn last, sits on top.
        drawTexture(mTextures[1], scaleX, scaleY, getTotalDistanceX(), getTotalDistanceY());
        drawTexture(mTextures[2], scaleX, scaleY, getTotalDistanceX(), getTotalDistanceY());
    }

    private void drawTexture(int texture, float scaleX, float scaleY, float moveX, float moveY) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform4f(mMapHandle, scaleX, scaleY, moveX, moveY);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
