/*
 * Zips the given files into a target archive on a background thread while a blocking spinner
 * dialog is shown, then hands a result string to a callback. onPreExecute shows the dialog on the
 * UI thread, doInBackground pushes each existing file into a ZipCompresser built on the supplied
 * file and then finishes it, and onPostExecute dismisses the dialog and reports the result.
 */
package android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.mobileapp.utils.R$string;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class ZipTask extends AsyncTask<File, String, String> {

	private static final Logger LOGGER = Logger.getLogger(ZipTask.class.getName());
	
	private File emptyZipFile;
	private TaskCallBack callBack;
	
	private Context mContext;
	private ProgressDialog mProgressDialog;
	
	public ZipTask(Context c, TaskCallBack callBack, File emptyZipFile){
		this.mContext = c;
		this.callBack = callBack;
		this.emptyZipFile = emptyZipFile;
	}
	
	@Override
	protected String doInBackground(File... files) {
		// A null or empty argument list returns a failure string before any compresser is created.
		if(files == null || files.length < 1){
			LOGGER.info("Zip file empty exception.");
			return "failure with Zip file empty.";
		}
		String result;
		ZipCompresser zipCompresser = null;
		try{
			zipCompresser = new ZipCompresser(emptyZipFile);
			for(File f : files){
				// Missing files are skipped without error, so a run where none of the files exist
				// still reports "succeed".
				if(!f.exists()){
					continue;
				}
				LOGGER.info("Zip start compress: " + f.getName());
				zipCompresser.push(f);
			}
			result = "succeed";
		} catch(Exception e) {
			LOGGER.info("Zip file failure, exception:" + e);
			result = "failure with Exception.";
		}finally{
			// finish runs even after a push failure; if finish throws, returning from the finally
			// block replaces whatever result was set earlier.
			try {
				if(zipCompresser != null){
					zipCompresser.finish();
				}
			} catch (IOException e) {
				LOGGER.info("Zip file failure, finish err, exception:" + e);
				return "failure with Exception, finish err.";
			}
		}
		return result;
	}
	
	@Override protected void onPreExecute() {
		super.onPreExecute();
		
		// With no context no dialog is created, and onPostExecute then skips the dismissal because
		// mProgressDialog stays null.
		if(mContext == null) return;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(mContext.getString(R$string.ziping));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	@Override protected void onPostExecute(String s) {
		if(mProgressDialog != null) {
			try{
				mProgressDialog.dismiss();
			} catch (Exception e) {
				LOGGER.info("mProgressDialog.dismiss() error, e: " + e);
			}
		}
		
		if(callBack != null) {
			callBack.onFinished(s);
			// Clearing the reference makes the callback fire at most once for this task instance.
			callBack = null;
		}
	}
	
	@Override protected void onProgressUpdate(String... progress) {
	}
}
