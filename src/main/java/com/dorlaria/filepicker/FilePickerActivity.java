/*
 * Hosts a file browser: it checks the storage read and write permissions first and, once they are
 * granted, attaches a DirectoryFragment to the fragment container. The fragment reports back
 * through a delegate. Its history list feeds a horizontal strip above it, and its file selection
 * ends the activity. The first selected path is returned to the caller as the "filePath" extra
 * with RESULT_OK, and back presses go to the fragment before the activity may close.
 */
package com.dorlaria.filepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.chat.adapter.FilePickerRecyclerAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends BaseActivity {
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both places
     * must use this same value.
     */
    public final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

    private DirectoryFragment mDirectoryFragment;
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;

    private RecyclerView recyclerView;
    private View viewDivider;
    /**
     * The adapter holds this exact list object, so history updates must change it in place rather
     * than assign a new list after the adapter is built.
     */
    protected List<HistoryEntry> listHistory = new ArrayList<>();
    private FilePickerRecyclerAdapter adapter;

    /**
     * Handed to the history adapter; clicks and long clicks on history entries currently do
     * nothing.
     */
    protected IRecycleItemClickListener mItemClickListener = new IRecycleItemClickListener() {
        @Override
        public void onItemClick(View v, int position, Object object){

        }

        @Override
        public void onItemLongClick(View v, int position, Object object) {

        }
    };

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        createCenterTitle(getString(R.string.filepicker_title));

        recyclerView = (RecyclerView) findViewById(R.id.recycle_file_picker);
        viewDivider = findViewById(R.id.divider_file_picker);
        // The views must be looked up before this call, because initFileData, run here or later
        // from the permission callback, uses recyclerView and viewDivider.
        checkPermission();
    }

    /**
     * Builds the directory fragment and wires its delegate, replaces any fragment already in the
     * container, and then binds the history strip.
     */
    protected void initFileData() {
        //这里定义的是一个文件浏览器的摸入，我们动态的添加到主界面中
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        mDirectoryFragment = new DirectoryFragment();
        mDirectoryFragment.setDelegate(new DirectoryFragment.DocumentSelectActivityDelegate() {
            @Override
            public void didSelectFiles(DirectoryFragment activity, ArrayList<String> files) {
                selectFile(files);
            }


            @Override
            public void startDocumentSelectActivity() {
            }

            @Override
            public void updateFileHistory(List<HistoryEntry> listHistory_) {
                // Clears and refills the list instead of replacing it, which keeps the adapter
                // bound to the same list that it is told has changed.
                listHistory.clear();
                if(listHistory_ != null)
                    listHistory.addAll(listHistory_);

                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }

                // Scrolls to the newest entry, so with 3 entries it scrolls to position 2. A null
                // or empty history hides the strip and its divider instead.
                if(listHistory_ != null && listHistory_.size() > 0){
                    recyclerView.smoothScrollToPosition(listHistory.size() - 1);
                    recyclerView.setVisibility(View.VISIBLE);
                    viewDivider.setVisibility(View.VISIBLE);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    viewDivider.setVisibility(View.GONE);
                }
            }

            @Override
            public void updateToolBarName(String name) {
            }
        });
        // After the activity is recreated, the fragment manager may already have restored a
        // fragment here; removing it in the same transaction leaves only the new fragment in the
        // container.
        Fragment restoredFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (restoredFragment != null) {
            fragmentTransaction.remove(restoredFragment);
        }
        // The fragment's toString value is used as its tag.
        fragmentTransaction.add(R.id.fragment_container, mDirectoryFragment, "" + mDirectoryFragment.toString());
        fragmentTransaction.commit();
        // A new list is created just before initRecycleView, so the adapter and later delegate
        // updates both work on this one object.
        listHistory = new ArrayList<HistoryEntry>();
        initRecycleView();
        // Kept hidden until the fragment reports a non-empty history.
        recyclerView.setVisibility(View.GONE);
        viewDivider.setVisibility(View.GONE);

    }

    /**
     * Lays history entries out left to right in a single row, with the first entry at the start.
     */
    protected void initRecycleView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setReverseLayout(false);
        adapter = new FilePickerRecyclerAdapter(this, listHistory, mItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Lets the fragment release its resources before the activity is torn down.
        if (mDirectoryFragment != null) {
            mDirectoryFragment.onFragmentDestroy();
        }
        super.onDestroy();
    }


    //这段功能是说文件浏览到最顶层后可以退出
    @Override
    public void onBackPressed() {
        // Falls through to the default back behaviour only when no fragment exists or the fragment
        // reports true; a false return means the fragment handled the press itself.
        if (mDirectoryFragment == null || mDirectoryFragment.onBackPressed_()) {
            super.onBackPressed();
        }
    }

    /**
     * Only the first path is returned; a null or empty list leaves the activity open.
     */
    private void selectFile(ArrayList<String> file) {
        if (file == null || file.size() <= 0)
            return;

        String file_ = file.get(0);
        Intent intent = new Intent();
        intent.putExtra("filePath", file_);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    protected void checkPermission() {
        // Below API 23 these permissions are granted at install time, so the browser starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();

            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                //android 6.0运行时权限处理
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
                //android 6.0运行时权限处理
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // Only the permissions not yet granted are requested; if none are missing, the browser
            // starts without a prompt.
            if (!permissions.isEmpty()) {//请求权限方法
                String[] permission = permissions.toArray(new String[permissions.size()]);//将List转为数组
                requestPermissions(permission, REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            } else {
                initFileData();
            }
        } else {
            initFileData();
        }
    }


    //权限监听的返回值判断
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int permssionCount = 0;
        // Grants are counted only for this activity's request code; any other code leaves the
        // count at 0. For example, 2 requested with 1 granted gives 1 of 2, so a toast is shown
        // instead.
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) { //选择了"始终允许"
                        permssionCount++;
                    }
                }
                break;
        }

        // The browser starts only when every requested permission is granted. An empty permissions
        // array means the request was interrupted and does not start it.
        if (permissions.length > 0 && permssionCount == permissions.length) {
            initFileData();
        } else {
            Toast.makeText(this,getString(R.string.permission_fail),Toast.LENGTH_SHORT).show();
        }
    }

}
