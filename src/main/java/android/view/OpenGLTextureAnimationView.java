/*
 * Plays a list of image resources as an animation inside a GL texture view. On each requested
 * render, the renderer takes the next resource id, decodes it from a resource context belonging to
 * another package into one reusable bitmap, uploads it to a texture and draws a quad, which can be
 * rotated a fixed step per frame. Frames from the loop start onward keep one texture each in
 * mLoopTextures, so later passes only rebind them. Frames before the loop start share a single
 * texture that is re-uploaded every time. Public setters and onDrawFrame all take mRenderLock
 * around the shared frame and texture state.
 */
package android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.mobileapp.utils.R;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLTextureAnimationView extends GLTextureView {
	private final static int DEFAULT_IMAGE_WIDTH = 640;
    private final static int DEFAULT_IMAGE_HEIGHT = 400;
	/**
	 * Sentinel for mAngleStep meaning no rotation; while it holds, the rotation uniform keeps the
	 * identity matrix loadVertex wrote.
	 */
	private static final int INVALID_ANGLE_STEP  = -1;
    private static Logger mLogger = Logger.getLogger(OpenGLTextureAnimationView.class.getSimpleName());
    private int mImageWidth;
    private int mImageHeight;
    private int mDesignWidth;
    private int mDesignHeight;
	/**
	 * Degrees added to mAngle on each drawn frame.
	 */
	private int mAngleStep;
	private int mAngle;
	private Renderer mRenderer;
	private Bitmap mBitMap;
	/**
	 * Ordered frame resource ids; mCurrentFrame indexes the next one to draw.
	 */
	private List<Integer> mResources;
	private ArrayList<Integer> mTextureCache;
	/**
	 * A key is present only for frames in the looping part; its value stays null until that frame
	 * is first uploaded.
	 */
	private HashMap<Integer, Integer> mLoopTextures;
	/**
	 * Zero means no shared texture is allocated yet.
	 */
	private int mNonLoopTexture;
	/**
	 * Index that playback wraps back to after the last frame.
	 */
	private volatile int mLoopStart;
	private volatile int mCurrentFrame;
	private volatile boolean mPause;
	private final ReentrantLock mRenderLock = new ReentrantLock();
    /**
     * Static, so every instance shares it; if the package lookup fails it stays null, the next
     * instance retries, and until then drawing skips every frame.
     */
    private static Context mFriendlyResouceContext = null;
    
    
    public OpenGLTextureAnimationView(Context context) {
        super(context);
        init(context, null);
	}
    
    public OpenGLTextureAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
    	mBitMap = null;
    	mDesignWidth = DEFAULT_IMAGE_WIDTH;
    	mDesignHeight = DEFAULT_IMAGE_HEIGHT;
        mPause = false;
		if (attrs != null) {
			TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.OpenGLTextureAnimationView);

			styledAttributes.recycle();
		}

        mResources = new ArrayList<Integer>();
        mLoopStart = 0;
        mCurrentFrame = 0;
        
        // The factory asks EGL for an ES 2 context, matching the client version and the GLSL ES
        // shaders below.
        setEGLContextFactory(new ContextFactory());
        setEGLContextClientVersion(2);
        // 8-bit RGBA with a 16-bit depth buffer and no stencil; the alpha channel lets the
        // transparent clear show through the non-opaque view.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mRenderer = new Renderer();
        setRenderer(mRenderer);
        // render only when requested
        setRenderMode(0);
        setOpaque(false);
        
        try {
        	if(mFriendlyResouceContext == null) {
        		mFriendlyResouceContext = context.createPackageContext("com.valvirex.android.app.resource", Context.CONTEXT_IGNORE_SECURITY);
        	}
        }catch (Exception ex) {
        	ex.printStackTrace();
        	mFriendlyResouceContext = null;
        }

        mLoopTextures = new HashMap<Integer, Integer>();
        mNonLoopTexture = 0;
        mTextureCache = new ArrayList<Integer>();

        mAngle = 0;
        // Rotation stays off until setRatoteAngleStep supplies a step.
        mAngleStep = INVALID_ANGLE_STEP;
    }

    /*************** interface begin *******************************/
    public void setFrames(ArrayList<Integer> frames) {
    	mRenderLock.lock();
    	try {
    		// A copy is kept so later edits to the caller's list do not change playback;
    		// mCurrentFrame is not reset, and if it lies past the new end, getCurrentFrameResource
    		// yields -1 once and then wraps.
    		mResources = (ArrayList<Integer>)frames.clone();
    	}finally {
    		mRenderLock.unlock();;
    	}
    }
    public void addFrame(int resId) {
    	mRenderLock.lock();
    	try {
    		mResources.add(resId);
    	}finally {
    		mRenderLock.unlock();;
    	}
    }
    
    public void setLoopStart(int id) {
    	mRenderLock.lock();
    	try {
        	// Checked against the current list, so this belongs after the frames are set; an
        	// out-of-range id such as 7 with 5 frames falls back to 0, looping the whole list.
        	if (id >= 0 && id < mResources.size()) {
        		mLoopStart = id;
        	} else {
        		mLoopStart = 0;
        	}
    	}finally {
    		mRenderLock.unlock();;
    	}
    }

    public void setRatoteAngleStep(int angleStep) {
    	mRenderLock.lock();
    	try {
        	mAngleStep = angleStep;
        	// A rotating view loops every frame, since the loop start goes back to 0.
        	mLoopStart = 0;
    	}finally {
    		mRenderLock.unlock();;
    	}
    }
    
    public void setDesignResolution (int width, int height) {
    	mRenderLock.lock();
    	try {
        	mDesignWidth = width;
        	mDesignHeight = height;
    		// The design size maps to the full clip-space quad, and this bitmap is the first
    		// decode target whose size getDrawableReslution compares against.
    		mBitMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    		mRenderer.setVertex(mDesignWidth, mDesignHeight);
    	}finally {
    		mRenderLock.unlock();;
    	}
    }

    
    /*************** interface end *******************************/
    
    private int getCurrentFrameResource() {
    	mRenderLock.lock();
    	try {
    		if(mResources.size() > 0) {
    			int resId = -1;
    			try{
    				// Returns the id and then advances; with 5 frames and loop start 2 the
    				// sequence is 0,1,2,3,4,2,3,4,… A bad index is caught and gives -1 for that
    				// call.
    				resId = mResources.get(mCurrentFrame);
    			}catch(Exception ex) {
    			}
    			++mCurrentFrame;
    			if (mCurrentFrame >= mResources.size()) {
    				mCurrentFrame = mLoopStart;
    			}
    			return resId;
    		}
    	}finally {
    		mRenderLock.unlock();;
    	}
		return -1;
	}

    public void reset() {
    	mRenderLock.lock();
    	try {
            // mTextureCache is kept, so ids parked by recycleAllTextures can be reused by later
            // frames.
            mResources.clear();
            mCurrentFrame = 0;
            mLoopStart = 0;
            recycleAllTextures();
    	}finally {
    		mRenderLock.unlock();;
    	}
    }
    
    public void pause() {
    	mRenderLock.lock();
    	try {
    		mPause = true;
    		// Each texture is released first; then the loop map is rebuilt with null values so
    		// every loop frame is decoded again after resume.
    		deleteTexture(mNonLoopTexture);
    		mNonLoopTexture = 0;

    		for(Integer texId : mLoopTextures.values()) {
    			if(texId!=null) {
    				deleteTexture(texId);
    			}
    		}
    		mLoopTextures.clear();
            for (int i = mLoopStart; i < mResources.size(); i++) {
            	mLoopTextures.put(mResources.get(i), null);
            }
            // Drops the ids deleteTexture just parked here as well as any older ones.
            mTextureCache.clear();
    	}finally {
       		mRenderLock.unlock();
    	}
    	// Called after the lock is released.
    	onPause();
    }
    
    public void resume() {
    	mRenderLock.lock();
    	try {
    		mPause = false;
    	}finally {
    		mRenderLock.unlock();
    	}
    	onResume();
    }
    
    public int getCurFrame() {
    	mRenderLock.lock();
    	try {
    		// Because the index advances after each fetch, this is the frame to be drawn next, not
    		// the one on screen.
    		return mCurrentFrame;
    	}finally {
    		mRenderLock.unlock();
    	}
    }
    
    /**
     * Rebuilds the loop map from the current frames and loop start; with frames [a,b,c,d] and loop
     * start 1, the keys are b, c and d, and a uses the shared texture. Duplicate ids share one key
     * and so one texture. Until this or pause runs, the map is empty and every frame goes through
     * the shared texture.
     */
    public void prepare() {
    	mRenderLock.lock();
    	try {
    		for(Integer texId : mLoopTextures.values()) {
    			if(texId!=null) {
    				// Existing loop textures go to the cache so the next uploads reuse them
    				// instead of generating new ids.
    				mTextureCache.add(texId);
    			}
    		}
    		mLoopTextures.clear();
            for (int i = mLoopStart; i < mResources.size(); i++) {
            	mLoopTextures.put(mResources.get(i), null);
            }
    	}finally {
			mRenderLock.unlock();
    	}	
    }
    
    /**
     * Callers hold mRenderLock; the cache is left as it is.
     */
    private void recycleAllTextures() {
		deleteTexture(mNonLoopTexture);
		mNonLoopTexture = 0;

		for(Integer texId : mLoopTextures.values()) {
			if(texId!=null) {
				deleteTexture(texId);
			}
		}
		mLoopTextures.clear();
    }
    
    private void deleteTexture(int textureId) {
    	// Zero is the "no texture" value, so it is ignored.
    	if (textureId != 0) {
    		// Ids still recognised as textures, or released without a current GL context, are
    		// parked in mTextureCache, and getTexture hands them out again before it generates new ones.
    		if (((EGL10) EGLContext.getEGL()).eglGetCurrentContext().equals(EGL10.EGL_NO_CONTEXT)
    				|| GLES20.glIsTexture(textureId)) {
    			mTextureCache.add(textureId);
    		} else {
    			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    		}
    	}
    }
    
    private void getDrawableReslution(int resId, BitmapFactory.Options options) {

        // Only the bounds are decoded, to learn the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mFriendlyResouceContext.getResources(), resId, options);
    	
    	// The bitmap and quad change only when the size differs. With design 640x400 and a 320x200
    	// image, setVertex gets scale 0.5, 0.5, giving a centred half-size quad.
    	if (options.outWidth != mBitMap.getWidth() || options.outHeight != mBitMap.getHeight()) {
        	mBitMap.recycle();
    		mBitMap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
            mImageWidth = mBitMap.getWidth();
            mImageHeight = mBitMap.getHeight();
    		mRenderer.setVertex(mImageWidth, mImageHeight);
    	}
    }
    
    private Bitmap loadFromdecodeResourceOption(int resId) {

    	if (mFriendlyResouceContext == null) {
    		return null;
    	}

    	getDrawableReslution(resId, new BitmapFactory.Options());
		
		TypedValue value = new TypedValue();
		try {
			// The stream is opened only to fill value with the resource's density, then closed at
			// once.
			mFriendlyResouceContext.getResources().openRawResource(resId, value).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes into mBitMap, whose size was just matched to the image; a target density equal
		// to the resource's own keeps the decode unscaled so it fits that bitmap.
		opt.inBitmap = mBitMap;
		opt.inMutable = true;
		opt.inSampleSize = 1;
		opt.inTargetDensity = value.density;
		
		Bitmap bitmapRet = null;
		try {
			bitmapRet = BitmapFactory.decodeResource(mFriendlyResouceContext.getResources(), resId, opt);
			if (bitmapRet != null) {
				return bitmapRet;
			} else {
				// A null decode returns the reused bitmap, so the frame shows whatever pixels it
				// already held.
				return mBitMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    
	/**
	 * Creates ES 2 contexts that share no objects with other contexts, and destroys them on
	 * request.
	 */
	private static class ContextFactory implements GLTextureView.EGLContextFactory {
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        	int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);

        }

        public void destroyContext(EGL10 egl, EGLDisplay display,
                EGLContext context) {
            egl.eglDestroyContext(display , context);
        }
    }
	
    /**
     * Its callbacks run on the GL thread and use the outer view's fields under mRenderLock.
     */
    private class Renderer implements GLTextureView.Renderer {
        
        /**
         * Four corners, each stored as x, y, z, u, v (a stride of 20 bytes). The top corners use v
         * = 0 because bitmaps are uploaded top row first, which keeps the image upright.
         */
        private float[] quadVertex = { -1.0f, 1.0f, 0.0f, 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f,  1.0f,  1.0f, 0.0f, 1.0f, 0.0f };
        /**
         * Two triangles, 0-1-2 and 2-3-0, cover the quad.
         */
        private short[] quadIndex = { 0, 1, 2, 2, 3, 0 };

        private FloatBuffer vertex;
        private ShortBuffer index;
        
        private float[] rotationMat = new float[16];
        private FloatBuffer  matrixTextureFb;
         
        
        int program;
        int attribPosition;
        int attribTexCoord;
        int uniformTexture;
        int matrixTexture;
        
        Renderer() {
        
        }

		@Override
		public void onDrawFrame(GL10 gl) {
			mRenderLock.lock();
			try {
				// While paused, the frame is left untouched and the frame index does not advance.
				if (mPause) {
					return;
				}
				
	            // Clearing happens before the frame is fetched, so a skipped frame shows as fully
	            // transparent.
	            GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 0.0f );
	            GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
	            
	            int resId = getCurrentFrameResource();
	            
	            if(resId < 0 || mFriendlyResouceContext == null) {
	            	return;
	            }
	            
	            uploadTexture(resId);
	            
	            vertex.position(0);
	            GLES20.glVertexAttribPointer(attribPosition, 3, GLES20.GL_FLOAT, false, 20, vertex );
		        
	            // The same buffer with an offset of three floats feeds the texture coordinates,
	            // using the shared 20-byte stride.
	            vertex.position(3);
		        GLES20.glVertexAttribPointer(attribTexCoord, 2, GLES20.GL_FLOAT, false, 20, vertex );
	            if (INVALID_ANGLE_STEP != mAngleStep) {
	            	// With a step of 5, the angle runs 5, 10, …, 355, 0. It is negated before
	            	// rotating about the z axis.
	            	mAngle += mAngleStep;
	            	mAngle %= 360;
	            	Matrix.setIdentityM(rotationMat, 0);
	                Matrix.rotateM(rotationMat, 0, -mAngle, 0.0f, 0.0f, 1.0f);
	                matrixTextureFb.put(rotationMat);
	                matrixTextureFb.position(0);
	    	    }                
	            // Sent every frame, even when rotation is off, in which case it holds the last
	            // matrix written.
	            GLES20.glUniformMatrix4fv(matrixTexture, 1, false, matrixTextureFb);
		        GLES20.glDrawElements( GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, index );
			} finally {
				mRenderLock.unlock();;
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		    GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
	        
	        // Vertex and index data stay in client-side direct buffers that are passed on each
	        // draw, so no GL buffer objects exist.
	        loadVertex();
	        initShader();
		}
		
		public void loadVertex () {
	        vertex = ByteBuffer.allocateDirect( quadVertex.length * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
	        vertex.put( quadVertex );
	        vertex.position( 0 );

	        index = ByteBuffer.allocateDirect( quadIndex.length * 2 ).order( ByteOrder.nativeOrder() ).asShortBuffer();
	        index.put( quadIndex );
	        index.position( 0 );
	        
	        Matrix.setIdentityM(rotationMat, 0);
	        matrixTextureFb = ByteBuffer.allocateDirect(rotationMat.length * 4).order( ByteOrder.nativeOrder() ).asFloatBuffer();
	        matrixTextureFb.put(rotationMat);
	        matrixTextureFb.position(0);	        
		}
		
		public void initShader () {
			String vertex = "" + 
					"uniform mat4 u_MVPMatrix; \n" + 
					" attribute vec4 a_position; \n" + 
			        " attribute vec2 a_texCoord;\n" +
			        " uniform mat4 uRotation;" + 
			        "varying vec2 v_texCoord; \n" + 
					" void main()\n" + 
					" {\n" + 
					" gl_Position = uRotation * a_position;\n"  +
					"v_texCoord = a_texCoord;\n" + 
					" }";
			
			String fragment = "" + 
					"precision lowp float;\n" + 
					"varying vec2 v_texCoord;\n" +
					"uniform sampler2D u_samplerTexture;\n" +
					"void main()\n" + 
					"{\n" + 
					"gl_FragColor = texture2D(u_samplerTexture, v_texCoord);\n"  +
					"}\n ";
	
			program = loadProgram(vertex, fragment);
			
			attribPosition = GLES20.glGetAttribLocation(program, "a_position");
			attribTexCoord = GLES20.glGetAttribLocation(program, "a_texCoord");
			uniformTexture = GLES20.glGetUniformLocation(program, "u_samplerTexture");
			matrixTexture = GLES20.glGetUniformLocation(program, "uRotation");
			
			// The program, enabled attributes and sampler unit 0 stay set for the whole context,
			// so onDrawFrame does not set them again.
			GLES20.glUseProgram(program);
			GLES20.glEnableVertexAttribArray(attribPosition);
			GLES20.glEnableVertexAttribArray(attribTexCoord);
			GLES20.glUniform1i(uniformTexture, 0);
		}
		
        private int loadProgram(String vs, String fs) {

            int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vs);
            int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fs);
            int program = 0;
            program = GLES20.glCreateProgram();
            if (program == 0) {
                // Failures throw RuntimeException carrying the GL info log, after deleting the
                // failed object.
                throw new RuntimeException("Error create program.");
            }
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            
            GLES20.glLinkProgram(program);
            
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                String log = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new RuntimeException("Error linking program: " + log);
            }
            // Shaders can be deleted once linked; the program keeps working.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            
            return program;
        }
        
        private int loadShader(int type, String source) {
            
            int shader = GLES20.glCreateShader(type);
            if (shader == 0) {
                throw new RuntimeException("Error create shader.");
            }
            final int[] compiled = new int[1];
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String log = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new RuntimeException("Error compile shader: " + log);
            }
            return shader;
        }
        
        private int createTexture() {
            
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            if (textures[0] == 0) {
                throw new RuntimeException("Error loading texture.");
            }
            
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textures[0]);
            
            // Linear filtering with no mipmaps, plus clamp-to-edge wrapping, is what ES 2 needs
            // for textures whose size is not a power of two.
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
            
            // The new texture is left bound, which uploadTexture relies on for the next
            // texImage2D.
            return textures[0];
        }
        
        private int getTexture(int resId) {
			if (mTextureCache.isEmpty()) {
				return createTexture();
			}

			// Reuses the oldest parked id first and binds it; it keeps the parameters
			// createTexture gave it.
			int textureId = mTextureCache.get(0);
			mTextureCache.remove(0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			return textureId;
        }
        
        private int uploadTexture(int resId) {
			int textureId;
        	
			if (mLoopTextures.containsKey(resId)) {

				// A loop frame is decoded and uploaded only on its first appearance; later passes
				// just rebind its texture.
				if (mLoopTextures.get(resId) == null) {
					Bitmap pImage = loadFromdecodeResourceOption(resId);
					textureId = getTexture(resId);
					GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pImage, 0);
					mLoopTextures.put(resId, textureId);
				} else{
					textureId = mLoopTextures.get(resId);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
				}
			} else {
				// use non-loop texture
				if (mNonLoopTexture == 0) {
					// The shared texture is allocated once, and every non-loop frame is decoded
					// and uploaded into it each time it is drawn.
					mNonLoopTexture = getTexture(resId);
				}

				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mNonLoopTexture);
				
				Bitmap pImage = loadFromdecodeResourceOption(resId);
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pImage, 0);

				textureId = mNonLoopTexture;
			}

			return textureId;
        }
        
		public void setVertex (int width, int height) {
			// Scale is relative to the design size; with design 640x400 and a 640x200 image, x = 1
			// and y = 0.5, giving full width and half height.
			float x = (float)width/mDesignWidth;
			float y = (float)height/mDesignHeight;
			mLogger.info("setVertex " + x+" "+y);
	        quadVertex = new float [] { -x, y, 0.0f, 0.0f, 0.0f, -x, -y, 0.0f, 0.0f, 1.0f, x, -y, 0.0f, 1.0f, 1.0f, x, y, 0.0f, 1.0f, 0.0f };
	        // A new buffer replaces the old one, so draws after this use the resized quad.
	        vertex = ByteBuffer.allocateDirect( quadVertex.length * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
	        vertex.put( quadVertex );
	        vertex.position( 0 );
		}
    }
    
}
