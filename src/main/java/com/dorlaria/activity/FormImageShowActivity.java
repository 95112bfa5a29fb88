/*
 * Shows form attachments in the pager from PicShowItemActivity, reading the list from the "images"
 * intent extra as a JSON array string. files caches one MpPhysicalFiles record per position, built
 * in getImageUrl from the local database or, when no row exists, from the JSON item itself. The
 * menu action opens a confirm dialog; confirming removes the current image from both lists and
 * records its position in deleteItems. On close those positions are returned in the result intent,
 * and removing the last image closes the page.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.widget.PublicDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表单中附件查看
 */
public class FormImageShowActivity extends PicShowItemActivity {
    protected JSONArray imgs;
    /**
     * Filled in position order by getImageUrl, so index i matches imgs item i as long as positions
     * are first requested in increasing order.
     */
    private List<MpPhysicalFiles> files;
    private PublicDialog dialogTip;
    /**
     * Each position is taken after earlier removals, e.g. deleting position 0 twice from A, B, C
     * records 0, 0 and removes A then B.
     */
    private ArrayList<Integer> deleteItems = new ArrayList<Integer>();

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The dialog is built on first use and reused for every later delete.
        if (dialogTip == null) {
            dialogTip = new PublicDialog(FormImageShowActivity.this);
            dialogTip.setTitle(getString(R.string.app_name));
            dialogTip.setContent(getString(R.string.tip_formimageshow_delete));
            dialogTip.setLeftButton(getString(R.string.cancel));
            dialogTip.setRightButton(getString(R.string.sure));
            dialogTip.setLeftButtonVisible(true);
            dialogTip.setRightButtonVisible(true);
            dialogTip.setLeftButtonClick(new PublicDialog.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogTip.dismissDialog();
                }
            });

            dialogTip.setRightButtonClick(new PublicDialog.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogTip.dismissDialog();
                    deleteImage();
                }
            });
        }
        dialogTip.showDialog();
        return false;
    }

    @Override
    protected int getDefaultImage() {
        return -1;
    }

    @Override
    protected int getImageCount() {
        return imgs.length();
    }

    @Override
    protected String getImageTitle(int position) {
        String title = null;
        try {
            JSONObject item = imgs.getJSONObject(position);
            // Items without itemName get a null title.
            if (item.has("itemName")) {
                title = item.getString("itemName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    @Override
    protected String getImageTag(int position) {
        files.size();
        return null;
    }

    @Override
    protected String getImageUrl(int position) {
        String sUrl = null;
        try {
            // A position is resolved only once; later calls reuse the cached record.
            if (position >= files.size()) {
                JSONObject item = imgs.getJSONObject(position);

                String fileId = item.getString("fileId");
                // Looks up the stored file whose CLIENT_ID equals the item's fileId.
                MpPhysicalFiles file = (MpPhysicalFiles) DAOUtils.queryDataSimple4First(MpPhysicalFiles.class, "CLIENT_ID",
                        fileId);

                // With no stored row, the JSON filePath is used for all three paths and the
                // current user as creator, so the local-file check below applies.
                if (file == null) {
                    file = new MpPhysicalFiles();
                    file.clientId = fileId;
                    file.localPath = item.getString("filePath");
                    file.filePath = item.getString("filePath");
                    file.webPath = item.getString("filePath");
                    file.createdBy = BaseApp.getCurrentUserId();
                }
                files.add(file);
            }
            MpPhysicalFiles file = files.get(position);
            if (file != null) {
                if (file.createdBy == BaseApp.getCurrentUserId()) {
                    // 本人上传，检查本地路径
                    File fLocal = new File(file.filePath);
                    if (fLocal.exists()) {
                        sUrl = "file://" + file.filePath;
                    } else {
                        sUrl = file.webPath;
                    }
                } else {
                    sUrl = file.webPath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sUrl;
    }

    @Override
    protected String getImageSummary(int position) {
        return null;
    }

    @Override
    protected boolean imageExists(String clientId) {
        if (clientId == null || files == null) {
            return false;
        }

        for (MpPhysicalFiles file : files) {
            // Client ids are matched without regard to case.
            if (clientId.equalsIgnoreCase(file.clientId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initContentData() {
        allowDelete = getIntent().getBooleanExtra("allowDelete", false);
        String imgsValue = getIntent().getStringExtra("images");
        files = new ArrayList<MpPhysicalFiles>();
        try {
            // If parsing fails, imgs stays unset.
            imgs = new JSONArray(imgsValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void deleteImage() {
        int pos = pager.getCurrentItem();
        files.remove(pos);
        try {
            // JSONArray.remove only exists from KitKat on; older versions rebuild the array
            // without the element.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                imgs.remove(pos);
            } else {
                imgs = removeArrayElement(imgs, pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshPager();
        deleteItems.add(pos);
        // Removing the last image closes the page, which also returns the deleted positions.
        if (files.size() == 0) {
            closeCurrentPage();
        }
    }

    
    @Override
    protected void closeCurrentPage() {
        // A result is set only when something was deleted; otherwise the default result is left
        // unchanged.
        if (deleteItems != null && deleteItems.size() > 0) {
            Intent result = new Intent();
            result.putIntegerArrayListExtra("deleteItems", deleteItems);
            setResult(RESULT_OK, result);
        }
        super.closeCurrentPage();
    }
    
    /**
     * Copies every element except idx; an idx outside the array yields a full copy.
     */
    public static JSONArray removeArrayElement(JSONArray json, int idx){  
        JSONArray temp = new JSONArray();  
        try {  
            for (int i = 0; i < json.length(); i++) {  
                if (i != idx){  
                    temp.put(json.get(i));  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return temp;  
    } 
}
