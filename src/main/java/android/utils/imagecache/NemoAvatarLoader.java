/*
 * Builds composite avatars: the image at a URI is clipped to the size of a target rectangle,
 * merged into a background drawable at that rectangle, and the merge is cached as a PNG. Each
 * public loader reads its rectangle from dimension resources and passes a distinct file prefix to
 * innerLoadNemoAvatar, so the variants cache separately. init must run first to set the cache
 * directory and ImageLoader. imageViews maps each view to its latest requested URI so that an
 * asynchronous result arriving after the view was reused or invalidated is discarded.
 */
package android.utils.imagecache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.mobileapp.utils.R$dimen;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.utils.BaseUtils;
import android.utils.Images;
import android.utils.StreamUtil;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class NemoAvatarLoader {

    private static final String TAG = NemoAvatarLoader.class.getSimpleName();
    
    /**
     * Prefixes keep the variants apart on disk: one URI yields a separate cache file per variant.
     */
    private static final String NEMO_AVATAR_BIG = "nemo_avatar_big_";
    private static final String NEMO_AVATAR2 = "nemo_avatar2_";
    private static final String NEMO_AVATAR_SMALL = "nemo_avatar_small_";
    private static final String NEMO_AVATAR_MEMBER = "nemo_avatar_member_";
    
    private Map<String, String> uriMappedPath = new WeakHashMap<String, String>();
    /**
     * Weak keys let views be collected without explicit removal; the value is the last URI
     * requested for that view.
     */
    private Map<View, String> imageViews = new WeakHashMap<View, String>();
    
    private static NemoAvatarLoader instance = new NemoAvatarLoader();
    
    private File cacheDir;
    private ImageLoader imageLoader;

    private NemoAvatarLoader() {
    }
    
    public static NemoAvatarLoader getInstance(){
    	return instance;
    }
    
    public void init(Context context) {
    	//Find the dir to save cached images
    	String sdState = Environment.getExternalStorageState();
    	if(sdState.equals(Environment.MEDIA_MOUNTED)) {
    		cacheDir = context.getExternalCacheDir();
    	}else {
    		cacheDir = context.getCacheDir();
    	}
    	// mkdir creates only this last level, so the chosen cache directory itself must already
    	// exist.
    	cacheDir = new File(cacheDir, "nemoavatar");
    	if(!cacheDir.exists()) {
    		cacheDir.mkdir();
    	}
        imageLoader = ImageLoader.getInstance();  
    }

    /**
     * The rectangle is built as (left, top, right, bottom) from pixel dimensions; left 10 and
     * right 110 give a clip width of 100.
     */
    public void loadNemoMemberAvatar(final Context context, final String uri, final ImageView imageView, final int loadingImageResId, final int bgImgResId){
    	Resources res = context.getResources();
    	int left = res.getDimensionPixelSize(R$dimen.nemo_member_avatar_left);
    	int top = res.getDimensionPixelSize(R$dimen.nemo_member_avatar_top);
    	int right = res.getDimensionPixelSize(R$dimen.nemo_member_avatar_right);
    	int bottom = res.getDimensionPixelSize(R$dimen.nemo_member_avatar_bottom);
    	innerLoadNemoAvatar(NEMO_AVATAR_MEMBER, context, uri, imageView, loadingImageResId, bgImgResId, new Rect(left, top, right, bottom));
    }
    
    public void loadNemoBigAvatar(final Context context, final String uri, final ImageView imageView, final int loadingImageResId, final int bgImgResId)
    {
    	Resources res = context.getResources();
    	int left = res.getDimensionPixelSize(R$dimen.nemo_avatar_left);
    	int top = res.getDimensionPixelSize(R$dimen.nemo_avatar_top);
    	int right = res.getDimensionPixelSize(R$dimen.nemo_avatar_right);
    	int bottom = res.getDimensionPixelSize(R$dimen.nemo_avatar_bottom);
    	innerLoadNemoAvatar(NEMO_AVATAR_BIG, context, uri, imageView, loadingImageResId, bgImgResId, new Rect(left, top, right, bottom));
    }
    
    public void loadNemoAvatar2(final Context context, final String uri, final ImageView imageView, final int loadingImageResId, final int bgImgResId)
    {
    	Resources res = context.getResources();
    	int left = res.getDimensionPixelSize(R$dimen.nemo_avatar2_left);
    	int top = res.getDimensionPixelSize(R$dimen.nemo_avatar2_top);
    	int right = res.getDimensionPixelSize(R$dimen.nemo_avatar2_right);
    	int bottom = res.getDimensionPixelSize(R$dimen.nemo_avatar2_bottom);
    	innerLoadNemoAvatar(NEMO_AVATAR2, context, uri, imageView, loadingImageResId, bgImgResId, new Rect(left, top, right, bottom));
    }

	private void innerLoadNemoAvatar(final String prefix, final Context context, final String uri, final ImageView v, final int loadingImageResId, final int bgImgResId, final Rect rect) {
	    // An empty URI shows the loading image and returns without recording the view or starting
	    // a download.
	    if(BaseUtils.isEmpty(uri)){
    		v.setImageResource(loadingImageResId);
    		return;
    	}
		// The file name is prefix plus decimal hash, e.g. "nemo_avatar_big_-12345" for a URI
		// hashing to -12345.
		final String destFilePath = cacheDir.getAbsolutePath() + File.separator + prefix + encodeUrl(uri);
		Bitmap bmp = getLocalBitmap(destFilePath);
		if(bmp != null)
		{
			// Recording the view on a cache hit makes any earlier pending request for it fail
			// validViewPath.
			imageViews.put(v, uri);
			v.setImageBitmap(bmp);
			return;
		}
		imageViews.put(v, uri);
		v.setImageResource(loadingImageResId);
		// A null view and zero placeholder are passed so ImageLoader leaves the view alone; the
		// callback ignores its path and view arguments and resolves the downloaded file again with
		// getFilePathByUri.
		imageLoader.loadImage(uri, null, 0, new SimpleImageLoaderCallback<ImageView>() {
		    @Override
		    public void onLoaded(final String filePath, ImageView imgView, Bitmap bitmap) {
			   	 final String path = imageLoader.getFilePathByUri(uri);
			   	 // Clipping, merging and the disk write run off the UI thread; only onPostExecute
			   	 // touches the view.
			   	 AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
			   		 @Override protected Bitmap doInBackground(String... params) {
			   			 // Clip size comes from the rectangle, e.g. Rect(12, 8, 140, 136) gives
			   			 // 128 by 128.
			   			 int width = rect.right - rect.left;
			   			 int height = rect.bottom - rect.top;
			   			 final BitmapFactory.Options options = new BitmapFactory.Options();
			   			 options.inJustDecodeBounds = true;
			   			 BitmapFactory.decodeFile(path, options);
			   			 Bitmap mergedBmp = null;
			   			 // If clipping or merging throws, null is returned and nothing is shown; a
			   			 // successful merge is written to the cache before being returned.
			   			 try{
				   	        Bitmap originBmp = Images.clipRatioImage(path, width, height);
				   	        mergedBmp = Images.mergeImage(context, bgImgResId, rect, originBmp);
				   	        writePngFileWithoutRecycleBitmap(destFilePath, mergedBmp);
			   			 }catch(Exception e){
			   				e.printStackTrace();
			   				Log.e(TAG, "merge nemo avatar occured exception. e: " + e);
			   			 }
			   			 return mergedBmp;
			   		 }

			   		 @Override protected void onPostExecute(Bitmap result) {
			   			 	// The check uses the originally requested URI, so a view rebound to
			   			 	// another URI since the request is left unchanged.
			   			 	if(result != null && validViewPath(uri, imageViews, v))
			   			 		v.setImageBitmap(result);
			   		 }
			   	 };
			   	 task.execute();
		    }
        });
	}

    
	/**
	 * Returns false when the view has no entry, because equals(null) is false.
	 */
	static boolean validViewPath(String path, Map<View, String> imageViews, View imageView) {
		return path.equals(imageViews.get(imageView));
	}

    static String encodeUrl(String uri) {
    	int code = uri.hashCode();
	    return String.valueOf(code);
    }
    
    /**
     * Only FileNotFoundException is caught; the bitmap is not recycled because the same bitmap is
     * later shown in the view.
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
     * Any failure yields null, which innerLoadNemoAvatar treats as a cache miss and answers by
     * downloading.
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
    
	/**
	 * Removing the entry makes every pending result for this view fail validViewPath.
	 */
	public <T extends View> void invalidView(T view) {
		imageViews.remove(view);
    }
}
