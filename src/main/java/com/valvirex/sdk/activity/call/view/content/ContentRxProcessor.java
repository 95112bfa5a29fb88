/*
 * Polls a content server over HTTP for zipped frames, each holding JPEG slices plus a JSON
 * metadata.txt, and turns them into a bitmap grid that it hands to a listener. Public calls post
 * messages to one background handler thread, and state changes, download starts, completions and
 * failures are all handled there in message order. Entering a non-idle state builds the request
 * URL once. Each download appends the last accepted sequence number, and every completion or
 * failure schedules the next download while the state is receiving. Unzipped frames go to
 * SliceBitmapMgr, which keeps decoded slices between frames.
 */
package com.valvirex.sdk.activity.call.view.content;

import android.graphics.Bitmap;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.utils.ThreadedHandler;

import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.ContentStateInfo;
import com.valvirex.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.http.HttpConnector;
import net.http.request.Get;
import net.http.response.HttpResponse;

public class ContentRxProcessor {
    // listener
    public interface CRXListener {
        /**
         * Called on the handler thread after a frame's slices are decoded; the matrix is the
         * manager's own grid array, so later frames overwrite its cells unless the canvas geometry
         * changes and a new array is built.
         */
        void onContentBitmapReady(ContentFrame bitmapList, Bitmap mMatrix[][]);
        /**
         * Called when the metadata type is not "frames"; the state has already been set to idle,
         * and no further download is scheduled.
         */
        void onContentTypeUnkown();
    }

    private static final String TAG = "ContentRxProcessor";

    // handler msg definition
    private static final int MSG_CRX_STATE_UPDATE = 1;
    private static final int MSG_DOWNLOAD_CONTENT = 2;
    private static final int MSG_DOWNLOAD_COMPLETED = 3;
    private static final int MSG_DOWNLOAD_FAILURE = 4;

    // invalid origin seq
    private static final long DEFAULT_ORIGIN_SEQ = -1;

    // delay
    private static final long DOWNLOAD_INITED_DEALY = 300;
    /**
     * Minimum spacing between download starts in triggerNextDownload, and the retry delay after a
     * failure.
     */
    private static final long DOWNLOAD_DEFAULT_DELAY = 300;

    // content path
    private static final String GET_CONTENT_PATH = "/content_server/v1/getcontent";

    private static final String JPG_FILE_POSTFIX    = ".jpg";
    private static final String METADATA_FILE_NAME  = "metadata.txt";

    /**
     * Appended to every request; set to the metadata seq after a frame is shown, and reset to -1
     * by startCRX, by failures and by invalid frames.
     */
    private volatile long mOriginSeq = DEFAULT_ORIGIN_SEQ;
    /**
     * Start time of the latest download, used by triggerNextDownload to keep starts at least
     * DOWNLOAD_DEFAULT_DELAY apart.
     */
    private long downloadBeginTime  = SystemClock.elapsedRealtime();

    // handler
    private static final String CONTENT_RX_PROCESSOR_BACKGROUND_THREAD = "ContentRxProcessor";
    private ThreadedHandler mHandler;

    // crx state
    private volatile ContentState   mState;

    // crx info
    private String mKey;
    private String mResourceId;
    private String mUrl;

    /**
     * Holds the whole URL up to "origin_seq=", so downloadContent only has to append the current
     * seq.
     */
    private StringBuilder mCompletedUrl;

    // slice bitmap manager
    private SliceBitmapMgr mSliceBitmapMgr;

    private long userId;

    // listener
    private CRXListener mContentListener;

    // unzip buffer
    private byte mZipReadBuffer[];

    // content unsupport type
    private boolean mValidContentType;

    // download request state, touched on handler thread only
    private boolean mDownloadInFlight;
    /**
     * Set when startCRX runs while a request is still out: that request's result is dropped and a
     * download with the new URL is scheduled instead.
     */
    private boolean mDiscardInFlight;

    public ContentRxProcessor(CRXListener listener) {
        // Every message below is processed by ContentRxProcessorCallback on this one thread, which
        // is why the flags marked handler-only need no locking.
        mHandler        = ThreadedHandler.create( CONTENT_RX_PROCESSOR_BACKGROUND_THREAD, 10, new ContentRxProcessorCallback() );

        mState          = ContentState.CONTENT_STATE_IDLE;

        mKey            = "";
        mResourceId     = "";
        mUrl            = "";

        mCompletedUrl   = new StringBuilder();

        mSliceBitmapMgr = new SliceBitmapMgr();

        mContentListener = listener;

        mZipReadBuffer = new byte[1024];

        mValidContentType = true;
    }

