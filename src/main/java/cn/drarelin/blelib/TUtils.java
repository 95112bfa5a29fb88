package cn.drarelin.blelib;

import android.content.Context;
import android.widget.Toast;

public class TUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
