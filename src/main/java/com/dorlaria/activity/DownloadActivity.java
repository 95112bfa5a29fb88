package com.dorlaria.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorlaria.R;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mutildownload.CallBack;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.util.Locale;

/**
 * 下载文件并打开：入参 path（文件的网络地址），可选 file_name（保存的文件名，默认取地址的最后一段）
 */
public class DownloadActivity extends BaseActivity {

    private String url;
    private File file;
    private ProgressBar prgDownload;
    private TextView txtProgress;
    private Button btnOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        createCenterTitle(getString(R.string.download_title));
        url = getIntent().getStringExtra("path");
        String fileName = getIntent().getStringExtra("file_name");
        if (StringUtils.isNullOrEmpty(url)) {
            Toast.makeText(this, R.string.download_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (StringUtils.isNullOrEmpty(fileName)) {
            String last = Uri.parse(url).getLastPathSegment();
            fileName = StringUtils.isNullOrEmpty(last) ? String.valueOf(url.hashCode()) : last;
        }
        File folder = new File(FilePathConstants.HYBRIDROOTPATH_ALLFILE);
        folder.mkdirs();
        file = new File(folder, fileName);

        ((ImageView) findViewById(R.id.img_download_icon)).setImageResource(getFileType(fileName));
        ((TextView) findViewById(R.id.txt_download_name)).setText(fileName);
        prgDownload = (ProgressBar) findViewById(R.id.prg_download);
        txtProgress = (TextView) findViewById(R.id.txt_download_progress);
        btnOpen = (Button) findViewById(R.id.btn_download_open);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.exists()) {
                    openFile(DownloadActivity.this, file.getAbsolutePath());
                } else {
                    startDownload();
                }
            }
        });
        startDownload();
    }

    @Override
    protected void registerRequestHandler() {
    }

    private void startDownload() {
        btnOpen.setEnabled(false);
        txtProgress.setText(R.string.download_connecting);
        DownloadRequest request = new DownloadRequest.Builder().setUrl(url).setFolder(file.getParentFile())
                .setFileName(file.getName()).build();
        DownloadManager.getInstance().init(getApplicationContext());
        DownloadManager.getInstance().sieDownload(request, url, new CallBack() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                prgDownload.setProgress(progress);
                txtProgress.setText(progress + "%");
            }

            @Override
            public void onCompleted() {
                prgDownload.setProgress(100);
                txtProgress.setText(R.string.download_complete);
                btnOpen.setText(R.string.download_open);
                btnOpen.setEnabled(true);
                openFile(DownloadActivity.this, file.getAbsolutePath());
            }

            @Override
            public void onDownloadPaused() {
            }

            @Override
            public void onDownloadCanceled() {
                btnOpen.setEnabled(true);
            }

            @Override
            public void onFailed(DownloadException e) {
                txtProgress.setText(R.string.download_fail);
                btnOpen.setText(R.string.download_retry);
                btnOpen.setEnabled(true);
            }
        });
    }

    /**
     * 用能打开该类型的应用打开本地文件
     */
    public static void openFile(Context context, String localPath) {
        try {
            File file = new File(localPath);
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getMIMEType(file));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("DownloadActivity.openFile:" + e.getLocalizedMessage());
            Toast.makeText(context, R.string.download_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    private static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 文件的 MIME 类型，未知时为 "*&#47;*"
     */
    public static String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
        return type == null ? "*/*" : type;
    }

    /**
     * 文件类型对应的图标
     */
    public static int getFileType(String fileName) {
        String ext = getExtension(fileName);
        switch (ext) {
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.file_type_word;
            case "xls":
            case "xlsx":
            case "csv":
                return R.drawable.file_type_excel;
            case "ppt":
            case "pptx":
                return R.drawable.file_type_ppt;
            case "pdf":
                return R.drawable.file_type_pdf;
            case "txt":
            case "log":
                return R.drawable.file_type_txt;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.file_type_zip;
            case "apk":
                return R.drawable.icon_list_apk;
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (type != null && type.startsWith("image/")) {
                    return R.drawable.file_type_image;
                } else if (type != null && type.startsWith("audio/")) {
                    return R.drawable.file_type_audio;
                } else if (type != null && type.startsWith("video/")) {
                    return R.drawable.file_type_video;
                }
                return R.drawable.file_type_unknown;
        }
    }
}
