/*
 * Shows a single image from the Intent's URL in the PicShowItemActivity viewer, with an optional
 * Save menu. Saving goes from the menu through checkFilePermission to saveAvatar, either directly
 * or after a runtime permission request handled in onRequestPermissionsResult. The image-source
 * overrides report one image, so the viewer never pages.
 */
package com.dorlaria.chat.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorlaria.R;
import com.dorlaria.activity.PicShowItemActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class ChatImageShowActivty extends PicShowItemActivity {

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's storage request.
     */
    public static final int REQUEST_PERMISSION_FILE = 0x1234;

    private List<String> urls = new ArrayList<>();
    private String url;
    /**
     * Never set from the Intent; the first save gives it a millisecond timestamp plus ".jpg", and
     * later saves on the same screen reuse that name.
     */
    private String fileName;
    /**
     * -1 when the extra is absent; only a value above 0 is used as a fallback image when saving.
     */
    private int defaultImg;
    private boolean showMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so they are set before the base class runs its own
        // setup.
        this.url = getIntent().getStringExtra("url");
        this.defaultImg = getIntent().getIntExtra("defaultImg", -1);
        this.showMenu = getIntent().getBooleanExtra("showMenu", false);
        super.onCreate(savedInstanceState);
        // The image counter is hidden because only one image is shown.
        text_imgsum.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Save menu appears only when the caller passed showMenu as true.
        if (this.showMenu) {
            getMenuInflater().inflate(R.menu.menu_save, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_save: {
                checkFilePermission();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void checkFilePermission() {
        // From API 23 storage permissions are checked at runtime; older versions save directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readFilePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeFilePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();
            if (readFilePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (writeFilePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_permission_title));
                builder.setMessage(R.string.permission_file);
                // The dialog cannot be dismissed, so its button is the path to the system request,
                // which asks only for the missing permissions.
                builder.setCancelable(false);
                builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] permissionArr = permissions.toArray(new String[permissions.size()]);
                        requestPermissions(permissionArr, REQUEST_PERMISSION_FILE);
                    }
                });
                builder.create().show();
            } else {
                saveAvatar();
            }
        } else {
            saveAvatar();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_FILE) {
            // Saves only when every result is granted; a denial or an empty result array does
            // nothing and shows no message.
            if (grantResults != null && grantResults.length > 0) {
                boolean isPermissionAll = true;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        isPermissionAll = false;
                        break;
                    }
                }
                if (isPermissionAll) {
                    saveAvatar();
                }
            }
        }
    }

    private void saveAvatar() {
        // loadedImage comes from the base viewer; if it is still null, the default resource is
        // decoded instead.
        if (loadedImage == null && defaultImg > 0) {
            loadedImage = BitmapFactory.decodeResource(this.getResources(), defaultImg);
        }
        if (loadedImage != null) {
            if (TextUtils.isEmpty(this.fileName)) {
                this.fileName = System.currentTimeMillis() + ".jpg";
            }
            // An empty returned path counts as a failed save.
            String imgPath = FileUtils.saveBitmapToFile(FilePathConstants.APP_IMAGE_ROOT_PATH, loadedImage, fileName);

            if (!TextUtils.isEmpty(imgPath)) {
                toast(getString(R.string.save_success, imgPath));
                // Scanning the saved file makes it visible to gallery apps.
                MediaScannerConnection.scanFile(this, new String[]{imgPath}, null, null);
            } else {
                toast(getString(R.string.save_fail));
            }
        } else {
            toast(getString(R.string.save_fail));
        }
    }

    @Override
    protected int getDefaultImage() {
        return defaultImg;
    }

    @Override
    protected String getImageUrl(int position) {
        return url;
    }

    @Override
    protected int getImageCount() {
        // Always one image; getImageUrl ignores the position and returns the same URL.
        return 1;
    }

    @Override
    protected String getImageSummary(int position) {
        return null;
    }

    @Override
    protected String getImageTitle(int position) {
        return null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void registerRequestHandler() {

    }
}
