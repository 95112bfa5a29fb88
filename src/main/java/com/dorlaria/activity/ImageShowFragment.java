/*
 * Shows one chat message's image in a fragment, preferring a file already on the device and
 * otherwise loading it from the network. newInstance stores a position and the message in the
 * arguments, and onCreate reads them back. onCreateView resolves a path through initMsgBean, then
 * hands it to loadImage. loadImage toggles the sibling loading and click_load views around the
 * image: network loads keep the spinner up until the loader calls back, and a failure reveals
 * click_load so the user can retry the same path.
 */
package com.dorlaria.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import uk.co.senab.photoview.PhotoViewAttacher;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class ImageShowFragment extends Fragment {
	
	protected int position;
	
	protected AbstractMsgHis his;

	/**
	 * The message goes in through putSerializable, so AbstractMsgHis must be Serializable; the
	 * arguments bundle is given back to the fragment when the system recreates it.
	 */
	public static ImageShowFragment newInstance(int position, AbstractMsgHis his) {
		ImageShowFragment f = new ImageShowFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putSerializable("his", his);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			// A missing position defaults to 0. A missing message leaves his null, so initMsgBean
			// returns null, url stays null and loadImage returns at once with nothing shown.
			position = bundle.containsKey("position") ? bundle
					.getInt("position") : 0;
			his = null;
			if (bundle.containsKey("his")) {
				his = (AbstractMsgHis) bundle.getSerializable("his");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_multipleimage_show,
				null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.picture);
		
		ImageBean msgBean = initMsgBean(his);
		String url = null;
		boolean isLocal = true;
		if (null != msgBean) {
			url = msgBean.getLocalPath();
			// If localPath is set but the file was deleted, url falls back to webPath and isLocal
			// becomes false, so the spinner and retry path are used.
			if (StringUtils.isNullOrEmpty(url)
					||(!new File(url).exists())) {
				url = msgBean.getWebPath();
				isLocal = false;
			}
		}
		loadImage(url, imageView, his,isLocal);
		
		// These final copies let the retry listener reuse the url and mode resolved here; a retry
		// does not look the path up again.
		final String fUrl = url;
		final boolean fIsLocal = isLocal;
		view.findViewById(R.id.click_load).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadImage(fUrl, imageView, his,fIsLocal);
					}
				});
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Parses messageContent as JSON. localPath is filled only when all of these hold: clientId
	 * finds a file record, fromType is USER in any case, the sender is the current user, and the
	 * recorded file exists. getString throws when webPath is absent, and non-JSON content throws
	 * earlier. The catch then returns the bean with only the fields set so far, possibly both
	 * null.
	 */
	public  ImageBean initMsgBean(AbstractMsgHis msg) {
		if(null == msg ) return null;
		ImageBean bean = new ImageBean();
		
		try {
			JSONObject json = new JSONObject(msg.messageContent);
			String clientId = null;

			if (json.has("clientId")) {
				clientId = json.getString("clientId");
			}
			
			MpPhysicalFiles fileBean = null;
			if(!TextUtils.isEmpty(clientId)){
				fileBean = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
			}

			if (null != fileBean) {
				if(null != msg.fromType && !StringUtils.isNullOrEmpty(msg.fromType)){
					if ("USER".equalsIgnoreCase(msg.fromType)) {
						if (msg.fromId == BaseApp.getCurrentUserId() &&!TextUtils.isEmpty(fileBean.localPath)
								&&new File(fileBean.localPath).exists()){
							bean.setLocalPath(fileBean.localPath);
						}
					}
				}
			}
			
			bean.setWebPath(json.getString("webPath"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	
	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param imageView
	 */
	protected void loadImage(final String url, final ImageView imageView,
			final AbstractMsgHis his, boolean isLocal) {
		// 加载消息中的图片

		if (StringUtils.isNullOrEmpty(url))
			return;

		// Assumes the image's parent holds the loading and click_load views. For local files the
		// spinner is hidden right after the load call, without waiting for it to finish.
		View parent = (View) imageView.getParent();
		final View loadViewFrame = parent.findViewById(R.id.loading);
		loadViewFrame.setVisibility(View.VISIBLE);
		parent.findViewById(R.id.click_load).setVisibility(View.GONE);
		if(isLocal){
			
			ImageLoaderUtils.loadImage(getActivity(), imageView, url);
			loadViewFrame.setVisibility(View.GONE);
		}else{
			loadViewFrame.setVisibility(View.VISIBLE);
			ImageLoaderUtils.loadImageWithListener(getActivity(), imageView,
					url, new ImageLoaderUtils.ImageLoderListener() {
						@Override
						public void onLoadingFail(View view, Exception e) {
							View parent = (View) imageView.getParent();
							parent.findViewById(R.id.loading).setVisibility(
									View.GONE);
							parent.findViewById(R.id.click_load).setVisibility(
									View.VISIBLE);
						}
						@Override
						public void onLoadingComplete(View view, Bitmap bitmap) {
							// The attacher is created before the bitmap is set, so update() is
							// called afterwards to let zoom and pan use the new image's size.
							PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView); 
							imageView.setImageBitmap(bitmap);
							
							View parent = (View) imageView.getParent();
							parent.findViewById(R.id.loading).setVisibility(View.GONE);
							parent.findViewById(R.id.click_load).setVisibility(View.GONE);
							mAttacher.update();
						}
						@Override
						public void onLoadingBegin(View view) {
						 
						}
					});
		}
		// Returning true consumes every long press on the image.
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
            		return true;
            }
		});
		
	}
	
	
	/**
	 * Inner holder for the two candidate paths; either may be null.
	 */
	public class ImageBean {
		
		String localPath;
		String webPath;
		
		public String getLocalPath() {
			return localPath;
		}
		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}
		public String getWebPath() {
			return webPath;
		}
		public void setWebPath(String webPath) {
			this.webPath = webPath;
		}
		
		
	}
}