    /**
     * After this, sendMessage2Handler and removeMessageInHandler do nothing because mHandler is
     * null, so HTTP callbacks that arrive later are dropped.
     */
    public void destroy(){
        mHandler.stop();
        mHandler = null;
    }

    private class ContentRxProcessorCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // An exception thrown by any branch is printed and the message returns false; no
            // follow-up download is queued by that message.
            try{
                switch( msg.what ){
                    case MSG_CRX_STATE_UPDATE:
                        // update on handler thread
                        ContentStateInfo info = (ContentStateInfo) msg.obj;
                        handleCRXState(info);
                        break;

                    case MSG_DOWNLOAD_CONTENT:
                        downloadContent();
                        break;

                    case MSG_DOWNLOAD_COMPLETED:
                        // In-flight is cleared before the discard check so that the download
                        // scheduled below can start a new request.
                        mDownloadInFlight = false;
                        if( mDiscardInFlight ){
                            mDiscardInFlight = false;
                            // Uses the URL built by the latest startCRX, which also reset
                            // mOriginSeq to -1.
                            triggerNextDownload();
                            break;
                        }
                        byte zipData[] = (byte [])msg.obj;
                        handleContentData(zipData);
                        break;

                    case MSG_DOWNLOAD_FAILURE:
                        mDownloadInFlight = false;
                        mDiscardInFlight = false;
                        handleDownloadFailure();
                        break;

                    default:
                        return false;
                }
            }catch( Exception e ){
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Callable from any thread; the state change itself runs later on the handler thread.
     */
    public void setCRXState(ContentStateInfo info){
        Message msg = Message.obtain();
        msg.what = MSG_CRX_STATE_UPDATE;
        msg.obj = info;
        sendMessage2Handler(msg,0);
    }

    private void handleCRXState(ContentStateInfo info) {
        L.i(TAG, "handleCRXState " + info);

        if( null == info ){
            L.w(TAG, "ContentRecvInfo is null");
            return;
        }
        // check whether change or not
        if( mState == info.getState() ){
            // A new key, URL or resource id that arrives with the same state is ignored; for
            // example, receiving followed by receiving with another resource id keeps the old URL.
            L.i(TAG, "ContentRecvInfo state is not changed!");
            return;
        }
        // update crx state
        mState = info.getState();
        // do some operation
        if( ContentState.CONTENT_STATE_IDLE == info.getState() ){
            stopCRX();
        }else{
            startCRX(info);
            // Reset for each new non-idle state; it only matters once a download completes later
            // on this same thread.
            mValidContentType = true;
        }
    }

    /**
     * A request already in flight still completes, but handleContentData and handleDownloadFailure
     * drop it because the state is idle.
     */
    private void stopCRX(){
        L.i(TAG, "stopCRX");

        // clean crx info
        mCompletedUrl.setLength(0);

        // remove all 'download content'  msg @ handler
        removeMessageInHandler(MSG_DOWNLOAD_CONTENT);
    }

    /**
     * Builds
     * "<url>/content_server/v1/getcontent?res_id=<resourceId>&user_id=<userId>&platform=android&origin_seq=".
     * userId is read here, so setUserId only affects later starts.
     */
    private void startCRX(ContentStateInfo info){
        L.i("startCRX " + info);
        // backup
        mKey	        = info.getKey();
        mResourceId     = info.getResourceId();
        mUrl            = info.getUrl();

        // base url + content path
        mCompletedUrl.setLength(0);
        mCompletedUrl.append(mUrl);
        mCompletedUrl.append(GET_CONTENT_PATH);

        // ?res_id=
        mCompletedUrl.append("?res_id=");

        // resource id
        mCompletedUrl.append(mResourceId);

        // user id
        mCompletedUrl.append("&user_id=");
        mCompletedUrl.append(userId);
        mCompletedUrl.append("&platform=android");


        // origin seq
        mCompletedUrl.append("&origin_seq=");
        mOriginSeq = DEFAULT_ORIGIN_SEQ;

        // remove all 'download content'  msg @ handler
        removeMessageInHandler(MSG_DOWNLOAD_CONTENT);

        // Queuing a download now would run two requests at once; the completion branch in
        // handleMessage schedules it instead.
        if( mDownloadInFlight ){
            // the pending result belongs to the previous request; its completion schedules the next download
            mDiscardInFlight = true;
            return;
        }

        // download content with a delay
        Message msg = Message.obtain();
        msg.what    = MSG_DOWNLOAD_CONTENT;
        sendMessage2Handler( msg, DOWNLOAD_INITED_DEALY);
    }

    // download data
    private void downloadContent() {
        // Runs only from a queued message. It marks the request in flight before sending, and the
        // first request of a session ends in "origin_seq=-1". A malformed URI is reported as a
        // failure, which retries after 300 ms while receiving.
        try {
            // mark download time
            downloadBeginTime = SystemClock.elapsedRealtime();
            mDownloadInFlight = true;

            // build url
            StringBuilder builder = new StringBuilder(mCompletedUrl);
            builder.append(mOriginSeq);
            URI uri = new URI(builder.toString());

            L.i(TAG, "download content url: " + uri.toString());
            HttpConnector.postExecute( new Get( uri ), new HttpConnector.Callback() {
                @Override
                public void onDone(HttpResponse response) {
                    // Both callbacks only post messages, so the response is always handled on the
                    // handler thread.
                    if( response.isSuccess() ) {
                        ByteBuffer data = response.getData();
                        // handle response
                        onDownloadCompleted(data);
                    }else{
                        onDownloadFailure();
                    }
                }
                @Override
                public void onException(Exception e) {
                    e.printStackTrace();
                    onDownloadFailure();
                }
            }, mKey);
        } catch (Exception e) {
            e.printStackTrace();
            onDownloadFailure();
        }
    }

    private void sendMessage2Handler( Message msg, long delayMillis) {
        try{
            if ( null != mHandler ) {
                if( 0 == delayMillis) {
                    mHandler.sendMessage(msg);
                }else{
                    mHandler.sendMessageDelayed(msg, delayMillis);
                }
            }
        }catch( Exception e ){
            L.w(TAG, "sendMessage2Handler fail " + e.toString());
        }
    }

    private void removeMessageInHandler( int what ){
        try{
            if ( null != mHandler ) {
                mHandler.removeMessages(what);
            }
        }catch( Exception e ){
            L.w(TAG, "sendMessage2Handler fail " + e.toString());
        }
    }

    /**
     * array() hands over the buffer's whole backing array, ignoring position and limit; a buffer
     * without one throws here.
     */
    private void onDownloadCompleted(ByteBuffer data ) {
        // zip data
        Message msg = Message.obtain();
        msg.what = MSG_DOWNLOAD_COMPLETED;
        msg.obj = data.array();
        //handle it in background thread
        sendMessage2Handler(msg, 0);
    }

    private void onDownloadFailure() {
        Message msg = Message.obtain();
        msg.what = MSG_DOWNLOAD_FAILURE;

        // handle it in background thread
        sendMessage2Handler(msg, 0);
    }

    /**
     * A failure restarts from seq -1 after 300 ms, but only while the state is receiving.
     */
    private void handleDownloadFailure(){
        // reset origin seq
        mOriginSeq = DEFAULT_ORIGIN_SEQ;

        if( mState == ContentState.CONTENT_STATE_RECEIVING ){
            Message msg = Message.obtain();
            msg.what = MSG_DOWNLOAD_CONTENT;

            // handle it @ handler
            sendMessage2Handler(msg, DOWNLOAD_DEFAULT_DELAY);
        }else{
            L.i(TAG, "handleDownloadFailure on idle state, ignore");
        }
    }

    /**
     * The order matters: the type flag is set inside unzip, so it can only be checked after
     * unzipping. An unsupported type sets the state to idle without stopCRX, so polling stops but
     * the URL stays until the next state change.
     */
    private void handleContentData(byte data[]){
        if( mState != ContentState.CONTENT_STATE_RECEIVING ){
            L.i(TAG, "handleContentData frame data is not valid");
            return;
        }

        // unzip data
        ContentFrame frameInfo = unzip(data);

        // unsupport content type
        if (!mValidContentType) {
            L.i(TAG, "unsupport content Type");
            mState = ContentState.CONTENT_STATE_IDLE;
            if (null!=mContentListener) {
                mContentListener.onContentTypeUnkown();
            }
            return;
        }

        // check data validated ?
        if( null == frameInfo || !frameInfo.checkValid() ){
            L.i(TAG, "handleContentData frame info is not valid");
            mOriginSeq = DEFAULT_ORIGIN_SEQ;
            triggerNextDownload();
            return;
        }

        // parse content frame data
        if(processContentData(frameInfo)){
            // display
            if( null != mContentListener){
                mContentListener.onContentBitmapReady(frameInfo, mSliceBitmapMgr.getmMatrix());
            }
            // update origin seq
            mOriginSeq = frameInfo.getMetadata().getSeq();
            // schedule the next download
            triggerNextDownload();
        }else{
            L.i(TAG, "handleContentData fail to process content slices");
            mOriginSeq = DEFAULT_ORIGIN_SEQ;
            // schedule the next download
            triggerNextDownload();
        }
    }

    // unzip frame info
    private ContentFrame unzip(byte zipData[]){
        ByteArrayInputStream zipInputStream = null;
        ZipInputStream zipIs = null;
        ContentFrame info = null;

        try {
            info = new ContentFrame();
            info.setData(new HashMap<String, byte[]>());

            zipInputStream = new ByteArrayInputStream(zipData);
            zipIs = new ZipInputStream(zipInputStream);

            ZipEntry entry = null;
            while ((entry = zipIs.getNextEntry())!= null) {
                // get jpeg file name
                String name = entry.getName();

                if( name.equals(METADATA_FILE_NAME)){
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    int len = 0;
                    // read returns -1 at the end of the current entry, which ends the copy for
                    // this entry only.
                    while ((len = zipIs.read(mZipReadBuffer, 0, mZipReadBuffer.length)) > 0) {
                        bos.write(mZipReadBuffer, 0, len);
                    }

                    InternalContentFrameMetadata sliceInfo = null;
                    ContentFrameMetadata metadata = parseContentFrameMetadata(bos.toByteArray());
                    if( null != metadata ){
                        sliceInfo = new InternalContentFrameMetadata(metadata);
                    }
                    info.setMetadata(sliceInfo);
                }else if(name.endsWith(JPG_FILE_POSTFIX)) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    int len = 0;
                    while ((len = zipIs.read(mZipReadBuffer, 0, mZipReadBuffer.length)) > 0) {
                        bos.write(mZipReadBuffer, 0, len);
                    }

                    // save jpeg file data into hashmap with filename as key
                    info.getData().put(name, bos.toByteArray());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        } finally {
            if( null != zipIs ){
                try {
                    zipIs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * Parses in two steps: an outer Metadata with a type and a content field, then the content
     * again as ContentFrameMetadata. Returns null on a parse failure, a missing content or a wrong
     * type; only a wrong type clears mValidContentType. A null type throws inside the try and also
     * returns null.
     */
    private ContentFrameMetadata parseContentFrameMetadata( byte data[] ){
        ContentFrameMetadata metadata = null;

        try {
            Metadata m = JsonUtil.toObject(ByteBuffer.wrap(data), Metadata.class);
            if( null == m ){
                return metadata;
            }

            // type check
            if( !m.getType().equals("frames")  ){
                //invalid content type
                L.i(TAG, "invalid content type " + m.getType());
                mValidContentType = false;
                return metadata;
            }

            if( null != m.getContent() ){
                metadata = JsonUtil.toObject(m.getContent(), ContentFrameMetadata.class);
            }
            L.i(TAG, "metadata " + metadata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metadata;
    }

    private boolean processContentData(ContentFrame frame){
        // checkValid runs only if update succeeded, so a frame counts only when every grid cell
        // holds a bitmap.
        return mSliceBitmapMgr.update(frame) && mSliceBitmapMgr.checkValid();
    }

    /**
     * Paces download starts. Example: a download began at 1000 and now is 1120, so delta is 120
     * and the delay is 180, putting starts 300 ms apart. A delta of 300 or more, or a clock that
     * has not advanced, gives 1 ms.
     */
    private void triggerNextDownload(){
        if( mState != ContentState.CONTENT_STATE_RECEIVING ){
            return;
        }

        long delayInMillis = 1;
        long now = SystemClock.elapsedRealtime();
        if( now > downloadBeginTime ){
            long delta = now - downloadBeginTime;
            if( delta < DOWNLOAD_DEFAULT_DELAY ){
                delayInMillis = DOWNLOAD_DEFAULT_DELAY - delta;
            }
        }
        downloadBeginTime = now;

        // add a new DOWNLOAD_CONTENT msg to the handler
        Message msg = Message.obtain();
        msg.what = MSG_DOWNLOAD_CONTENT;
        // handle it @ handler
        sendMessage2Handler(msg, delayInMillis);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
