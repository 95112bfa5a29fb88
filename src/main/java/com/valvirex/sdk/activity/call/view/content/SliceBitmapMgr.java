/*
 * Keeps a grid of decoded JPEG slices that together cover a canvas described by frame metadata.
 * update compares the canvas and slice sizes with the previous frame and rebuilds an empty grid
 * through reinit when any differ. It then decodes each listed slice into its cell, reusing the
 * cell's bitmap as the decode target. Cells not named in a frame keep their earlier bitmap, so a
 * frame may carry only some slices, and checkValid then confirms that every cell is filled.
 */
package com.valvirex.sdk.activity.call.view.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.logging.Logger;

public class SliceBitmapMgr {

    private static final Logger LOGGER = Logger.getLogger("SliceBitmapMgr");
    private int             mRow;
    private int             mColumn;

    // canvas info
    private int             mWidth;
    private int             mHeight;

    // slices info
    private int             mSliceWidth;
    private int             mSliceHeight;

    private Bitmap          mMatrix[][];

    public SliceBitmapMgr(){
        mRow     = 0;
        mColumn  = 0;

        mWidth   = 0;
        mHeight  = 0;

        mSliceWidth     = 0;
        mSliceHeight    = 0;

        mMatrix         = null;
    }

    public Bitmap[][] getmMatrix() {
        return mMatrix;
    }

    public int getmSliceWidth() {
        return mSliceWidth;
    }

    public int getmSliceHeight() {
        return mSliceHeight;
    }

    public int getmColumn() {
        return mColumn;
    }

    public int getmRow() {
        return mRow;
    }

