/*
 * Plays a frame-by-frame animation from one sprite-sheet image by drawing a single grid cell of it
 * per rendered frame onto a textured quad. The setters store the grid size, frame count, image
 * resource and quad corners in volatile fields, so the renderer can read them on its render
 * thread. The renderer builds its vertex and texture-coordinate buffers and its shader program
 * when the surface is created. It uploads the image as a texture once a resource id is set. Each
 * draw picks the next cell's texture coordinates and wraps back to the first cell after the last.
 */
package android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLFragmentAnimationView extends GLTextureView {

    private static final Logger LOGGER = Logger.getLogger(OpenGLFragmentAnimationView.class.getSimpleName());

    /**
     * Zero means no image is set, and zero frames means nothing is drawn; onDrawFrame checks both
     * before drawing.
     */
    private volatile int mResourceId = 0;
    private volatile int mFragmentCount = 0;
    private volatile int mCollum = 0;
    private volatile int mRow = 0;

    /**
     * The four corners are in normalized device coordinates, because the vertex shader passes
     * positions through unchanged. The defaults cover the whole view.
     */
    private volatile float mTopLeftX = -1.0f;
    private volatile float mTopLeftY = 1.0f;

    private volatile float mTopRightX = 1.0f;
    private volatile float mTopRightY = 1.0f;

    private volatile float mBottomLeftX = -1.0f;
    private volatile float mBottomLeftY = -1.0f;

    private volatile float mBottomRightX = 1.0f;
    private volatile float mBottomRightY = -1.0f;

    /**
     * Each instance owns its GL program, buffers and texture state. Only the GL thread touches
     * them, through the callbacks.
     */
    private class Renderer implements GLTextureView.Renderer {

        /**
         * Vertices are stored as bottom-left 0, bottom-right 1, top-left 2, top-right 3. The two
         * triangles 0-1-2 and 2-3-1 together cover the quad.
         */
        private short[] quadIndex = { 0, 1, 2, 2, 3, 1 };

        private FloatBuffer vertex;
        /**
         * Holds 8 floats per frame, which are the s,t pairs of the four vertices in the same order
         * as the vertex buffer.
         */
        private FloatBuffer attribute;
        private ShortBuffer index;

        private float[] vertexArray;
        private float[] attributeArray;

        /**
         * Index of the cell drawn next. It persists across draws so that each draw advances the
         * animation by one cell.
         */
        int curFrame = 0;

        int program;
        int attribPosition;
        int attribTexCoord;
        int uniformTexture;

        boolean textureLoaded = false;

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

            // The buffers come first, then the program, which enables both attribute arrays and
            // points the sampler at unit 0, then the texture. If no resource is set yet, loading
            // the texture is deferred to onDrawFrame.
            loadVertex();
            initShader();
            loadTexture();
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int i, int i1) {

        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if(mResourceId != 0 && mFragmentCount != 0) {

                if(!textureLoaded) {
                    loadTexture();
                }

                // The buffers are rebuilt only when they are too small. For example, raising the
                // count from 4 to 6 needs 48 floats against a capacity of 32, so loadVertex runs
                // again and also picks up the current corners.
                if(attribute.capacity() < mFragmentCount * 8) {
                    loadVertex();
                }

                // Wraps the animation. With 6 frames, curFrame becomes 6 after the last cell is
                // drawn, and the next draw resets it to 0.
                if(curFrame >= mFragmentCount || curFrame < 0) {
                    curFrame = 0;
                }

                vertex.position(0);
                GLES20.glVertexAttribPointer(attribPosition, 3, GLES20.GL_FLOAT, false, 0, vertex);

                // Offsets the texture-coordinate pointer to this frame's 8-float block, e.g. frame
                // 3 starts at float 24. The shared index buffer then draws that cell.
                attribute.position(curFrame * 8);
                GLES20.glVertexAttribPointer(attribTexCoord, 2, GLES20.GL_FLOAT, false, 0, attribute);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, index);

                curFrame++;
            }
        }

        private void initVertexArray() {
            vertexArray = new float[12];

            vertexArray[0] = mBottomLeftX;
            vertexArray[1] = mBottomLeftY;
            vertexArray[2] = 0.0f;
            vertexArray[3] = mBottomRightX;
            vertexArray[4] = mBottomRightY;
            vertexArray[5] = 0.0f;

            vertexArray[6] = mTopLeftX;
            vertexArray[7] = mTopLeftY;
            vertexArray[8] = 0.0f;
            vertexArray[9] = mTopRightX;
            vertexArray[10] = mTopRightY;
            vertexArray[11] = 0.0f;
        }

        private void initAttributeArray() {
            // Cells are numbered row by row from the top-left. Only the first mFragmentCount cells
            // are stored, even if the grid has more.
            attributeArray = new float[8 * mFragmentCount];

            float u = 1.0f / mCollum;
            float v = 1.0f / mRow;

            int i = 0;
            for(int row = 0; row < mRow; row++) {
                for(int col = 0; col < mCollum; col++) {
                    if(i < mFragmentCount) {
                        // Example with 4 columns, 2 rows: u is 0.25 and v is 0.5. Cell 5 is row 1,
                        // column 1, giving s 0.25 to 0.5 and t 0.5 to 1.0. Here t grows downward,
                        // because the first bitmap row is uploaded at t = 0.
                        float s0 = (1.0f / mCollum) * col;    // left
                        float t0 = (1.0f / mRow) * row;       // up

                        float s1 = s0 + u;   // right
                        float t1 = t0 + v;   // down

                        float texturePosition[] = {
                                s0, t1,   // left down
                                s1, t1,   // right down
                                s0, t0,   // left up
                                s1, t0    // right up
                        };

                        // Places cell i at offset 8*i, which is the offset onDrawFrame later reads
                        // with curFrame * 8.
                        System.arraycopy(texturePosition, 0, attributeArray, (8 * i), texturePosition.length);

                        i++;
                    }
                }
            }
        }

        public void loadVertex() {
            initVertexArray();
            initAttributeArray();

            // GL reads client-side arrays straight from these buffers, so they are direct and in
            // native byte order. The size is in bytes, at 4 per float and 2 per short.
            vertex = ByteBuffer.allocateDirect(vertexArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertex.put(vertexArray).position(0);

            attribute = ByteBuffer.allocateDirect(attributeArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            attribute.put(attributeArray).position(0);

            index = ByteBuffer.allocateDirect(quadIndex.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            index.put(quadIndex).position(0);
        }

        public void initShader() {
            String vertexShader =
                    "uniform mat4 u_MVPMatrix; \n" +
                    " attribute vec4 a_position; \n" +
                    " attribute vec2 a_texCoord;\n" +
                    "varying vec2 v_texCoord; \n" +
                    " void main()\n" +
                    " {\n" +
                    " gl_Position = a_position;\n" +
                    "v_texCoord = a_texCoord;\n" +
                    " }";
            String fragmentShader =
                     "precision lowp float;\n" +
                     "varying vec2 v_texCoord;\n" +
                     "uniform sampler2D u_samplerTexture;\n" +
                     "void main()\n" +
                     "{\n" +
                     "gl_FragColor = texture2D(u_samplerTexture, v_texCoord);\n" +
                     "}\n ";

            program = loadProgram(vertexShader, fragmentShader);
            // The attribute and uniform locations are cached here and used on every draw.
            // a_position is fed 3 floats per vertex, so its w component defaults to 1.
            attribPosition = GLES20.glGetAttribLocation(program, "a_position");
            attribTexCoord = GLES20.glGetAttribLocation(program, "a_texCoord");
            uniformTexture = GLES20.glGetUniformLocation(program, "u_samplerTexture");

            GLES20.glUseProgram(program);
            GLES20.glEnableVertexAttribArray(attribPosition);
            GLES20.glEnableVertexAttribArray(attribTexCoord);
            GLES20.glUniform1i(uniformTexture, 0);
        }

        private int loadProgram(String vertexShaderSource, String fragmentShaderSource) {
            int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
            int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);

            int program = GLES20.glCreateProgram();
            if (program == 0) {
                throw new RuntimeException("Error create program.");
            }

            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);

            int linkStatus[] = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                String log = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new RuntimeException("Error linking program: " + log);
            }

            // Deleting after a successful link only marks the shaders. The linked program keeps
            // working.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);

            return program;
        }

        private int loadShader(int type, String shaderSourceCode) {
            int shader = GLES20.glCreateShader(type);
            if (shader == 0) {
                throw new RuntimeException("Error create shader.");
            }

            int compiled[] = new int[1];
            GLES20.glShaderSource(shader, shaderSourceCode);
            GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

            if (compiled[0] == 0) {
                String log = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new RuntimeException("Error compile shader: " +  log);
            }

            return shader;
        }

        private Bitmap loadFromdecodeResource() {
            Bitmap bitmap = null;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();

                TypedValue value = new TypedValue();
                // The stream is opened only to fill value with the resource's density, and is
                // closed at once.
                getContext().getResources().openRawResource(mResourceId, value).close();

                BitmapFactory.Options opts = new BitmapFactory.Options();

                opts.inMutable = true;
                opts.inSampleSize = 1;
                // A target density equal to the source density keeps the decoded bitmap at its
                // stored pixel size, so cell boundaries fall where the grid expects.
                opts.inTargetDensity = value.density;

                bitmap = BitmapFactory.decodeResource(getContext().getResources(), mResourceId, opts);
            }
            catch (Exception e) { }

            return bitmap;
        }

        public void loadTexture() {
            int textures[];
            Bitmap textureBitmap = null;
            // Stays false on every early return, which makes onDrawFrame try again.
            textureLoaded = false;

            if(mResourceId != 0) {
                textureBitmap = loadFromdecodeResource();
            }

            if(textureBitmap == null) {
                return;
            }

            textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);

            if (textures[0] == 0) {
                throw new RuntimeException("Error loading texture.");
            }

            GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
            // Linear filtering without mipmaps and clamp-to-edge wrapping are the settings GLES
            // 2.0 requires for a texture whose sides are not powers of two, so the sheet can have
            // any size.
            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

            LOGGER.info("texImage2D bitmap " + textureBitmap);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureBitmap, 0);
            textureLoaded = true;
        }
    }

    private static class ContextFactory implements GLTextureView.EGLContextFactory {

        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            EGLContext context;
            // An attribute list of key and value pairs ended by EGL_NONE that asks for a client
            // version 2 context, matching the GLES20 calls in the renderer. No context is shared.
            int clientVersion[] = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

            context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, clientVersion);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    public OpenGLFragmentAnimationView(Context context) {
        super(context);
        init();
    }

    public OpenGLFragmentAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextFactory(new ContextFactory());
        setEGLContextClientVersion(2);
        // Requests 8 bits each of red, green, blue and alpha, 16 bits of depth and no stencil.
        // Together with the zero-alpha clear color and the non-opaque setting below, transparent
        // areas of a frame can show what lies behind the view.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        setRenderer(new OpenGLFragmentAnimationView.Renderer());
        // render only when requested
        setRenderMode(0);

        setOpaque(false);
    }

    /**
     * Takes effect on the next draw, which reloads the texture only while none has loaded yet.
     */
    public void setDrawable(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * Any coordinate outside -1..1 makes the whole call fall back to the full-view quad rather
     * than keeping the earlier corners. The new corners reach the GPU only when loadVertex runs
     * again.
     */
    public void setRegion(float tlX, float tlY, float trX, float trY, float blX, float blY, float brX, float brY) {
        if(tlX < -1 || tlX > 1 || tlY < -1 || tlY > 1
           || trX < -1 || trX > 1 || trY < -1 || trY > 1
           || blX < -1 || blX > 1 || blY < -1 || blY > 1
           || brX < -1 || brX > 1 || brY < -1 || brY > 1) {

            mTopLeftX = -1.0f;
            mTopLeftY = 1.0f;

            mTopRightX = 1.0f;
            mTopRightY = 1.0f;

            mBottomLeftX = -1.0f;
            mBottomLeftY = -1.0f;

            mBottomRightX = 1.0f;
            mBottomRightY = -1.0f;
            return;
        }

        mTopLeftX = tlX;
        mTopLeftY = tlY;

        mTopRightX = trX;
        mTopRightY = trY;

        mBottomLeftX = blX;
        mBottomLeftY = blY;

        mBottomRightX = brX;
        mBottomRightY = brY;
    }

    public void setCells(int collum, int row, int fragmentCount) {

        // On invalid input, the grid becomes 1x1 and the count becomes 0, which stops drawing and
        // keeps the divisions in initAttributeArray finite. For example, (3, 2, 7) fails because 7
        // is more than the 6 cells.
        if(collum <= 0 || row <= 0 || fragmentCount <= 0 || fragmentCount > collum * row) {
            mFragmentCount = 0;
            mCollum = 1;
            mRow = 1;

            LOGGER.log(Level.SEVERE, "invalid parameters collum " + collum + " row " + row + " count " + fragmentCount);
            return;
        }

        mCollum = collum;
        mRow = row;
        mFragmentCount = fragmentCount;

        LOGGER.log(Level.INFO, "cells parameters collum " + collum + " row " + row + " count " + fragmentCount);
    }

    /**
     * With both values zero, onDrawFrame only clears the surface. The GL texture and buffers are
     * left as they are.
     */
    public void reset() {
        mResourceId = 0;
        mFragmentCount = 0;
    }
}
