/*
 * Full-screen preview of a single image whose path, title and description come from the intent,
 * with an optional toolbar action to pick or take a replacement photo. initContentData reads the
 * extras before the base class builds its one-page pager. replacePhoto opens either the image
 * selector or the system camera. onActivityResult stores the resulting path, drops it if the file
 * does not exist, and with autoApply returns it to the caller as a one-element "photos" list and
 * finishes.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlaria.R;
import com.dorlaria.file.FileUtils;
import com.dorlaria.utils.CameraUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleImageShow extends PicShowItemActivity {

    private String imgTitle;

    private String imgDesc;

    private String imgPath;

    /*** 此图片是否允许重新选择照片，默认不允许*/
    private boolean allowReplace;

    private String replaceText;

    /**
     * Icon resource for the replace action. The default of 0 means a text button is used instead.
     */
    private int reaplceDrawable;

    /**
     * Path of the selected or captured photo. It is null when no usable file exists.
     */
    private String lastPhotoFile;

    /**
     * Defaults to true, which opens the image selector. When false, the camera is chosen by
     * cameraType.
     */
    private boolean allowSelect;

    /**
     * Defaults to "STANDARD". replacePhoto compares it ignoring case and does nothing for values
     * other than STANDARD or SIMPLE.
     */
    private String cameraType;

    /**
     * Defaults to true. When false, a valid photo is stored but the screen stays open.
     */
    private boolean autoApply;

    @Override
    protected void initContentData() {
        this.imgDesc = this.getIntent().getStringExtra("imgDesc");
        this.imgTitle = this.getIntent().getStringExtra("imgTitle");
        this.imgPath = this.getIntent().getStringExtra("imgPath");
        this.allowReplace = this.getIntent().getBooleanExtra("allowReplace", false);
        this.replaceText = this.getIntent().getStringExtra("replaceText");
        this.reaplceDrawable = this.getIntent().getIntExtra("reaplceDrawable", 0);
        this.allowSelect = this.getIntent().getBooleanExtra("allowSelect", true);
        this.cameraType = this.getIntent().getStringExtra("cameraType");
        if (this.cameraType == null) this.cameraType = "STANDARD";
        this.autoApply = this.getIntent().getBooleanExtra("autoApply", true);
        // Called last, so the base class reads "zoomable" after this class has read its own
        // extras.
        super.initContentData();
    }

    @Override
    protected void initToolbarMenu() {
        if (this.allowReplace) {
            // A non-zero drawable puts an icon on the done item. Otherwise a text button
            // is used as the action view, and its own click listener calls replacePhoto.
            if (this.reaplceDrawable != 0) {
                this.headerToolbar.inflateMenu(R.menu.simple_text_done);
                this.headerToolbar.getMenu().findItem(R.id.action_sample_done).setIcon(this.reaplceDrawable);
                this.headerToolbar.setOnMenuItemClickListener(this);
            } else {
                this.headerToolbar.inflateMenu(R.menu.simple_text_done);
                MenuItem mi = this.headerToolbar.getMenu().findItem(R.id.action_sample_done);
                final LinearLayout lyt = (LinearLayout) View.inflate(this, R.layout.menu_item_button_layout, null);
                Button btn = (Button) lyt.findViewById(R.id.btn_action_item);
                // A null replaceText falls back to the built-in label.
                btn.setText(this.replaceText == null? "重新设置" : this.replaceText);
                btn.setTextColor(this.getResources().getColor(R.color.white));
                btn.setBackgroundColor(this.getResources().getColor(R.color.transparent));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleImageShow.this.replacePhoto();
                    }
                });

                mi.setActionView(lyt);
            }
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only action_sample_done triggers a replace. The text-button mode never reaches this method.
        if (item.getItemId() == R.id.action_sample_done) {
            this.replacePhoto();
        }
        return false;
    }

    protected void replacePhoto() {
        if (this.allowSelect) {
            // The result comes back to onActivityResult under REQ_SELECT_PHOTO.
            ImageSelectorActivity.start(this, REQ_SELECT_PHOTO, 1, false, true, true);
        } else {
            if ("STANDARD".equalsIgnoreCase(this.cameraType)) {
                this.takePhotoBySysCamera();
            } else if ("SIMPLE".equalsIgnoreCase(this.cameraType)) {
                this.takePhotoByCustomCamera();
            }
        }
    }

    protected void takePhotoBySysCamera() {
        // The path is set before launching, because the system-camera branch of onActivityResult
        // reads nothing from the result data. This preset path is what gets checked and returned.
        this.lastPhotoFile = FileUtils.getNewPhotoFileName();
        CameraUtils.takePhoto(REQ_TAKE_PHOTO_BY_SYSTEM, this);
    }

    protected void takePhotoByCustomCamera() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_SELECT_PHOTO
                || requestCode == REQ_TAKE_PHOTO_BY_SYSTEM
                || requestCode == REQ_TAKE_PHOTO_BY_CUSTOM) {
            // If the pick was cancelled or returned no data, lastPhotoFile keeps whatever value it
            // already had.
            if (requestCode == REQ_SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
                List<String> images = data.getStringArrayListExtra("images");
                if (images == null || images.size() == 0) this.lastPhotoFile = null;
                else this.lastPhotoFile = images.get(0);
            } else if (requestCode == REQ_TAKE_PHOTO_BY_CUSTOM && resultCode == RESULT_OK && data != null) {
                List<String> photos = data.getStringArrayListExtra("photos");
                if (photos == null || photos.size() == 0) this.lastPhotoFile = null;
                else this.lastPhotoFile = photos.get(0);
            }
            // Clears the path when no file exists at it, so completeShow never returns a missing
            // file.
            if (this.lastPhotoFile != null) {
                File photoFile = new File(this.lastPhotoFile);
                if (!photoFile.exists()) this.lastPhotoFile = null;
            }
            if (this.autoApply && this.lastPhotoFile != null) {
                this.completeShow();
            }
        }
        // The base handling runs for every request code, including the three handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The request codes for the selector, the system camera and the custom camera are 2000, 2001
     * and 2002. onActivityResult matches on them.
     */
    protected int REQ_SELECT_PHOTO = 2000;

    protected int REQ_TAKE_PHOTO_BY_SYSTEM = 2001;

    protected int REQ_TAKE_PHOTO_BY_CUSTOM = 2002;

    private void completeShow() {
        if (this.lastPhotoFile != null) {
            Intent intent = new Intent();
            // Wraps the single path in a list so callers read the "photos" extra the same way as
            // the custom-camera result.
            ArrayList<String> photos = new ArrayList<String>();
            photos.add(this.lastPhotoFile);
            intent.putExtra("photos", photos);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    protected String getImageTitle(int index) {
        return this.imgTitle;
    }

    @Override
    protected String getImageSummary(int index) {
        return this.imgDesc;
    }

    @Override
    protected String getImageUrl(int index) {
        return this.imgPath;
    }

    @Override
    protected int getDefaultImage() {
        // Returns -1, meaning no default image, so a failed load shows the click_load view.
        return -1;
    }

    @Override
    protected int getImageCount() {
        // Always one page, and every getter ignores its index.
        return 1;
    }
}
