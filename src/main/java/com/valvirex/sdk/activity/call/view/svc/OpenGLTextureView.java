package com.valvirex.sdk.activity.call.view.svc;

import android.content.Context;
import android.opengl.GLES20;
import android.view.GLTextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view a cell's video is drawn on. The engine (the loopback one here) hands it no frames,
 * so each frame is the cell's background colour.
 */
public class OpenGLTextureView extends GLTextureView {
    private final float[] background;

    public OpenGLTextureView(Context context, int backgroundColor) {
        super(context);
        background = new float[] {((backgroundColor >> 16) & 0xff) / 255f, ((backgroundColor >> 8) & 0xff) / 255f,
                (backgroundColor & 0xff) / 255f, 1f};
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClearColor(background[0], background[1], background[2], background[3]);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
