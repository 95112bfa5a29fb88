/*
 * Shows upload tasks in a sectioned Android list with three groups: pending, failed and completed,
 * each preceded by a header row. init loads the three lists and the completed total through
 * UploadUtils queries, filtered by the source, tag and attribute fields, and then installs the
 * inner adapter. The notify methods take a client id, move that file between lists, reread it
 * through UploadUtils and refresh the adapter. The adapter maps a flat row position onto headers
 * and entries, depending on which lists are non-empty; in multi-select state its checkboxes fill
 * the shared selected list, which the select-all, delete and listener code read.
 */
package com.dorlaria.file;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.ProgressImage;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadTaskListView extends ListView {
	public static final int LISTVIEW_STATE_NORMAL = 0x00000000; //停留单项
	public static final int LISTVIEW_STATE_SELECTE = 0x00000001; //可多选
	
	/**
	 * Files not yet finished, newest first, since the notify methods insert at index 0; init makes
	 * it non-null.
	 */
	private List<MpPhysicalFiles> pending;
	/**
	 * Files with an upload error; notifyUploadError creates it if it is null and adds new entries
	 * at the front.
	 */
	private List<MpPhysicalFiles> errors;
	/**
	 * One page of completed files from loadCompleteFiles, plus files that notifyFileComplete moves
	 * in at the front.
	 */
	private List<MpPhysicalFiles>	completed;
	private SimpleDateFormat dateFmt;
	/**
	 * Created in init; every notify, setState, selection and delete method calls
	 * notifyDataSetChanged on it, so init must run before any of them.
	 */
	private UploadTaskAdapter adapter;
	/**
	 * Offset of the completed-files page; loadCompleteFiles sets it to the number of rows just
	 * returned.
	 */
	private int begin;
	/**
	 * Page size for the completed query; it only takes effect on the next loadCompleteFiles call,
	 * which init makes.
	 */
	private int length = 10;
	/**
	 * Total completed count from the database, shown in the completed header instead of
	 * completed.size(); the notify methods add or subtract one as a file enters or leaves
	 * completed, and it is floored at zero.
	 */
	private long completeCount;
	/**
	 * Extra filters passed only to the pending query in init.
	 */
	private String attribute1;
	private String attribute2;
	private String attribute3;
	private String attribute4;
	private String attribute5;
	/**
	 * Files checked in multi-select state, holding the same objects as the three lists; setState
	 * and the select methods create it on first use.
	 */
	private List<MpPhysicalFiles> selected;
	/**
	 * One of the LISTVIEW_STATE constants; in normal state checkboxes are hidden and progress is
	 * shown.
	 */
	private int state;
	/**
	 * Filters read by the queries in init, so they must be set before init runs.
	 */
	private String sourceCode;
	private String sourceId;
	private String tagId;
	private OnFileSelected onFileSelected;
	
	public UploadTaskListView(Context context) {
		this(context, null);
	}

	public UploadTaskListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UploadTaskListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	public String getAttribute5() {
		return attribute5;
	}

	public void setAttribute5(String attribute5) {
		this.attribute5 = attribute5;
	}

	public OnFileSelected getOnFileSelected() {
		return onFileSelected;
	}

	public void setOnFileSelected(OnFileSelected onFileSelected) {
		this.onFileSelected = onFileSelected;
	}
	
	public void selectItem(int position){
		if(state == LISTVIEW_STATE_NORMAL){
			
		}else{
			
		}
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public int getSelectedFileCount(){
		return selected==null?0:selected.size();
	}
	
	/**
	 * Returns a copy of the selection after taking each file, by client id, out of pending, errors
	 * and completed, and then clears the selection. Returns null if no selection was ever created,
	 * and an empty list if it is empty. Only the in-memory lists change here.
	 */
	public List<MpPhysicalFiles> deleteSelectedItems(){
		List<MpPhysicalFiles> files = null;
		if(selected != null){
			files = new ArrayList<MpPhysicalFiles>();
			for(MpPhysicalFiles file:selected){
				files.add(file);
				this.removeFileById(this.pending, file.clientId);
				this.removeFileById(this.errors, file.clientId);
				this.removeFileById(this.completed, file.clientId);
			}
			adapter.notifyDataSetChanged();
			selected.clear();
		}
		return files;
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * Creates selected on first use. Only a real change of state refreshes the list, and going
	 * back to normal clears the selection, so no boxes are left checked.
	 */
	public void setState(int state) {
		if(this.selected == null){
			selected = new ArrayList<MpPhysicalFiles>();
		}
		if(this.state != state){
			this.state = state;
			if(state == LISTVIEW_STATE_NORMAL){
				selected.clear();
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * Removes and returns the first file whose clientId matches, or null if none matches or the
	 * list is null; the loop stops right after the removal, so the cached count is never used past
	 * the shrunk list.
	 */
	public MpPhysicalFiles removeFileById(List<MpPhysicalFiles> lists, String clientId){
		MpPhysicalFiles file = null;
		if(lists != null){
			int count = lists.size();
			for(int i=0; i<count; i++){
				if(lists.get(i).clientId.equals(clientId)){
					file = lists.remove(i);
					break;
				}
			}
		}
		return file;
	}
	
	/**
	 * Returns an empty string for null; otherwise it converts the date through
	 * TimeUtils.getGMTDate and formats it with a formatter built on first use.
	 */
	private String parseDate(Date date){
		if(date == null){
			return "";
		}else{
			if(dateFmt == null){
				dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			Date gmt = TimeUtils.getGMTDate(date);
			return dateFmt.format(gmt);
		}
	}
	
	/**
	 * The file is taken out of every list, reread through UploadUtils and put at the front of
	 * completed. completeCount grows only when the file was not already in completed, so a
	 * repeated completion notice is not counted twice; a query failure is printed and leaves the
	 * file out.
	 */
	public void notifyFileComplete(String clientId){
		removeFileById(this.errors, clientId);
		removeFileById(this.pending, clientId);
		MpPhysicalFiles selectedFile = removeFileById(this.completed, clientId);
		if(this.completed == null){
			this.completed = new ArrayList<MpPhysicalFiles>();
		}
		try {
			MpPhysicalFiles file = UploadUtils.getFileById(clientId);
			if(file != null)
				this.completed.add(0, file);
			
			if(selectedFile == null){
				completeCount ++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Drops the file from errors and from completed, which gives back one completed count. It then
	 * finds the file in pending, or rereads it and inserts it at the front. Only uploadSize is set
	 * on the cached object, and the list refreshes only if a file was found.
	 */
	public void notifyUploadProgress(String clientId, long uploadSize, long totalSize){
		removeFileById(this.errors, clientId);
		MpPhysicalFiles completeFile = removeFileById(this.completed, clientId);
		if(completeFile != null){
			completeCount = Math.max(completeCount-1, 0);
		}
		
		int index = this.getFileIndexById(pending, clientId);
		MpPhysicalFiles file = null;
		if(index < 0){
			try {
				file = UploadUtils.getFileById(clientId);
				if(file != null){
					this.pending.add(0, file);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}else{
			file = pending.get(index);
		}
		if(file != null){
			file.setUploadSize(uploadSize);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Same moves as notifyUploadProgress without a size update; the list is refreshed even when
	 * the file could not be read.
	 */
	public void notifyBeginUpload(String clientId){
		removeFileById(this.errors, clientId);
		MpPhysicalFiles completeFile = removeFileById(this.completed, clientId);
		if(completeFile != null){
			completeCount = Math.max(completeCount-1, 0);
		}
		int index = this.getFileIndexById(pending, clientId);
		if(index < 0){
			try {
				MpPhysicalFiles file = UploadUtils.getFileById(clientId);
				if(file != null){
					this.pending.add(0, file);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Moves a file into the errors section; leaving completed gives back one from completeCount,
	 * floored at zero, and the entry added to errors is reread through UploadUtils rather than
	 * taken from pending.
	 */
	public void notifyUploadError(String clientId){
		MpPhysicalFiles completeFile = removeFileById(this.completed, clientId);
		if(completeFile != null){
			completeCount = Math.max(completeCount-1, 0);
		}
		MpPhysicalFiles file = removeFileById(this.pending, clientId);
		// A file already in errors is not added again. The list is still refreshed, since it may
		// have just been removed from pending.
		int idx = this.getFileIndexById(errors, clientId);
		if(idx < 0){
			try {
				if(errors == null){
					errors = new ArrayList<MpPhysicalFiles>();
				}
				file = UploadUtils.getFileById(clientId);
				if(file != null){
					errors.add(0, file);
					adapter.notifyDataSetChanged();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Must run after the filter setters and before any method that refreshes the adapter.
	 * SQLException from the pending, error or count queries propagates; a failure of the completed
	 * query is caught in loadCompleteFiles and leaves completed as an empty list.
	 */
	public void init() throws SQLException{
		this.pending = UploadUtils.queryPendingUploadFiles(this.sourceCode, this.sourceId, this.tagId, this.attribute1, 
				this.attribute2, this.attribute3, this.attribute4, this.attribute5);
		if(pending == null){
			pending = new ArrayList<MpPhysicalFiles>();
		}
		
		this.errors = UploadUtils.queryErrorFiles(this.sourceCode, this.tagId, this.sourceId);
		if(errors == null){
			errors = new ArrayList<MpPhysicalFiles>();
		}
		
		this.completeCount = UploadUtils.getCompleteFileCount(sourceCode, tagId, sourceId);
		this.loadCompleteFiles();
		if(this.completed == null){
			completed = new ArrayList<MpPhysicalFiles>();
		}
		this.adapter = new UploadTaskAdapter();
		this.setAdapter(adapter);
	}
	
	
	/**
	 * Replaces completed with up to length rows starting at begin, then sets begin to the number
	 * of rows returned; on failure, completed keeps its previous value.
	 */
	protected void loadCompleteFiles(){
		try {
			completed = UploadUtils.queryCompleteFiles(this.begin, this.length, this.sourceCode, this.sourceId, this.tagId);
			if(completed != null) this.begin = completed.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps flat row positions onto the three sections; each non-empty list adds one header row
	 * before its entries, and an empty list adds nothing.
	 */
	protected class UploadTaskAdapter extends BaseAdapter implements OnClickListener{

		@Override
		public int getCount() {
			// Example: 2 pending, 1 error and 3 completed give 6 file rows plus 3 headers, 9 rows
			// in all; when every list is empty the count is 0, with no headers.
			int count = calListCount(pending) + calListCount(errors) + calListCount(completed);
			if(count == 0) return 0;
			if(pending != null && pending.size()>0) count++;
			if(errors != null && errors.size()>0) count++;
			if(completed != null && completed.size()>0) count++;
			
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			// With all three sections, rows run: 0 pending header, 1..p pending, p+1 error header,
			// then errors, then the completed header at p+e+2 and the completed files after it.
			// For p=2 and e=1, 3 is the error header, 4 is errors[0], 5 is the completed header,
			// and position 6 gives completed.get(6-2-1-1-2) = completed[0].
			if(!(isNullOrEmpty(pending)) && !(isNullOrEmpty(errors)) && !(isNullOrEmpty(completed))){
				if(position == 0)
					obj = "正在上传(" + (pending!=null?pending.size():0) + ")";
				else if(position<=pending.size())
					obj = pending.get(position-1);
				else if(position == (pending.size()+1))
					obj = "错误(" + (errors!=null?errors.size():0) + ")";
				else if(position < pending.size()+1+1+errors.size())
					obj = errors.get(position-1-pending.size()-1);
				else if(position == (pending.size()+1+1+errors.size()))
					obj = "已上传(" + completeCount + ")";
				else
					obj = completed.get(position-pending.size()-1-errors.size()-2);
			}else if(!isNullOrEmpty(pending) && !isNullOrEmpty(errors) && isNullOrEmpty(completed)){
				// The same layout with the completed section dropped.
				if(position == 0)
					obj = "正在上传(" + pending.size() + ")";
				else if(position<=pending.size())
					obj = pending.get(position-1);
				else if(position == (pending.size()+1))
					obj = "错误(" + (errors!=null?errors.size():0) + ")";
				else if(position < pending.size()+1+1+errors.size())
					obj = errors.get(position-1-pending.size()-1);
			}else if(!isNullOrEmpty(pending) && isNullOrEmpty(errors) && !isNullOrEmpty(completed)){
				// Pending, then completed: the completed header is at p+1 and a completed index is
				// position-p-2, so for p=2, position 5 gives completed[1].
				if(position == 0)
					obj = "正在上传(" + (pending!=null?pending.size():0) + ")";
				else if(position<=pending.size())
					obj = pending.get(position-1);
				else if(position == (pending.size()+1))
					obj = "已上传(" + completeCount + ")";
				else
					obj = completed.get(position-1-pending.size()-1);
			}else if(isNullOrEmpty(pending) && !isNullOrEmpty(errors) && !isNullOrEmpty(completed)){
				// Errors, then completed, laid out like the pending-and-completed case with errors
				// in first place.
				if(position == 0)
					obj = "错误(" + (errors!=null?errors.size():0) + ")";
				else if(position<=errors.size())
					obj = errors.get(position-1);
				else if(position == (errors.size()+1))
					obj = "已上传(" + completeCount + ")";
				else
					obj = completed.get(position-1-errors.size()-1);
			}else if(!isNullOrEmpty(pending) && isNullOrEmpty(errors) && isNullOrEmpty(completed)){
				// A single section: header at 0, and entry index position-1.
				if(position == 0)
					obj = "正在上传(" + (pending!=null?pending.size():0) + ")";
				else
					obj = pending.get(position-1);
			}else if(isNullOrEmpty(pending) && !isNullOrEmpty(errors) && isNullOrEmpty(completed)){
				if(position == 0)
					obj = "错误(" + (errors!=null?errors.size():0) + ")";
				else
					obj = errors.get(position-1);
			}else if(isNullOrEmpty(pending) && isNullOrEmpty(errors) && !isNullOrEmpty(completed)){
				if(position == 0)
					obj = "已完成(" + completeCount + ")";
				else 
					obj = completed.get(position-1);
			}else if(isNullOrEmpty(pending) && isNullOrEmpty(errors) && isNullOrEmpty(completed)){
				
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, header and file row, so ListView only recycles a convertView into a
			// row of the same type; getView relies on this when it casts the tag back to
			// HolderInfo.
			return 2;
		}
		
		// 1 marks a section header row, 0 a file row
		@Override
		public int getItemViewType(int position) {
			int type = 0;
			// Header positions match getItem: 0, p+1 and p+e+2 when all three sections exist.
			if(!(isNullOrEmpty(pending)) && !(isNullOrEmpty(errors)) && !(isNullOrEmpty(completed))){
				if(position==0)
					type = 1;
				else if(position == pending.size()+1)
					type = 1;
				else if(position == (pending.size()+1+1+errors.size()))
					type = 1;
				else
					type = 0;
			}else if(!isNullOrEmpty(pending) && !isNullOrEmpty(errors) && isNullOrEmpty(completed)){
				if(position == 0)
					type = 1;
				else if(position == (pending.size()+1))
					type = 1;
				else
					type = 0;
			}else if(!isNullOrEmpty(pending) && isNullOrEmpty(errors) && !isNullOrEmpty(completed)){
				if(position==0)
					type = 1;
				else if(position == pending.size()+1)
					type = 1;
				else
					type = 0;
			}else if(isNullOrEmpty(pending) && !isNullOrEmpty(errors) && !isNullOrEmpty(completed)){
				if(position==0)
					type = 1;
				else if(position==errors.size()+1)
					type = 1;
				else
					type = 0;
			}else if(!isNullOrEmpty(pending) && isNullOrEmpty(errors) && isNullOrEmpty(completed)){
				if(position == 0)
					type = 1;
				else
					type = 0;
			}else if(isNullOrEmpty(pending) && !isNullOrEmpty(errors) && isNullOrEmpty(completed)){
				if(position==0)
					type = 1;
				else
					type = 0;
			}else if(isNullOrEmpty(pending) && isNullOrEmpty(errors) && !isNullOrEmpty(completed)){
				if(position==0)
					type = 1;
				else
					type = 0;
			}else if(isNullOrEmpty(pending) && isNullOrEmpty(errors) && isNullOrEmpty(completed)){
				
			}
			
			return type;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderInfo holder = null;
			// A view is inflated for its type and its holder is kept as the tag; header holders
			// fill only summary, and file holders fill every other field.
			if(convertView == null){
				holder = new HolderInfo();
				if(this.getItemViewType(position) == 1){
					convertView = View.inflate(UploadTaskListView.this.getContext(), R.layout.upload_task_summary, null);
					holder.summary = (TextView) convertView.findViewById(R.id.txt_upload_summary);
				}else{
					convertView = View.inflate(UploadTaskListView.this.getContext(), R.layout.upload_task_item, null);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);
					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					holder.progressBar = (ProgressImage) convertView.findViewById(R.id.progress_bar);
					holder.select = (CheckBox) convertView.findViewById(R.id.checkbox);
					// One adapter instance listens on every checkbox; the row's file is known only
					// through the tag set when the row is bound.
					holder.select.setOnClickListener(this);
					holder.status = (TextView) convertView.findViewById(R.id.task_status);
					holder.summary = null;
					holder.title = (TextView) convertView.findViewById(R.id.title);
				}
				convertView.setTag(holder);
			}else{
				holder = (HolderInfo) convertView.getTag();
			}
			if(this.getItemViewType(position) == 1){
				String summary = (String) this.getItem(position);
				holder.summary.setText(summary);
			}else{
				MpPhysicalFiles file = (MpPhysicalFiles) this.getItem(position);
				// The clientId is stored as the tag, and onClick casts the tag back to String.
				holder.select.setTag(file.clientId);
				// Set on every bind, since a recycled row may still carry another file's checked
				// state.
				holder.select.setChecked(isSelectedFile(file.clientId));
				if(UploadUtils.isImageFile(file.getFilePath())){
					ImageLoaderUtils.loadImage(UploadTaskListView.this.getContext(), holder.icon, file.getFilePath());
				}else{
					holder.icon.setImageResource(R.drawable.icon_list_apk);
				}
				holder.title.setText(file.getFileName());
				// COMPLETE and TO_COMPLETE rows show the size and completion time, with no status
				// or progress; other rows show uploaded/total size and a status label.
				if("COMPLETE".equalsIgnoreCase(file.getUploadStatus()) || "TO_COMPLETE".equalsIgnoreCase(file.getUploadStatus())){
					holder.desc.setText(UploadUtils.parseFileSize(file.getFileSize()) + "  " + UploadTaskListView.this.parseDate(file.completeDate));
					holder.status.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}else{
					if("EXCEPTION".equalsIgnoreCase(file.getExceptionStatus())){
						holder.status.setVisibility(View.VISIBLE);
						holder.status.setText("上传出错");
						holder.status.setTextColor(Color.RED);
						holder.desc.setText(UploadUtils.parseFileSize(file.getUploadSize()) + "/" + UploadUtils.parseFileSize(file.getFileSize()));
						holder.progressBar.setVisibility(View.GONE);
					}else{
						holder.status.setVisibility(View.VISIBLE);
						holder.status.setText("等待上传");
						holder.status.setTextColor(UploadTaskListView.this.getContext().getResources().getColor(R.color.color_item_gray));
						holder.desc.setText(UploadUtils.parseFileSize(file.getUploadSize()) + "/" + UploadUtils.parseFileSize(file.fileSize));
						if(state == LISTVIEW_STATE_NORMAL){
							// Integer percent: 512 of 2048 bytes gives 51200/2048 = 25; a zero
							// fileSize gives 0 instead of dividing by zero.
							holder.progressBar.setProgress(file.fileSize == 0 ? 0 : (int)(file.getUploadSize()*100/file.fileSize));
							holder.progressBar.setVisibility(View.VISIBLE);
						}else{
							holder.progressBar.setVisibility(View.GONE);
						}
					}
				}
				// Multi-select state shows the checkbox and hides progress for every file row,
				// whatever the branch above set.
				if(state == LISTVIEW_STATE_NORMAL){
					holder.select.setVisibility(View.GONE);
				}else{
					holder.select.setVisibility(View.VISIBLE);
					holder.select.setChecked(UploadTaskListView.this.getFileIndexById(UploadTaskListView.this.selected, file.clientId) < 0?false:true);
					holder.progressBar.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			if(v instanceof CheckBox){
				CheckBox check = (CheckBox)v;
				// The file is looked up before an uncheck takes it out of selected, so the listener
				// is told of unchecks as well as checks.
				int index = UploadTaskListView.this.getFileIndexById(selected, (String)check.getTag());
				MpPhysicalFiles file = index >= 0 ? selected.get(index) : null;
				if(check.isChecked()){
					UploadTaskListView.this.selectFile((String)check.getTag());
				}else{
					UploadTaskListView.this.unSelectFile((String)check.getTag());
				}
				if(onFileSelected != null){
					// Looked up again after the change: a checked file is found in selected, and
					// an unchecked one falls back to the object saved before removal; if neither
					// exists, the listener is not called.
					index = UploadTaskListView.this.getFileIndexById(selected, (String)check.getTag()); 
					if(index >= 0 || file != null){
						onFileSelected.onFileSelected(check.isChecked(), index >= 0 ? selected.get(index) : file);
					}
				}
			}
		}
		
	}
	
	private int calListCount(List<MpPhysicalFiles> list){
		return list==null?0:list.size();
	}
	
	private boolean isNullOrEmpty(List<MpPhysicalFiles> list){
		return list==null||list.size()==0;
	}
	
	/**
	 * Linear search by clientId that returns -1 for a null list or no match; every entry's
	 * clientId must be non-null, since equals is called on it.
	 */
	private int getFileIndexById(List<MpPhysicalFiles> list, String clientId){
		int index = -1;
		if(list == null)
			return -1;
		int count = list.size();
		for(int i=0; i<count; i++){
			MpPhysicalFiles file = list.get(i);
			if(file.clientId.equals(clientId)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	
	/**
	 * Adds the first file in the list with this id to selected and reports whether one was found;
	 * it does not check whether the file is already selected.
	 */
	private boolean selectFile(String clientId, List<MpPhysicalFiles> list){
		if(this.selected == null){
			selected = new ArrayList<MpPhysicalFiles>();
		}
		if(list == null) return false;
		for(MpPhysicalFiles file:list){
			if(file.clientId.equals(clientId)){
				selected.add(file);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds every file in the list that is not yet selected, so repeated select-all calls do not
	 * add duplicates.
	 */
	private void selectAllFile(List<MpPhysicalFiles> list){
		if(this.selected == null){
			selected = new ArrayList<MpPhysicalFiles>();
		}
		if(list == null) return;
		for(MpPhysicalFiles file:list){
			if(!isSelectedFile(file.clientId)){
				selected.add(file);
			}
		}
	}
	
	/**
	 * Selects across all three sections, then reports the total selected count through onSelectAll
	 * before refreshing.
	 */
	public void selectAllFile(){
		this.selectAllFile(this.pending);
		this.selectAllFile(this.errors);
		this.selectAllFile(this.completed);
		if(onFileSelected != null){
			onFileSelected.onSelectAll(this.getSelectedFileCount());
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Clears the selection and reports its count, which is then 0, through onSelectAll.
	 */
	public void unSelectAllFile(){
		if(this.selected != null){
			selected.clear();
			adapter.notifyDataSetChanged();
		}
		if(onFileSelected != null){
			onFileSelected.onSelectAll(this.getSelectedFileCount());
		}
	}
	
	/**
	 * Removes only the first entry with a matching id.
	 */
	private void unSelectFile(String clientId){
		if(this.selected != null){
			for(int i=0; i<selected.size(); i++){
				if(selected.get(i).clientId.equals(clientId)){
					selected.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Searches pending, then errors, then completed, and stops at the first list holding the id,
	 * so a file in two lists is selected from the earlier one.
	 */
	private void selectFile(String clientId){
		if(!this.selectFile(clientId, this.pending)){
			if(!this.selectFile(clientId, this.errors)){
				this.selectFile(clientId, this.completed);
			}
		}
	}
	
	private boolean isSelectedFile(String clientId){
		if(this.selected == null) return false;
		for(MpPhysicalFiles file:selected){
			if(file.clientId.equals(clientId))
				return true;
		}
		return false;
	}
	
	/**
	 * Views of one row; header rows use only summary, and file rows use the rest.
	 */
	private class HolderInfo{
		TextView		summary;
		ImageView		icon;
		TextView		title;
		TextView		desc;
		TextView		status;
		CheckBox		select;
		ProgressImage progressBar;
	}
	
	/**
	 * Callbacks to the host: onFileSelected after a checkbox toggle, and onSelectAll with the new
	 * count after select-all or unselect-all.
	 */
	public interface OnFileSelected{
		public void onFileSelected(boolean selected, MpPhysicalFiles file);
		public void onSelectAll(int selectedCount);
		public void onUnSelectAll();
	}
}
