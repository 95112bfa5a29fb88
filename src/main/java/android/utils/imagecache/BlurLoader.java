/*
 * Shows a blurred copy of a remote image in an ImageView and keeps each blurred result as a PNG in
 * a cache subdirectory. The singleton must have init called first, which sets the cache directory
 * and the ImageLoader that loadBlur dereferences. loadBlur tries the disk copy, otherwise shows a
 * placeholder, fetches through ImageLoader, blurs with BlurTask and writes the result back.
 * imageViews records the latest URI requested for each view, so a late result for a view that has
 * since been reused is dropped, and invalidView clears that record.
 */
package android.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.utils.BlurTask;
import android.utils.StreamUtil;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class BlurLoader {
    
    private static final String TAG = BlurLoader.class.getSimpleName();
    
    private Map<String, String> uriMappedPath = new WeakHashMap<String, String>();
    /**
     * Weak keys let views be garbage-collected without explicit removal; the value is the last URI
     * requested for that view.
     */
    private Map<View, String> imageViews = new WeakHashMap<View, String>();
    
    private static BlurLoader instance = new BlurLoader();
    
    private File cacheDir;
    private ImageLoader imageLoader;

    private BlurLoader() {
    }
    
    public static BlurLoader getInstance(){
    	return instance;
    }
    
    public void init(Context context) {
    	//Find the dir to save cached images
    	String sdState = Environment.getExternalStorageState();
    	// External cache is used when storage is mounted, otherwise internal cache; blurred files
    	// go into a "nemo_blur" subfolder of it.
    	if(sdState.equals(Environment.MEDIA_MOUNTED)) {
    		cacheDir = context.getExternalCacheDir();
    	}else {
    		cacheDir = context.getCacheDir();
    	}
    	cacheDir = new File(cacheDir, "nemo_blur");
    	if(!cacheDir.exists()) {
    		cacheDir.mkdir();
    	}
        imageLoader = ImageLoader.getInstance();  
    }
    
    public void loadBlur(final Context context, final String uri, final ImageView imageView, final int loadingImageResId) 
    {
    	// The file name is the decimal hashCode of the URI, so a URI hashing to -12345 is cached
    	// as "-12345" in the cache directory.
    	final String destFilePath = cacheDir.getAbsolutePath() + File.separator + encodeUrl(uri);
    	Bitmap bmp = getLocalBitmap(destFilePath);
    	if(bmp != null)
    	{
    		// The view is recorded even on a cache hit so that any earlier pending request for the
    		// same view fails validViewPath and cannot overwrite this image.
    		imageViews.put(imageView, uri);
    		imageView.setImageBitmap(bmp);
    		return;
    	}
    	
    	imageViews.put(imageView, uri);
    	imageView.setImageResource(loadingImageResId);
    	
        imageLoader.loadImage(uri, imageView, loadingImageResId, new SimpleImageLoaderCallback<ImageView>() {
			@Override
			public void onLoaded(final String path, final ImageView v, Bitmap bitmap) {
				// Blurring runs only above JELLY_BEAN_MR1; older releases show the unblurred
				// bitmap, which is not written to the cache.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
					new BlurTask(context, 20.0F){
						@Override
                        protected void onPostExecute(Bitmap result) {
	                        // The result is shown and cached only while the view's recorded entry
	                        // still equals the path the callback received.
	                        if(result != null && validViewPath(path, imageViews, v)){
	                        	v.setImageBitmap(result);
	                        	writePngFileWithoutRecycleBitmap(destFilePath, result);
	                        }
                        }
	                }.execute(bitmap);
				}else{
					v.setImageBitmap(bitmap);
				}
			}
        });
    }
    
	/**
	 * Returns false when the view has no entry, for example after invalidView or collection,
	 * because equals(null) is false.
	 */
	static boolean validViewPath(String path, Map<View, String> imageViews, View imageView) {
		return path.equals(imageViews.get(imageView));
	}

    static String encodeUrl(String uri) {
    	int code = uri.hashCode();
	    return String.valueOf(code);
    }
    
    /**
     * Only FileNotFoundException is caught; the bitmap is left unrecycled so the caller can keep
     * displaying it.
     */
    public static void writePngFileWithoutRecycleBitmap(String path, Bitmap bitmap){
    	FileOutputStream fos = null;
    	try {
    		fos = new FileOutputStream(path);
    		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    	} catch (FileNotFoundException e) {
    		Log.e(TAG, "cannot createRoundedRectBitmapFile", e);
    	} finally {
    		if(fos != null){
    			StreamUtil.closeQuietly(fos);
    		}
    	}
    }
    
    /**
     * Any failure, including a missing file, yields null, which loadBlur treats as a cache miss.
     */
    public static Bitmap getLocalBitmap(String path){
    	FileInputStream fis = null;
    	try{
    		fis = new FileInputStream(path);
    		return BitmapFactory.decodeStream(fis);
    	} catch (Exception e){
    		return null;
    	} finally{
    		if(fis != null){
    			StreamUtil.closeQuietly(fis);
    		}
    	}
    }
    
	public <T extends View> void invalidView(T view) {
		imageViews.remove(view);
    }
}
