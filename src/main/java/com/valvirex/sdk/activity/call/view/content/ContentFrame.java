/*
 * Holds one frame of shared content: a metadata object and a map from slice key to byte arrays.
 * checkValid accepts the frame only when metadata and its slice map are present and every slice
 * value named in that map is a key in data. The copy constructor builds new metadata through its
 * own copy constructor and clones the HashMap, which shares the byte arrays with the source.
 */
package com.valvirex.sdk.activity.call.view.content;

import java.io.Serializable;
import java.util.HashMap;

/*
 * 媒体数据帧
 */
public class ContentFrame implements Serializable, Cloneable {
    private static final long serialVersionUID = 2901564874409054563L;

    /**
     *  自定义元数据
     */
    private InternalContentFrameMetadata metadata;

    /**
     *  图像数据片段集合
     */
    private HashMap<String, byte[]> data;

    /**
     * Leaves metadata and data null; checkValid returns false until metadata is set.
     */
    public ContentFrame() {
    }


    public ContentFrame(ContentFrame contentFrame) {
        this.metadata=new InternalContentFrameMetadata(contentFrame.getMetadata());
        // HashMap.clone copies only the map, so both frames share the same key strings and byte
        // arrays; the source's data must be non-null.
        this.data=(HashMap) contentFrame.getData().clone();
    }


    /**
     * 返回视频元数据信息
     */
    public InternalContentFrameMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(InternalContentFrameMetadata metadata) {
        this.metadata = metadata;
    }

    public HashMap<String, byte[]> getData() {
        return this.data;
    }

    public void setData(HashMap<String, byte[]> data) {
        this.data = data;
    }

    public boolean checkValid() {
        if(metadata ==null){
            return   false;
        }
        if (metadata.getSlices() == null)
            return false;
        // The slice map's values, not its keys, are looked up in data; for slices {0:"a",1:"b"}
        // with only "a" stored the result is false, and an empty slice map passes.
        for(String part:metadata.getSlices().values()){
            if(this.data.get(part)==null){
                 return false;
            }
        }
        return  true;
    }

    @Override
    public String toString() {
        return "ContentFrame [metadata=" + metadata + ", data=" + data + "]";
    }

    /**
     * Object.clone is shallow, so the copy shares the same metadata and data objects.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
