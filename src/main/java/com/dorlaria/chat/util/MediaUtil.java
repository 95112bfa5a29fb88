/*
 * Keeps one shared player and one shared recorder behind a lazily created singleton, so playback
 * and recording state is shared by every caller. playAudio reuses the player until stopAudio
 * releases it and clears the reference. stopAudio first tells every registered AudioStopListener
 * that playback is ending. Recording starts with startRecord and ends with one of the stopRecord
 * variants, which stop the recorder, optionally encode the file and release it. encodeRecodeFile
 * does the same encoding later on a background thread.
 */
package com.dorlaria.chat.util;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorlaria.chat.interfaces.IRecordListener;
import com.dorlaria.record.MyAudioRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 音频播放管理类
 */
public class MediaUtil {
    /**
     * 当前播放的音频停止回调 ：主要被动的方式
     */
    public interface AudioStopListener {
        void onAudioStop();
    }
    public interface  IEncodeRecodeFileListener{
        /**
         * 录音文件压缩完成回调
         * @param filePathBefore 转换前压缩文件
         */
        void  encodeFinsh(final  String filePathBefore);
    }
    private static MediaUtil instance;
    /**
     * Created on the first playAudio and set back to null by stopAudio, so a released player is
     * not reused.
     */
    MediaPlayer mPlayer = null;
    MyAudioRecorder mAudioRecorder = null;
    /**
     * Compared by identity; registerAudioStopListener keeps at most one entry per object.
     */
    private List<AudioStopListener>  listCompletionListener =  new ArrayList<>();

    /**
     * synchronized so two threads arriving first cannot each create an instance.
     */
    public synchronized static MediaUtil getInstance() {
        if (instance == null) {
            instance = new MediaUtil();
        }
        return instance;
    }

    public boolean playAudio(String filePath, MediaPlayer.OnCompletionListener listener) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        try {
            // reset() returns a reused player to the idle state so a new source can be set;
            // prepare() blocks the caller until the file is ready.
            mPlayer.reset();
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            mPlayer.start();

            // The listener is attached after start() and stays on the player across later calls
            // that pass null, until stopAudio releases it.
            if (listener != null) {
                mPlayer.setOnCompletionListener(listener);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure in setting, preparing or starting the source ends up here as false.
        return false;
    }

    /**
     * Removes only the first entry that is the very same object as listener, matched with ==.
     */
    public void removeCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if(listCompletionListener!=null && listCompletionListener.size()>0){
            for(int i=0;i<listCompletionListener.size();i++){
                if(listener == listCompletionListener.get(i)){
                    listCompletionListener.remove(i);
                    break;
                }
            }
        }
    }



    public void stopAudio() {
        // Every registered stop listener is notified even when nothing is playing.
        if(listCompletionListener!=null && listCompletionListener.size()>0){
            for(int i=0;i<listCompletionListener.size();i++){
                listCompletionListener.get(i).onAudioStop();
            }
        }

        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
        }
        mPlayer = null;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        if (mAudioRecorder == null) {
            mAudioRecorder = new MyAudioRecorder();
        }
        mAudioRecorder.prepare();
        mAudioRecorder.startRecording();
    }
    /**
     * 开始录音,并且注册在录音时候的监听
     */
    public void startRecord(IRecordListener listener) {
        if (mAudioRecorder == null) {
            mAudioRecorder = new MyAudioRecorder();
        }
        mAudioRecorder.registerRecordListener(listener);
        mAudioRecorder.prepare();
        mAudioRecorder.startRecording();
    }

    /**
     * 停止录音
     *
     * @return 返回压缩后的文件
     */
    public String stopRecord() {
        // Returns null unless a recording is running; otherwise the stopped file is encoded on the
        // calling thread before the recorder is released.
        if (mAudioRecorder != null && mAudioRecorder.isRunning()) {
            String filePath = mAudioRecorder.enCodeRecodeFile(mAudioRecorder.stopRecording());
            mAudioRecorder.release();
            return filePath;
        }
        return null;
    }
    /**
     * 停止录音
     * @param listener 停止录音,同时取消在录音时候的监听
     * @return 返回压缩后的文件
     */
    public String stopRecord(IRecordListener listener) {
        if (mAudioRecorder != null && mAudioRecorder.isRunning()) {
            String filePath = mAudioRecorder.enCodeRecodeFile(mAudioRecorder.stopRecording());
            mAudioRecorder.release();
            mAudioRecorder.unregisterRecordListener(listener);
            return filePath;
        }
        return null;
    }
    /**
     * 停止录音
     * @param listener 停止录音,同时取消在录音时候的监听
     * @return 返回未压缩的文件
     */
    public String stopRecordWithoutEncode(IRecordListener listener) {
        if (mAudioRecorder != null && mAudioRecorder.isRunning()) {
            // Gives back the path from stopRecording without encoding, for a later
            // encodeRecodeFile call.
            String filePath = mAudioRecorder.stopRecording();
            mAudioRecorder.release();
            mAudioRecorder.unregisterRecordListener(listener);
            return filePath;
        }
        return null;
    }

    /**
     * 停止录音,不压缩文件
     * @return 返回未压缩的文件
     */
    public String stopRecordWithoutEncode() {
        if (mAudioRecorder != null && mAudioRecorder.isRunning()) {
            String filePath = mAudioRecorder.stopRecording();
            mAudioRecorder.release();
            return filePath;
        }
        return null;
    }
    /**
     * 压缩录音文件到mp3
     */
    public void encodeRecodeFile(final String filePathPcm, final IEncodeRecodeFileListener listener) {
        // Returns without calling listener when the path is empty, the file is missing or no
        // recorder was ever created.
        if (TextUtils.isEmpty(filePathPcm) || !(new File(filePathPcm).exists()) || mAudioRecorder == null) {
            return;
        }
        new AsyncTask<String, Object, String>() {

            @Override
            protected String doInBackground(String... params) {
                // Encodes off the main thread; onPostExecute then hands the result to listener on
                // the main thread.
                return mAudioRecorder.enCodeRecodeFile(params[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(listener!=null){
                    listener.encodeFinsh(result);
                }
            }

        }.execute(filePathPcm);
    }

    public void removeRecordListener(IRecordListener listener){
        if(mAudioRecorder!=null){
            mAudioRecorder.unregisterRecordListener(listener);
        }
    }

    /**
     * 检查该观察者是否注册过了
     * @param o 观察者
     * @return 如果注册过了，返回true；如果观察者集合为空，或者该观察者没有注册过，则返回false.
     */
    private boolean isAudioStopListenerRegisted(Object o) {
        // Uses == rather than equals(), so two equal but distinct listeners can both register.
        Iterator<AudioStopListener> iter = listCompletionListener.iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            if (object == o)
                return true;
        }
        return false;
    }

    /**
     * 注册某个观察者
     *
     */
    public void registerAudioStopListener(AudioStopListener o) {
        if (!isAudioStopListenerRegisted(o)) {// 先判断是否已经注册了该观察者，防止重复注册
            listCompletionListener.add(o);
        }
    }

    /**
     * 从观察者集合中除去某个观察者
     */
    public void unregisterAudioStopListener(AudioStopListener o) {
        for (int i = 0; i < listCompletionListener.size(); i++) {
            AudioStopListener oo = listCompletionListener.get(i);
            if (oo == o) {
                // Stops after the first match, which is enough because registration never adds
                // duplicates.
                listCompletionListener.remove(i);
                break;
            }
        }
    }
}
