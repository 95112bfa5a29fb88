package android.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.log.L;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView's way of drawing, on a TextureView (so it can be moved, scaled and made
 * translucent like any view): a GL thread owns an EGL context and a window surface on the view's
 * SurfaceTexture, and calls the Renderer when the surface comes, when its size changes, and to
 * draw a frame, either continuously (RENDERMODE_CONTINUOUSLY) or on requestRender
 * (RENDERMODE_WHEN_DIRTY). onPause stops drawing and releases the context; onResume starts again.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    private Renderer renderer;
    private EGLContextFactory contextFactory;
    private int clientVersion = 2;
    private int[] configSpec = {8, 8, 8, 8, 16, 0};
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private GLThread thread;
    private GLThread lastThread;
    private SurfaceTexture surface;
    private int width;
    private int height;
    private boolean paused;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        contextFactory = factory;
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSpec = new int[] {red, green, blue, alpha, depth, stencil};
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public synchronized void setRenderMode(int mode) {
        renderMode = mode;
        notifyAll();
    }

    public synchronized void requestRender() {
        if (thread != null) {
            thread.dirty = true;
            notifyAll();
        }
    }

    public synchronized void onPause() {
        paused = true;
        stopThread();
    }

    public synchronized void onResume() {
        paused = false;
        startThread();
    }

    @Override
    public synchronized void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h) {
        surface = texture;
        width = w;
        height = h;
        startThread();
    }

    @Override
    public synchronized void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h) {
        width = w;
        height = h;
        if (thread != null) {
            thread.sizeChanged = true;
            notifyAll();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        synchronized (this) {
            surface = null;
            stopThread();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private void startThread() {
        if (thread == null && surface != null && renderer != null && !paused) {
            thread = new GLThread();
            thread.previous = lastThread;
            thread.start();
        }
    }

    private void stopThread() {
        GLThread t = thread;
        thread = null;
        if (t != null) {
            lastThread = t;
            t.exit = true;
            notifyAll();
        }
    }

    private class GLThread extends Thread {
        volatile boolean exit;
        boolean dirty = true;
        boolean sizeChanged = true;
        GLThread previous;

        GLThread() {
            super("GLTextureView");
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    previous.join();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] attribs = {EGL10.EGL_RED_SIZE, configSpec[0], EGL10.EGL_GREEN_SIZE, configSpec[1],
                    EGL10.EGL_BLUE_SIZE, configSpec[2], EGL10.EGL_ALPHA_SIZE, configSpec[3],
                    EGL10.EGL_DEPTH_SIZE, configSpec[4], EGL10.EGL_STENCIL_SIZE, configSpec[5],
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
                L.e("GLTextureView: no EGL config");
                egl.eglTerminate(display);
                return;
            }
            EGLConfig config = configs[0];
            EGLContext context = contextFactory != null ? contextFactory.createContext(egl, display, config)
                    : egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[] {EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE});
            EGLSurface eglSurface;
            synchronized (GLTextureView.this) {
                eglSurface = surface == null ? null : egl.eglCreateWindowSurface(display, config, surface, null);
            }
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                L.e("GLTextureView: no window surface");
                if (contextFactory != null) {
                    contextFactory.destroyContext(egl, display, context);
                } else {
                    egl.eglDestroyContext(display, context);
                }
                egl.eglTerminate(display);
                return;
            }
            egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
            GL10 gl = (GL10) context.getGL();
            renderer.onSurfaceCreated(gl, config);
            try {
                while (true) {
                    int w;
                    int h;
                    boolean changed;
                    synchronized (GLTextureView.this) {
                        while (!exit && !dirty && !sizeChanged && renderMode == RENDERMODE_WHEN_DIRTY) {
                            GLTextureView.this.wait();
                        }
                        if (exit) {
                            break;
                        }
                        changed = sizeChanged;
                        sizeChanged = false;
                        dirty = false;
                        w = width;
                        h = height;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(gl, w, h);
                    }
                    renderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(display, eglSurface);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, eglSurface);
                if (contextFactory != null) {
                    contextFactory.destroyContext(egl, display, context);
                } else {
                    egl.eglDestroyContext(display, context);
                }
                egl.eglTerminate(display);
            }
        }
    }
}
