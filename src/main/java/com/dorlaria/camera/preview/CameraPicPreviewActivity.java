/*
 * Shows a captured file named by the "filePath" intent extra. When the "type" extra is VIDEO,
 * tapping the content opens the file in an external player. Confirming returns the path as a
 * RESULT_OK result and asks the media scanner to index the file. Cancelling finishes without
 * setting a result.
 */
package com.dorlaria.camera.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

public class CameraPicPreviewActivity extends BaseActivity implements View.OnClickListener{
    protected ImageView imgOk ;
    protected ImageView imgCancel;
    protected ImageView imgContent;
    String filePath = null;
    String type = null; // VIDEO
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_pic_preview);
        bindView();
        // The extras are read after bindView because initContectImage draws into imgContent, which
        // must already be bound.
        filePath = getIntent().getStringExtra("filePath");
        type = getIntent().getStringExtra("type");
        initContectImage(filePath);
	}

	protected void bindView(){
        imgOk = (ImageView)this.findViewById(R.id.img_preview_camera_ok);
        imgCancel = (ImageView)this.findViewById(R.id.img_preview_camera_cancel);
        imgContent = (ImageView)this.findViewById(R.id.img_preview_camera);
        imgOk.setOnClickListener(this);
        imgCancel.setOnClickListener(this);

    }
    /**
     * Returns silently on an empty path or a missing file, which leaves the preview blank.
     */
    protected void initContectImage(String filePath){
        if(StringUtils.isNullOrEmpty(filePath)) return ;
        File file = new File(filePath);
        if(!file.exists()) return;
        // Only the video case makes the content view clickable, so the play branch in onClick is
        // reached only for videos.
        if(!StringUtils.isNullOrEmpty(type) && type.equalsIgnoreCase("VIDEO")){
        	ImageLoaderUtils.loadImage(this, imgContent, file);
        	imgContent.setOnClickListener(this);
        }else {
        	ImageLoaderUtils.loadImage(this, imgContent, Uri.fromFile(new File(filePath)));
        }
    }
	@Override
	public void onClick(View v) {
		if(v.getId() == imgOk.getId()){
        	Intent intent = new Intent();
        	intent.putExtra("filePath", filePath);
			// The result is set before finish so that the caller receives the path.
			setResult(RESULT_OK, intent);
			// Any failure in the scan broadcast is swallowed so that the activity still finishes.
			try{
				Intent intentVideo = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    Uri uri = Uri.fromFile(new File(filePath));
			    intentVideo.setData(uri);
			    sendBroadcast(intentVideo);
			}catch(Exception e){}
			this.finish();
        } else if(v.getId() == imgCancel.getId()){
        	this.finish();
        } else if(v.getId() == imgContent.getId()){
        	//播放视频
        	if(StringUtils.isNullOrEmpty(filePath)) return;
        	File f = new File(filePath);
        	if(!f.exists())return;
        	// The authority is the package name plus ".fileprovider". A FileProvider must be
        	// declared with that authority, or getUriForFile throws.
        	Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
        	Intent it = new Intent(Intent.ACTION_VIEW);
        	it.setDataAndType(uri, "video/mp4");
        	// Lets the receiving player read the content URI without its own storage access.
        	it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        	startActivity(it);
        }
	}

	/**
	 * Registers no request handlers.
	 */
	@Override
	protected void registerRequestHandler() {

	}
}
