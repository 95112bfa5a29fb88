package com.dorlaria.camera.opencamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.camera.preview.CameraPicPreviewActivity;
import com.dorlaria.file.FilePathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo (or, with "takeVideo", a video of at most "maxDuration" ms) with the device's camera
 * app into the app's image / video folder, shrinks a photo to "maxWidth" x "maxHeight" when given,
 * lets the user confirm it in CameraPicPreviewActivity, and returns it: "filePath" (and "photos"
 * with the one path) for a photo, "videoPath" and "filePath" for a video.
 */
public class CameraActivity extends BaseActivity {
    private static final int REQ_CAPTURE = 1;
    private static final int REQ_PREVIEW = 2;
    private static final int REQ_PERMISSION = 3;

    private boolean takeVideo;
    private int maxWidth, maxHeight;
    private long maxDuration;
    private File outFile;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takeVideo = getIntent().getBooleanExtra("takeVideo", false);
        maxWidth = getIntent().getIntExtra("maxWidth", 0);
        maxHeight = getIntent().getIntExtra("maxHeight", 0);
        maxDuration = getIntent().getLongExtra("maxDuration", 0);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("outFile");
            outFile = path == null ? null : new File(path);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_PERMISSION);
        } else {
            startCapture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outFile != null) {
            outState.putString("outFile", outFile.getAbsolutePath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCapture();
        } else {
            toast(getString(R.string.permission_fail));
            finish();
        }
    }

    private File outputDir() {
        String root = takeVideo ? FilePathConstants.APP_VIDEO_ROOT_PATH : FilePathConstants.APP_IMAGE_ROOT_PATH;
        File dir = root != null ? new File(root) : getExternalFilesDir(takeVideo ? "video" : "image");
        if (dir == null) {
            dir = new File(getFilesDir(), takeVideo ? "video" : "image");
        }
        dir.mkdirs();
        return dir;
    }

    private void startCapture() {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        outFile = new File(outputDir(), takeVideo ? "VID_" + stamp + ".mp4" : "IMG_" + stamp + ".jpg");
        Intent intent = new Intent(takeVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            toast(getString(R.string.camera_unavailable));
            finish();
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", outFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (takeVideo && maxDuration > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) Math.max(1, maxDuration / 1000));
        }
        startActivityForResult(intent, REQ_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CAPTURE) {
            if (resultCode != RESULT_OK || outFile == null || !outFile.exists() || outFile.length() == 0) {
                discard();
                return;
            }
            if (!takeVideo && (maxWidth > 0 || maxHeight > 0)) {
                shrink(outFile, maxWidth, maxHeight);
            }
            Intent preview = new Intent(this, CameraPicPreviewActivity.class);
            preview.putExtra("filePath", outFile.getAbsolutePath());
            if (takeVideo) {
                preview.putExtra("type", "VIDEO");
            }
            startActivityForResult(preview, REQ_PREVIEW);
        } else if (requestCode == REQ_PREVIEW) {
            if (resultCode != RESULT_OK) {
                discard();
                return;
            }
            String path = outFile.getAbsolutePath();
            Intent result = new Intent();
            result.putExtra("filePath", path);
            if (takeVideo) {
                result.putExtra("videoPath", path);
            } else {
                ArrayList<String> photos = new ArrayList<String>();
                photos.add(path);
                result.putStringArrayListExtra("photos", photos);
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private void discard() {
        if (outFile != null && outFile.exists()) {
            outFile.delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Scales the JPEG down (never up) to fit maxW x maxH; a 0 bound is not limited. */
    static void shrink(File file, int maxW, int maxH) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int w = opts.outWidth, h = opts.outHeight;
        if (w <= 0 || h <= 0) {
            return;
        }
        float scale = 1f;
        if (maxW > 0) scale = Math.min(scale, (float) maxW / w);
        if (maxH > 0) scale = Math.min(scale, (float) maxH / h);
        if (scale >= 1f) {
            return;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (w / (opts.inSampleSize * 2) >= w * scale && h / (opts.inSampleSize * 2) >= h * scale) {
            opts.inSampleSize *= 2;
        }
        Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (src == null) {
            return;
        }
        Bitmap dst = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        String orientation = null;
        try {
            orientation = new ExifInterface(file.getAbsolutePath()).getAttribute(ExifInterface.TAG_ORIENTATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            dst.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orientation != null) {
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
