/*
 * Lists upload records chosen by intent filters and keeps each row in step with upload events from
 * the event bus. A long press switches the list into select mode and shows a toolbar of actions.
 * The list's selection callbacks keep the delete and reupload button labels and enabled states
 * matching the selected count. Delete removes the selected rows and their database entities.
 * Reupload resets each selected file, saves it and hands the batch to the upload queue. The
 * select-all button's tag ("A" or null) is shared state between its click handler and the
 * selection callbacks.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.UploadConstants;
import com.dorlaria.file.UploadNotifyEvent;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.file.UploadTaskListView;

import java.sql.SQLException;
import java.util.List;

public class UploadHistoryActivity extends BaseActivity {

    private UploadTaskListView listview;
    /**
     * Overwritten from the intent in onCreate. A nonzero value shows the reupload button in select
     * mode.
     */
    private int allowReupload  = 1;
    // 0 hides the delete button in select mode
    private int allowRemove;
    private Button btnDelete;
    private Button btnReload;
    private Button btnCancel;
    private Button btnSelectAll;

    @Override
    public void onEventMainThread(Object event){
        if(event instanceof UploadNotifyEvent){
            UploadNotifyEvent ev = (UploadNotifyEvent) event;
            if("com.sie.mp.file.upload.addBlankFile".equalsIgnoreCase(ev.eventType)
                    || "com.sie.mp.file.upload.beginUpload".equalsIgnoreCase(ev.eventType)){

                listview.notifyBeginUpload(ev.clientId);
            }else if("com.sie.mp.file.upload.updateProgress".equalsIgnoreCase(ev.eventType)){
                listview.notifyUploadProgress(ev.clientId, ev.uploadSize, ev.totalSize);
            }else if ("com.sie.mp.file.upload.toComplete".equalsIgnoreCase(ev.eventType)
                    || "com.sie.mp.file.upload.complete".equalsIgnoreCase(ev.eventType)){
                listview.notifyFileComplete(ev.clientId);
            }else if("com.sie.mp.file.upload.exception".equalsIgnoreCase(ev.eventType)){
                listview.notifyUploadError(ev.clientId);
            }
        }
    }

    /**
     * Holds the select-mode action buttons; it is hidden whenever select mode ends.
     */
    private View toolbar;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        allowReupload = intent.getIntExtra("allowReupload",  1);
        // Defaults to 0, so deletion stays unavailable unless the caller passes a nonzero value.
        allowRemove = intent.getIntExtra("allowRemove",  0);
        setContentView(R.layout.upload_history_list);

        listview = (UploadTaskListView) findViewById(R.id.list_upload_task);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Enters select mode and ticks the pressed row. Returning false leaves the long
                // press unconsumed.
                switchListViewSelectedState(true);
                listview.selectItem(position);
                return false;
            }
        });

        // These callbacks use buttons that are assigned further down in onCreate, so they must not
        // fire before those lookups run. With 3 files selected, delete shows the count-formatted
        // label and both buttons are enabled. With 0 selected, delete shows the plain label and
        // both buttons are disabled.
        listview.setOnFileSelected(new UploadTaskListView.OnFileSelected() {
            @Override
            public void onFileSelected(boolean isSelected, MpPhysicalFiles file) {
                int selectedCount = listview.getSelectedFileCount();
                String deleteText;
                if (selectedCount > 0) {
                    deleteText = String.format(getString(R.string.uploadhistory_delete_length), selectedCount);
                } else {
                    deleteText = getString(R.string.delete);
                }

                btnDelete.setText(deleteText);
                // In this callback the reupload label is always count-formatted, even for 0;
                // onUnSelectAll uses the plain label instead.
                btnReload.setText(String.format(getString(R.string.uploadhistory_upload_again_length), selectedCount));
                btnReload.setEnabled(selectedCount > 0);
                btnDelete.setEnabled(selectedCount > 0);
            }

            @Override
            public void onUnSelectAll() {
                // Clearing the tag makes the next select-all click select every row instead of
                // clearing them.
                btnSelectAll.setTag(null);
                btnDelete.setText(getString(R.string.delete));
                btnReload.setText(getString(R.string.uploadhistory_upload_again));
                btnReload.setEnabled(false);
                btnDelete.setEnabled(false);
            }

            @Override
            public void onSelectAll(int count) {
                // "A" marks the all-selected state that the select-all click handler checks.
                btnSelectAll.setTag("A");
                int selectedCount = listview.getSelectedFileCount();
                String deleteText;
                if (selectedCount > 0) {
                    deleteText = String.format(getString(R.string.uploadhistory_delete_length), selectedCount);
                } else {
                    deleteText = getString(R.string.delete);
                }

                btnDelete.setText(deleteText);
                btnReload.setText(String.format(getString(R.string.uploadhistory_upload_again_length), selectedCount));
                btnReload.setEnabled(selectedCount > 0);
                btnDelete.setEnabled(selectedCount > 0);
            }
        });


        toolbar = findViewById(R.id.lyt_task_handle_toolbar);
        btnDelete = (Button) findViewById(R.id.btn_delete_tasks);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected rows are taken out of the list and returned. A null result means
                // there is nothing to delete; otherwise each entity is removed from the database.
                List<MpPhysicalFiles> files = listview.deleteSelectedItems();
                if (files != null) {
                    for (MpPhysicalFiles file : files) {
                        DAOUtils.deleteEntity(file);
                    }
                }
            }
        });

        btnReload = (Button) findViewById(R.id.btn_reupload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticked rows leave the list and go back to the upload queue; they come back as
                // uploaded when the queue completes them.
                List<MpPhysicalFiles> files = listview.deleteSelectedItems();
                if (files != null) {
                    for (MpPhysicalFiles file : files) {
                        // Status and exception are reset and saved as an update before the queue
                        // receives the batch.
                        file.uploadStatus = UploadConstants.UPLOAD_STATUS_TO_UPLOAD;
                        file.setExceptionStatus("NONE");
                        DAOUtils.saveEntity(file, DBHandlerQueue.OP_UPDATE);
                    }
                    UploadQueueMgr.getIntance().addPendingFiles(files);
                }
            }
        });

        btnSelectAll = (Button) findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler only clears the tag; the "A" tag is set in onSelectAll, not here.
                if ("A".equals(v.getTag())) {
                    listview.unSelectAllFile();
                    v.setTag(null);
                } else {
                    listview.selectAllFile();
                }
            }
        });

        btnCancel = (Button) findViewById(R.id.btn_cancel_select);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as switchListViewSelectedState(false).
                listview.setState(UploadTaskListView.LISTVIEW_STATE_NORMAL);
                toolbar.setVisibility(View.GONE);
                btnSelectAll.setVisibility(View.GONE);
            }
        });

        try {
            // The filters must be set before init(), which loads the list. A SQLException is only
            // printed, and the list is left unloaded.
            listview.setSourceCode(intent.getStringExtra("sourceCode"));
            listview.setSourceId(intent.getStringExtra("sourceId"));
            listview.setTagId(intent.getStringExtra("tagId"));
            listview.setAttribute1(intent.getStringExtra("attribute1"));
            listview.setAttribute2(intent.getStringExtra("attribute2"));
            listview.setAttribute3(intent.getStringExtra("attribute3"));
            listview.setAttribute4(intent.getStringExtra("attribute4"));
            listview.setAttribute5(intent.getStringExtra("attribute5"));
            listview.init();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * On entering select mode, delete and reupload are shown only when their flags are nonzero,
     * and they start disabled until something is selected. Leaving select mode hides the toolbar
     * and select-all.
     */
    private void switchListViewSelectedState(boolean isSelectState) {
        if (isSelectState) {
            listview.setState(UploadTaskListView.LISTVIEW_STATE_SELECTE);

            toolbar.setVisibility(View.VISIBLE);
            if (allowRemove != 0) {
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.setEnabled(false);
            } else {
                btnDelete.setVisibility(View.GONE);
            }

            if (allowReupload != 0) {
                btnReload.setVisibility(View.VISIBLE);
                btnReload.setEnabled(false);
            } else {
                btnReload.setVisibility(View.GONE);
            }

            btnSelectAll.setVisibility(View.VISIBLE);
        } else {
            listview.setState(UploadTaskListView.LISTVIEW_STATE_NORMAL);
            toolbar.setVisibility(View.GONE);
            btnSelectAll.setVisibility(View.GONE);
        }
    }
}
