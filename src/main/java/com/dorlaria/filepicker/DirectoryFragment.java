package com.dorlaria.filepicker;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dorlaria.R;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File browser: starts at the storage roots, opens folders on tap (folders first, then files, by
 * name), goes up on back, and hands a tapped file to the delegate. Each move reports the path
 * (one HistoryEntry per opened folder) and the current folder's name.
 */
public class DirectoryFragment extends Fragment {

    public interface DocumentSelectActivityDelegate {
        void didSelectFiles(DirectoryFragment activity, ArrayList<String> files);

        void startDocumentSelectActivity();

        void updateFileHistory(List<HistoryEntry> listHistory);

        void updateToolBarName(String name);
    }

    private static class ListItem {
        String title;
        String subtitle = "";
        String ext;
        int icon;
        File file;
    }

    private DocumentSelectActivityDelegate delegate;
    private ListView listView;
    private TextView emptyView;
    private final ArrayList<ListItem> items = new ArrayList<ListItem>();
    private final ArrayList<HistoryEntry> history = new ArrayList<HistoryEntry>();
    private File currentDir;
    private ListAdapter adapter;

    public void setDelegate(DocumentSelectActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.widget.FrameLayout root = new android.widget.FrameLayout(getActivity());
        listView = new ListView(getActivity());
        emptyView = new TextView(getActivity());
        emptyView.setGravity(android.view.Gravity.CENTER);
        emptyView.setText(R.string.filepicker_empty);
        root.addView(listView);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListItem item = items.get(position);
                File file = item.file;
                if (file.isDirectory()) {
                    // The entry keeps the scroll of the list it was opened from, for the way back.
                    HistoryEntry he = new HistoryEntry(file, item.title);
                    he.scrollItem = listView.getFirstVisiblePosition();
                    View top = listView.getChildAt(0);
                    he.scrollOffset = top == null ? 0 : top.getTop();
                    if (listFiles(file)) {
                        history.add(he);
                        listView.setSelection(0);
                        notifyMoved(item.title);
                    }
                } else if (!file.canRead()) {
                    Toast.makeText(getActivity(), R.string.filepicker_access_error, Toast.LENGTH_SHORT).show();
                } else if (delegate != null) {
                    ArrayList<String> files = new ArrayList<String>();
                    files.add(file.getAbsolutePath());
                    delegate.didSelectFiles(DirectoryFragment.this, files);
                }
            }
        });
        listRoots();
        return root;
    }

    private void notifyMoved(String name) {
        if (delegate != null) {
            delegate.updateFileHistory(new ArrayList<HistoryEntry>(history));
            delegate.updateToolBarName(name);
        }
    }

    /**
     * Goes up one folder. Returns true when already at the roots, so the host may close.
     */
    public boolean onBackPressed_() {
        if (history.isEmpty()) {
            return true;
        }
        HistoryEntry left = history.remove(history.size() - 1);
        if (history.isEmpty()) {
            listRoots();
            notifyMoved(getString(R.string.filepicker_title));
        } else {
            HistoryEntry he = history.get(history.size() - 1);
            listFiles(he.dir);
            notifyMoved(he.title);
        }
        listView.setSelectionFromTop(left.scrollItem, left.scrollOffset);
        return false;
    }

    public void onFragmentDestroy() {
        delegate = null;
    }

    private void listRoots() {
        currentDir = null;
        items.clear();
        File ext = Environment.getExternalStorageDirectory();
        if (ext != null && ext.exists()) {
            ListItem item = new ListItem();
            item.title = getString(R.string.filepicker_internal_storage);
            item.subtitle = ext.getAbsolutePath();
            item.icon = R.drawable.ic_directory;
            item.file = ext;
            items.add(item);
        }
        ListItem root = new ListItem();
        root.title = "/";
        root.subtitle = getString(R.string.filepicker_system_root);
        root.icon = R.drawable.ic_directory;
        root.file = new File("/");
        items.add(root);
        adapter.notifyDataSetChanged();
    }

    private boolean listFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            Toast.makeText(getActivity(), R.string.filepicker_access_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        currentDir = dir;
        items.clear();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (File f : files) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            ListItem item = new ListItem();
            item.title = f.getName();
            item.file = f;
            if (f.isDirectory()) {
                item.icon = R.drawable.ic_directory;
                item.subtitle = getString(R.string.filepicker_folder);
            } else {
                int dot = f.getName().lastIndexOf('.');
                String ext = dot > 0 ? f.getName().substring(dot + 1) : "?";
                item.ext = ext.substring(0, Math.min(4, ext.length())).toUpperCase(Locale.getDefault());
                item.subtitle = StringUtils.formatFileSize(f.length()) + "  " + fmt.format(new Date(f.lastModified()));
            }
            items.add(item);
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextDetailDocumentsCell cell = convertView instanceof TextDetailDocumentsCell
                    ? (TextDetailDocumentsCell) convertView : new TextDetailDocumentsCell(getActivity());
            ListItem item = items.get(position);
            cell.setTextAndValueAndTypeAndThumb(item.title, item.subtitle, item.ext, null, item.icon);
            return cell;
        }
    }
}