    /**
     * Slice keys are row-major indices. With 3 columns, key 7 maps to row 2, column 1. A bad key
     * or missing file name or data returns false but keeps slices already decoded in this frame.
     * An exception recycles every bitmap and zeroes mWidth, which forces reinit on the next frame.
     */
    public boolean update(ContentFrame newInfo){
        // reset
        if( !(mWidth == newInfo.getMetadata().getWidth() &&
                mHeight == newInfo.getMetadata().getHeight() &&
                mSliceWidth == newInfo.getMetadata().getSliceWidth() &&
                mSliceHeight == newInfo.getMetadata().getSliceHeight()) ){
            reinit(newInfo);
        }

        // refresh slice bitmap list
        boolean isOk = true;

        ByteArrayInputStream bis     = null;
        ByteArrayInputStream bis4Dec = null;

        try {
            Iterator<Integer> iterator = newInfo.getMetadata().getSlices().keySet().iterator();
            while( iterator.hasNext() ){

                Integer key = iterator.next();
                if( null == key || null == mMatrix || mColumn <= 0 || mRow <= 0
                        || key < 0 || key >= (long) mRow * mColumn ) {
                    isOk = false;
                    break;
                }

                //获取文件名
                String fileName = newInfo.getMetadata().getSlices().get(key);
                if( null == fileName ) {
                    isOk = false;
                    break;
                }

                //根据文件名,获取文件的字节流
                byte data[] = newInfo.getData().get(fileName);
                if( null == data ) {
                    isOk = false;
                    break;
                }

                int i = key / mColumn;
                int j = key % mColumn;

                //用字节流的信息填充bitmapOptions并解码
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // This first pass reads only the JPEG's size, which is needed to prepare a
                // matching bitmap for reuse.
                bitmapOptions.inJustDecodeBounds = true;
                bis = new ByteArrayInputStream(data);
                BitmapFactory.decodeStream(bis, null, bitmapOptions);


                //创建新的bitmap
                if( null == mMatrix[i][j] ) {
                    // The target bitmap must match the decoded size to serve as inBitmap, so a
                    // cell whose size changed is recycled and replaced.
                    mMatrix[i][j] = Bitmap.createBitmap(bitmapOptions.outWidth, bitmapOptions.outHeight, Bitmap.Config.ARGB_8888);
                }else{
                    if( mMatrix[i][j].getWidth() != bitmapOptions.outWidth || mMatrix[i][j].getHeight() != bitmapOptions.outHeight ) {
                        mMatrix[i][j].recycle();
                        //创建新的bitmap
                        mMatrix[i][j] = Bitmap.createBitmap(bitmapOptions.outWidth, bitmapOptions.outHeight, Bitmap.Config.ARGB_8888);
                    }
                }

                //为解码提供新的bitmapOptions参数
                bis4Dec = new ByteArrayInputStream(data);
                BitmapFactory.Options bitmapOptions4Dec = new BitmapFactory.Options();

                //重用bitmap
                bitmapOptions4Dec.inBitmap = mMatrix[i][j];
                bitmapOptions4Dec.inMutable = true;
                bitmapOptions4Dec.inSampleSize = 1;
                // If decoding fails and returns null, the cell becomes null and checkValid then
                // reports the grid invalid.
                mMatrix[i][j] = BitmapFactory.decodeStream(bis4Dec, null, bitmapOptions4Dec);  //decode the inputstream to obtain the new bitmap picture。
            }
        }catch (Exception e){
            e.printStackTrace();
            recycleBitmap();
            // A zero width can never equal a real frame's width, so the next update always
            // rebuilds the grid.
            mWidth = 0;
            isOk = false;
        }finally {
            if( null != bis4Dec ){
                try {
                    bis4Dec.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if( null != bis ){
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isOk;
    }

    /**
     * True only when all six sizes are positive and every cell of the grid holds a bitmap.
     */
    public boolean checkValid(){
        if( mRow <= 0 || mColumn <= 0 || mWidth <= 0 || mHeight <= 0 || mSliceHeight <= 0 || mSliceWidth <= 0 ){
            LOGGER.warning("checkValid false row " + mRow + " mColumn " + mColumn + " mWidth " + mWidth + " mHeight " + mHeight + " mSliceHeight " + mSliceHeight + " mSliceWidth " + mSliceWidth);
            return false;
        }

        if( null == mMatrix ){
            LOGGER.warning("checkValid false mMatrix is null");
            return false;
        }

        for( int i=0; i<mRow; i++ ){
            for( int j=0;j<mColumn; j++ ){
                if(null == mMatrix[i][j]){
                    LOGGER.warning("checkValid false mMatrix[" +i+ "][" + j + "]  is null");
                    return false;
                }
            }
        }

        return true;
    }

    private void recycleBitmap(){
        if( null != mMatrix ){
            for( int i=0; i<mRow; i++ ){
                for( int j=0;j<mColumn; j++ ){
                    if( null != mMatrix[i][j] ) {
                        mMatrix[i][j].recycle();
                    }
                }
            }
        }
        // Only reinit allocates a new array afterwards, and only for positive geometry.
        mMatrix = null;
    }

    private void reinit(ContentFrame newInfo){
        // recycle
        recycleBitmap();

        // wh
        mWidth  = newInfo.getMetadata().getWidth();
        mHeight = newInfo.getMetadata().getHeight();

        // slices wh
        mSliceWidth  = newInfo.getMetadata().getSliceWidth();
        mSliceHeight = newInfo.getMetadata().getSliceHeight();

        // column
        if( 0 != mSliceWidth ){
            // Ceiling division covers a partial last slice. For example, width 1000 with slice
            // width 256 gives (1000 + 255) / 256 = 4 columns.
            mColumn = (mWidth + mSliceWidth - 1)/mSliceWidth;
        }else{
            mColumn = 0;
        }

        // row
        if( 0 != mSliceHeight ){
            mRow = (mHeight + mSliceHeight - 1)/mSliceHeight;
        }else{
            mRow = 0;
        }

        // init bitmap list
        if( mRow > 0 && mColumn> 0  && mWidth > 0 && mHeight > 0 && mSliceHeight > 0 && mSliceWidth > 0 ){
            mMatrix = new Bitmap[mRow][mColumn];
        }
    }

    /**
     * Appends each slice's JPEG bytes to a file named after the slice in external storage. A slice
     * with no data entry throws on data.length.
     */
    private void dumpContent( ContentFrame frameInfo) {
        Iterator<Integer> iterator = frameInfo.getMetadata().getSlices().keySet().iterator();
        while( iterator.hasNext() ){

            Integer key = iterator.next();

            //获取文件名
            String fileName = frameInfo.getMetadata().getSlices().get(key);

            //根据文件名,获取文件的字节流
            byte data[] = frameInfo.getData().get(fileName);

            dumpJpg( data, data.length, fileName );
        }
    }

    private void dumpJpg( byte data[], int length, String fileName ) {
        // dump jpg
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(Environment.getExternalStorageDirectory().getPath() + "/" + fileName, "rw");
            // Seeking to the end appends to any existing file of that name; write and close errors
            // are swallowed.
            f.seek(f.length());
            f.write( data, 0, length);
        } catch (Exception e) {
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
