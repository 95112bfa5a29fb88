package com.dorlaria.circle.util;

import com.dorlaria.widget.ImageZoomState;
import com.dorlaria.widget.ImageZoomView;
import com.dorlaria.widget.SimpleZoomListener;

/**
 * Holds the state of one circle history entry: its counters, publish data, one attached file and
 * the zoom objects that display it. It has no logic, and every field has a plain getter and
 * setter.
 */
public class ChatHisItem
{

    /**
     * Starts false for both constructors. Only setIsLoaded changes it.
     */
    boolean isLoaded = false;
    String clientId;
    String comment;
    /**
     * The field and its accessors are spelled pariseCount. The constructor's argPraiseCount fills
     * it.
     */
    int pariseCount;
    int replyCount;
    /**
     * Kept as a String rather than a boolean, so callers compare its text.
     */
    String isMePraise;
    String publishTime;
    int fileCount;
    int currentIndex;
    String fileClientId;
    String filePath;
    /**
     * None of the three zoom objects is created here. Each stays null until its own setter runs.
     */
    ImageZoomView zoomView;
    ImageZoomState zoomState;
    SimpleZoomListener zoomListener;
    
    public ChatHisItem()
    {
        
    }
    
    /**
     * This constructor is package-private, so only code in com.dorlaria.circle.util can set the four
     * core fields at once. Other callers use the public no-arg constructor and the setters. Fields
     * not passed in keep Java defaults: null, 0 and false.
     */
    ChatHisItem(String argClientId, String argComment,
               int argPraiseCount, int argReplyCount)
     {
         this.clientId = argClientId;
         this.comment = argComment;
         this.pariseCount = argPraiseCount;
         this.replyCount = argReplyCount;
     }

    /**
     * @return the isMePraise
     */
    public String getIsMePraise() {
        return isMePraise;
    }

    /**
     * @param isMePraise the isMePraise to set
     */
    public void setIsMePraise(String isMePraise) {
        this.isMePraise = isMePraise;
    }

    /**
     * @return the publishTime
     */
    public String getPublishTime() {
        return publishTime;
    }

    /**
     * @param publishTime the publishTime to set
     */
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * @return the fileCount
     */
    public int getFileCount() {
        return fileCount;
    }

    /**
     * @param fileCount the fileCount to set
     */
    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    /**
     * @return the currentIndex
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * @param currentIndex the currentIndex to set
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * @return the fileClientId
     */
    public String getFileClientId() {
        return fileClientId;
    }

    /**
     * @param fileClientId the fileClientId to set
     */
    public void setFileClientId(String fileClientId) {
        this.fileClientId = fileClientId;
    }

    /**
     * @return the filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @param filePath the filePath to set
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return the clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * @param clientId the clientId to set
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return the pariseCount
     */
    public int getPariseCount() {
        return pariseCount;
    }

    /**
     * @param pariseCount the pariseCount to set
     */
    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    /**
     * @return the replyCount
     */
    public int getReplyCount() {
        return replyCount;
    }

    /**
     * @param replyCount the replyCount to set
     */
    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * @return the zoomView
     */
    public ImageZoomView getZoomView() {
        return zoomView;
    }

    /**
     * @param zoomView the zoomView to set
     */
    public void setZoomView(ImageZoomView zoomView) {
        this.zoomView = zoomView;
    }

    /**
     * @return the zoomState
     */
    public ImageZoomState getZoomState() {
        return zoomState;
    }

    /**
     * @param zoomState the zoomState to set
     */
    public void setZoomState(ImageZoomState zoomState) {
        this.zoomState = zoomState;
    }

    /**
     * @return the zoomListener
     */
    public SimpleZoomListener getZoomListener() {
        return zoomListener;
    }

    /**
     * @param zoomListener the zoomListener to set
     */
    public void setZoomListener(SimpleZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * @return the isLoaded
     */
    public boolean getIsLoaded() {
        return isLoaded;
    }

    /**
     * @param isLoaded the isLoaded to set
     */
    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
    
}
