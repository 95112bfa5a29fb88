package com.dorlaria.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页的基类：先申请清单里声明的运行时权限，之后才进入下一个界面
 */
public abstract class AbstractWelcomeActivity extends BaseActivity {
    private static final int REQUEST_CODE_PERMISSIONS = 1001;

    /** 权限申请结束（无论是否同意）后为 true，子类这时才跳转 */
    protected boolean isIntoActivity = false;

    /**
     * 进入下一个界面
     */
    public abstract void intoActivity();

    /**
     * 申请清单中尚未授予的危险权限；没有要申请的或申请结束后，置 isIntoActivity 并调用 intoActivity
     */
    protected void checkPermission() {
        List<String> denied = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : getRequestedPermissions()) {
                if (isDangerous(permission)
                        && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            onPermissionChecked();
        } else {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            onPermissionChecked();
        }
    }

    private void onPermissionChecked() {
        isIntoActivity = true;
        intoActivity();
    }

    private String[] getRequestedPermissions() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    private boolean isDangerous(String permission) {
        try {
            PermissionInfo info = getPackageManager().getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
