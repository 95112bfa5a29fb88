package com.dorlaria.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.utils.ImageLoaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 发表图片工作圈：extra "images" 为本地图片路径。
 * 每张图片生成一条待上传的文件记录（sourceId 为消息的 clientId），图片上传完成后由工作圈页面补全内容并发送。
 */
public class WorkCirclePublishImageActivity extends WorkCirclePublishActivity {
    protected ArrayList<String> images;
    protected GridView gridImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }
        gridImages = (GridView) findViewById(R.id.grid_publish_images);
        gridImages.setVisibility(View.VISIBLE);
        gridImages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(WorkCirclePublishImageActivity.this).inflate(R.layout.item_workcircle_publish_image, parent, false);
                }
                ImageView img = (ImageView) convertView.findViewById(R.id.img_publish_image);
                ImageLoaderUtils.loadLocalImage(WorkCirclePublishImageActivity.this, img, images.get(position), R.drawable.default_empty_pic);
                return convertView;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workcircle_publish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_publish) {
            publish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void publish() {
        if (images.isEmpty()) {
            toast(getString(R.string.please_select_photo));
            return;
        }
        String content = edit_content.getText().toString().trim();
        JSONObject json = new JSONObject();
        try {
            json.put("comments", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MpCircleMsgHis msg = getDefaultMsgBean(null, "IMAGE", json.toString(), getString(R.string.display_circle_image), 0);
        if (!TextUtils.isEmpty(locName)) {
            msg.linkAddress = locName;
        }
        for (String path : images) {
            uploadFile(path, null, msg.clientId);
        }
        sendLocalMessage(msg);
        closeCurrentPage();
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }
}
