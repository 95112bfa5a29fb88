/*
 * Lays out and animates the video tiles of a call: a local self-view cell, remote cells kept in
 * mThumbCells, and a shared-content cell. setLayoutInfo matches mThumbCells against an incoming
 * SDKLayoutInfo list by participant id, then creates, removes and reorders cells. requestLayout
 * then lets onLayout put one cell full screen and the rest in a row of thumbnails along the
 * bottom. Tap and scroll callbacks from the cells swap the full-screen cell through
 * ResizeMoveAnimation, drag thumbnails or report volume slides, while animatingCount makes
 * onLayout skip work during animations. init must run before setLayoutInfo or any local-cell
 * setter, because it creates the local and content cells those methods use.
 */
package com.valvirex.sdk.activity.call.view.svc;

import android.animation.ResizeMoveAnimation;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.activity.call.UserActionListener;
import com.valvirex.sdk.activity.call.view.content.ContentCell;
import com.valvirex.sdk.activity.call.view.content.ContentFrame;
import com.valvirex.sdk.base.widget.VolumeRequester;
import com.valvirex.shared.LayoutVideoState;
import com.valvirex.shared.SDKLayoutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vulture.sharing.wb.view.WhiteBoardTextureView;

/**
 * Children are added only through addView in this class: the local cell, the content cell's layout
 * and each remote cell. mThumbCells holds the remote cells in display order. When the local view
 * is not full screen, index 0 is the full-screen cell and the rest are thumbnails.
 */
public class VideoGroupView extends ViewGroup {

    private static final String TAG = "VideoGroupView";
    /**
     * exitForceLayoutMode passes this to ForceLayoutListener.setForceLayout in place of a
     * participant id.
     */
    private static final int EMPTY_PART_ID = 0;

    //一行中小窗口的数目, 不包括main
    private static final int THUMB_CELL_COUNT = 5;


    /**
     * Current thumbnail size in pixels. updateCellSizeWithState copies it from the init values
     * below, swapping width and height for every layout status except P2P_NO_HARD.
     */
    private int mCellWidth;
    private int mCellHeight;
    /**
     * Portrait-shaped base size computed in onSizeChanged, where initCellWidth is three quarters
     * of initCellHeight.
     */
    private int initCellWidth;
    private int initCellHeight;

    /**
     * Gap between thumbnails and the screen edges, read from a dimension resource in init. It
     * stays zero until init has run.
     */
    private int mCellPadding;

    /**
     * Y coordinate of the thumbnail row, recomputed at the start of each onLayout that is not
     * skipped.
     */
    private int mThumbCellTop;

    private VolumeRequester mVolumeListener;
    private View.OnClickListener mFrameCellClickListener;
    private View.OnLongClickListener mFrameCellLongClickListener;
    private GestureDetector.OnDoubleTapListener mFrameCellDoubleTapListener;

    private StatisticsInfoListener mStatisticsInfoListener;
    private ForceLayoutListener mForceLayoutListener;
    private ContentModeListener mSetContentModeListener;

    private UserActionListener actionListener;

    private static final int LAYOUT_ANIMATION_DURATION = 400;
    private SDKLayoutInfo mLocalCellLayoutInfo;
    protected VideoCell mLocalVideoCell;   //self view
    private ContentCell mContentCell; //share content

    /**
     * Render loop delay in milliseconds is 1000 / this, using long division: 15 gives 66 ms.
     */
    public long requestRenderFramerate = 15;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view.
     * requestRender clears every callback on it, so nothing else should be posted here.
     */
    private Handler handler = new Handler();
    /**
     * True while the local cell fills the screen and all remote cells are thumbnails. False while
     * mThumbCells[0] is full screen and the local cell is the first thumbnail.
     */
    private volatile boolean mLocalFullScreen = true;  //true self view full screen

    private boolean mForceLayoutMode = false;
    /**
     * Set to !hasVideoContent at the end of each setLayoutInfo, so cells created by the first call
     * never play a creation animation.
     */
    private boolean needCreateAnimation = false;

    /**
     * Only right and bottom are set, in onMeasure. left and top stay 0, so this is the full-screen
     * target rect for the resize animations.
     */
    private Rect mScreenRect = new Rect();
    /**
     * Number of layout animations that have started but not ended. While it is non-zero, onLayout
     * returns without placing any child.
     */
    private volatile int animatingCount = 0; //布局动画运行的个数
    /**
     * While true, setLayoutInfo only caches its input. onResume replays the cached list.
     */
    private volatile boolean isPause = false;

    private boolean mShowContent = false; //是否在受到列表中有共享内容
    private boolean mReceiveContent = false; //是否在通话界面处于前台且外部设置showContent
    private boolean mContenInCorner = false; //图片在角落 类似小窗口
    /**
     * Shared by the two paired animations in swapContentAndActive, so that only the second one to
     * end finishes the swap.
     */
    private boolean mFirstAniFinished;
    private boolean mHasVideoContent = false; //上次是否收到视频共享

    private CallActivity.LayoutStatus mLayoutStatus = CallActivity.LayoutStatus.LOCAL;

    /**
     * CopyOnWriteArrayList iterators work on a snapshot, so loops such as removeAddotherCell can
     * remove cells while iterating without a ConcurrentModificationException.
     */
    private List<VideoCell> mThumbCells = new CopyOnWriteArrayList<VideoCell>(); //other view
    /**
     * Last list passed to setLayoutInfo. It is kept even while paused so onResume can apply it.
     */
    private List<SDKLayoutInfo> mCachedLayoutInfos = null;

    /**
     *
     * dispatch touch event to {@link VideoGroupView} only if the white board showed
     */
    private static boolean mShowWhiteBoard =
            false;
    /**
     * Created in init. onTouchEvent feeds it only while the whiteboard flag is set.
     */
    private GestureDetector mGestureDetector;
    private boolean mWhiteBoardInCorner = false; //whiteboard in corner
    /**
     * Neither constructor calls init. The owner must call setContext and then init before the view
     * is used, since init hands mContext, not getContext(), to ContentCell and GestureDetector.
     */
    public VideoGroupView(Context context) {
        super(context);
    }

    public VideoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Re-derives the thumbnail orientation for the new status and lays out again, so thumbnails
     * change shape immediately.
     */
    public void setLayoutStatus(CallActivity.LayoutStatus layoutStatus) {
        L.i("layout status changed, to:"+layoutStatus);
        mLayoutStatus = layoutStatus;
        updateCellSizeWithState();
        requestLayout();
    }

    public void setListener(VideoGroupListener listener) {
        this.mListener = listener;
    }

    public void setActionListener(UserActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * P2P_NO_HARD keeps the portrait base size, and every other status uses it rotated. For
     * example, base 279x372 gives 279 wide by 372 high for P2P_NO_HARD and 372 wide by 279 high
     * otherwise.
     */
    private void updateCellSizeWithState() {
        if (mLayoutStatus == CallActivity.LayoutStatus.P2P_NO_HARD) {
            mCellWidth = initCellWidth;
            mCellHeight = initCellHeight;
        } else {
            mCellWidth = initCellHeight;
            mCellHeight = initCellWidth;
        }
    }

    /**
     * Uses the longer side so the thumbnail size is the same in both orientations. Example with
     * w=1920, h=1080 and padding 10: initCellHeight = (1920-10)/5-10 = 372, and initCellWidth =
     * 372/4*3 = 279. If this runs before init, mCellPadding is still 0 in this calculation.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = Math.max(w, h);
        initCellHeight = (width - mCellPadding) / THUMB_CELL_COUNT - mCellPadding;
        initCellWidth = initCellHeight / 4 * 3;

        updateCellSizeWithState();

        requestLayout();
    }
    public void setContext(Context context) {
        mContext = context;
    }

    private Context mContext;

    /**
     * Children are added in this order: the local cell first, then the content cell's layout. The
     * content layout starts GONE and is only shown by showCRXLoadingView.
     */
    public void init() {
        this.setBackgroundColor(getResources().getColor(ResourceUtils.getResColorID("no_video_bg")));
        mCellPadding = (int) getResources().getDimension(ResourceUtils.getResDimenID("local_cell_pandding"));
        // With child clipping off, cells moved by a ResizeMoveAnimation can draw beyond their
        // laid-out bounds while they travel across the group.
        this.setClipChildren(false);
        updateCellSizeWithState();
        createLocalCell();
        mContentCell = new ContentCell(mContext, new SimpleContentCellEventListener());
        this.addView(mContentCell.getCellLayout());
        mContentCell.getCellLayout().setVisibility(GONE);


        // The gesture detector is built here rather than at construction because it needs
        // mContext, which setContext provides.
        mGestureDetector = new GestureDetector(mContext, mGestureListener);
    }


    /**
     * Removing all pending callbacks first leaves at most one queued render tick. A new tick is
     * posted only if rendering is requested and the view is VISIBLE.
     */
    private void requestRender(boolean isRequest) {

        handler.removeCallbacksAndMessages(null);
        if (isRequest && getVisibility() == VISIBLE) {
            handler.postDelayed(requestRenderRunnable, 1000 / requestRenderFramerate);
        }
    }

    /**
     * One render tick. The local cell is skipped for observers and while content or the whiteboard
     * covers it, every remote cell is asked to render, and the tick reschedules itself. The loop
     * runs until requestRender(false) or a visibility change clears the handler.
     */
    private Runnable requestRenderRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLocalVideoCell != null && mLayoutStatus != CallActivity.LayoutStatus.OBSERVER && !showContent() && !mShowWhiteBoard) {
                mLocalVideoCell.requestRender();
            }
            for (VideoCell videoCell : mThumbCells) {
                videoCell.requestRender();
            }
            requestRender(true);
        }
    };

    /**
     * Starts the render loop when this view becomes VISIBLE and stops it otherwise.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        requestRender(visibility == VISIBLE);
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Empties the cell list without removing the child views, stops the render loop and releases
     * the content cell.
     */
    public void destroy() {
        mThumbCells.clear();
        requestRender(false);
        mContentCell.onDestory();
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    /**
     * Returns the video view of the first remote cell, which is the full-screen cell when the
     * local view is not full screen, or null when there are no remote cells.
     */
    public OpenGLTextureView getBgSurfaceView() {
        if (mThumbCells.size() > 0) {
            return mThumbCells.get(0).getVideoView();
        }
        return null;
    }

    /**
     * isPause is cleared before replaying the cached layout, because setLayoutInfo returns early
     * while paused. The render loop restarts last.
     */
    public void onResume() {
        if (mLocalVideoCell != null) {
            mLocalVideoCell.onResume();
        }
        isPause = false;
        if (mCachedLayoutInfos != null) {
            L.i("onResume layoutInfos:" + mCachedLayoutInfos);
            setLayoutInfo(mCachedLayoutInfos, mShowContent, mHasVideoContent);
        }

        for (VideoCell videoCell : mThumbCells) {
            videoCell.onResume();
        }
        mContentCell.onResume();
        requestRender(true);
    }

    /**
     * isPause is set after the cells are paused, so layout updates from now on are only cached.
     */
    public void onPause() {
        if (mLocalVideoCell != null) {
            mLocalVideoCell.onPause();
        }

        for (VideoCell videoCell : mThumbCells) {
            videoCell.onPause();
        }

        mContentCell.onPause();

        requestRender(false);
        isPause = true;
    }

    /**
     * get cell by layoutInfo, if equals the list will be return
     *
     * @param layoutInfo
     * @return the equal cell
     */
    private VideoCell getCell(SDKLayoutInfo layoutInfo) {
        for (VideoCell videoCell : mThumbCells) {
            if (videoCell.getLayoutInfo().getParticipantId() == layoutInfo.getParticipantId()
                    || videoCell.getLayoutInfo().getRemoteID().equalsIgnoreCase(layoutInfo.getRemoteID())) {
                return videoCell;
            }
        }
        return null;
    }

    /**
     * Swaps the local cell with remote cell 0. The two cells trade rectangles: one animates from
     * cell 0's current rect to the local cell's rect and the other does the reverse. Only the
     * animation listener on fullScreenView changes animatingCount, and mLocalFullScreen takes the
     * new value only when that animation ends.
     */
    public void setLocalFullScreen(final boolean fullScreen, final boolean requestLayout) {


        // With no remote cell there is nothing to swap. The decrement balances a pending start,
        // and animatingCount is clamped at zero so it is harmless otherwise.
        if (mThumbCells.size() == 0) {
            updateAnimatingState(false);
            return;
        }

        L.d("layoutinfo" + "--setLocalFullScreen, fullScreen:" + fullScreen);

        final View fullScreenView;
        final View mainView;
        if (fullScreen) {
            fullScreenView = mLocalVideoCell;
        } else {
            fullScreenView = mThumbCells.get(0);
        }

        if (fullScreen) {
            mainView = mThumbCells.get(0);
        } else {
            mainView = mLocalVideoCell;
        }

        //main move thumb cell 0 position
        Rect mainRect = getCellRect(mThumbCells.get(0));

        mainView.startAnimation(new ResizeMoveAnimation(mainView, mainRect, getCellRect(mLocalVideoCell), LAYOUT_ANIMATION_DURATION));

        ResizeMoveAnimation resizeMoveAnimation = new ResizeMoveAnimation(fullScreenView, getCellRect(mLocalVideoCell), mainRect, LAYOUT_ANIMATION_DURATION);
        resizeMoveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                updateAnimatingState(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLocalFullScreen = fullScreen;
                updateAnimatingState(false);
                // Bringing mainView forward after the swap keeps the cell that moved to the
                // thumbnail slot drawn above the full-screen one.
                mainView.bringToFront();
                if (requestLayout) {
                    requestLayout();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fullScreenView.startAnimation(resizeMoveAnimation);
    }

    /**
     * 取消加入动画，最终处理结果：加入其他人失败
     *
     * @param layoutInfo
     */
    public void removeAddotherByLayoutInfo(SDKLayoutInfo layoutInfo) {
        for (VideoCell videoCell : mThumbCells) {
            if (videoCell.getLayoutInfo().getRemoteID().equalsIgnoreCase(layoutInfo.getRemoteID())) {
                videoCell.setLayoutInfo(layoutInfo);
                videoCell.shake();
            }
        }
    }

    /**
     * Removes every cell whose remote ID matches, ignoring case. Removing inside the loop works
     * because the list iterator is a snapshot.
     */
    public void removeAddotherCell(SDKLayoutInfo layoutInfo) {
        for (VideoCell videoCell : mThumbCells) {
            if (videoCell.getLayoutInfo().getRemoteID().equalsIgnoreCase(layoutInfo.getRemoteID())) {
                videoCell.setLayoutInfo(layoutInfo);
                removeView(videoCell);
                mThumbCells.remove(videoCell);
            }
        }
    }


    /**
     * Same as removeAddotherByLayoutInfo, but takes the info from a cell.
     */
    public void removeAddotherByCell(VideoCell osdVideoCell) {
        for (VideoCell videoCell : mThumbCells) {
            if (videoCell.getLayoutInfo().getRemoteID().equalsIgnoreCase(osdVideoCell.getLayoutInfo().getRemoteID())) {
                videoCell.setLayoutInfo(osdVideoCell.getLayoutInfo());
                videoCell.shake();
            }
        }
    }


    /**
     * The content GL view is started before the bitmaps are handed to the content cell.
     */
    public void uploadBitmap(ContentFrame frame, Bitmap[][] bitmaps) {
        if (mContentCell != null && mContentCell instanceof ContentCell) {
            mContentCell.startGLView();
            mContentCell.uploadBitmap(frame, bitmaps);
        }
    }

    /**
     * Only stores the flag in mReceiveContent. Together with mShowContent it decides
     * showContent(), which the render loop and setLayoutInfo check.
     */
    private void relayout(boolean hide) {
        L.i("relayout:hide=" + hide + " localFullScreen=" + mLocalFullScreen);

        this.mReceiveContent = hide;
    }


    /**
     * Content counts as shown only when the layout reports it and the loading view has been
     * requested.
     */
    private boolean showContent() {
        return mShowContent && mReceiveContent;
    }

    //显示共享内容
    public void showCRXView() {
        if (mContentCell != null && mContentCell instanceof ContentCell) {
            mContentCell.switchToDisplayState();
            mContentCell.stopGLView();
        }
    }

    public void stopContentGLView() {
        if (mContentCell != null && mContentCell instanceof ContentCell) {
            mContentCell.stopGLView();
        }
    }

    public void startContentGLView() {
        if (mContentCell != null && mContentCell instanceof ContentCell) {
            mContentCell.startGLView();
        }
    }

    //显示共享loading
    public void showCRXLoadingView() {
        if (mContentCell != null) {
            relayout(true);
            if (showContent()) {
                mContentCell.getCellLayout().setVisibility(VISIBLE);
                mContentCell.switchToLoadingState();
                requestLayout();
            }
        }

    }

    //隐藏共享view 显示loading隐藏共享
    public void hideCRXView() {
        if (mContentCell != null) {
            if (mContentCell.getCellLayout().getVisibility() == VISIBLE) {
                mContentCell.onPause();
                relayout(false);
                mContentCell.setVisibility(GONE);
                requestLayout();
            }
        }
    }

    /**
     * Returns true for a null list, an empty list, or a list whose entries are all in the
     * add-other state. For example, [addother, addother] gives true and [addother, normal] gives
     * false.
     */
    private boolean checkOnlyAddOther(List<SDKLayoutInfo> layoutInfos) {
        boolean isSingleOfAddOther = true;
        if (layoutInfos != null) {
            for (SDKLayoutInfo layoutInfo2 : layoutInfos) {
                if (layoutInfo2.getLayoutVideoState() != LayoutVideoState.kLayoutStateAddother) {
                    isSingleOfAddOther = false;
                    break;
                }
            }
        }
        return isSingleOfAddOther;
    }

    /**
     * 1.设置布局。2.判断是否需要设置共享内容和主会场切换状态
     * @param layoutInfos 布局信息
     * @param showContent 是否现实共享
     * @param hasVideoContent 是否带有共享
     *
     */
    public void setLayoutInfo(List<SDKLayoutInfo> layoutInfos, boolean showContent, boolean hasVideoContent) {
        // A null list is ignored and not cached, so a later onResume replays the previous list.
        if (layoutInfos == null) {
            return;
        }
        // The list is cached before the pause check, so onResume always applies the latest layout.
        mCachedLayoutInfos = layoutInfos;
        mHasVideoContent = hasVideoContent;
        if (isPause) {
            return;
        }
        L.i(TAG, "setLayoutInfo, layoutInfos:" + mCachedLayoutInfos + ", mHasVideoContent:" + mHasVideoContent + ", showContent: " + showContent);

        //第一次进来，全屏自己的view，加入动画轮询的主会场通话，自己的view填充为小窗口
        if (mThumbCells.isEmpty() && mLocalFullScreen) {
            if (!checkOnlyAddOther(mCachedLayoutInfos)) {
                mLocalFullScreen = false;
            }
        }

        // An empty list puts the self view back to full screen, whatever the earlier state.
        if (mCachedLayoutInfos.isEmpty()) {
            mLocalFullScreen = true;
        }
        //拿到共享的消息
        mShowContent = showContent;

        //显示隐藏共享view
        if (mShowContent && mLayoutStatus != CallActivity.LayoutStatus.OBSERVER) {
            showCRXLoadingView();
        } else {
            hideCRXView();
        }

        if (mHasVideoContent) {
            mLocalVideoCell.setVisibility(GONE);
        } else {
            if (mLayoutStatus == CallActivity.LayoutStatus.OBSERVER) {
                mLocalVideoCell.setVisibility(GONE);
                // Observers keep at most the first entry: 3 entries become 1, and 0 stay 0.
                // subList returns a view backed by the original list, and it is cached from here
                // on.
                mCachedLayoutInfos = mCachedLayoutInfos.subList(0, Math.min(1, mCachedLayoutInfos.size()));
            } else {
                mLocalVideoCell.setVisibility(VISIBLE);
            }
        }

        // Stale cells are collected first and removed after the scan, so the scan sees a fixed
        // list.
        List<VideoCell> toRemove = new ArrayList<>();
        for (VideoCell remoteCell : mThumbCells) {
            boolean isNeedDel = true;
            for (SDKLayoutInfo layoutInfo : mCachedLayoutInfos) {
                if (remoteCell.getLayoutInfo().getParticipantId() == layoutInfo.getParticipantId()) {
                    isNeedDel = false;
                    break;
                }
            }

            if (isNeedDel) {
                //添加其他人的前端被移除
                if ("LocalPreviewID".equals(remoteCell.getLayoutInfo().getDataSourceID()) ||
                        remoteCell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother ||
                        remoteCell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddotherFailed) {
                    isNeedDel = false;
                }
            }

            if (isNeedDel) {
                toRemove.add(remoteCell);
            }
        }

        for (VideoCell videoCell : toRemove) {
            removeView(videoCell);
            mThumbCells.remove(videoCell);
        }

        // Puts entry i at index i. If the cell already there has the same participant id, only its
        // info is refreshed. If a matching cell sits elsewhere, it is moved. If no cell matches, a
        // new one is created and inserted at i, which shifts the later cells right.
        for (int i = 0; i < mCachedLayoutInfos.size(); i++) {
            SDKLayoutInfo layoutInfo = mCachedLayoutInfos.get(i);

            if (i < mThumbCells.size()) {
                if (mThumbCells.get(i).getLayoutInfo().getParticipantId() == layoutInfo.getParticipantId()) {
                    mThumbCells.get(i).setLayoutInfo(layoutInfo);
                } else {
                    int indexInSubCell = -1;
                    VideoCell subCell = null;
                    for (int j = 0; j < mThumbCells.size(); j++) {
                        VideoCell subCellTemp = mThumbCells.get(j);
                        if (subCellTemp.getLayoutInfo().getParticipantId() == layoutInfo.getParticipantId()) {
                            indexInSubCell = j;
                            subCell = subCellTemp;
                            break;
                        }
                    }

                    //check if we need use animation to add new cell into the list
                    boolean createWithAnimation = ((i != 0) && needCreateAnimation);
                    if (subCell == null) {  //create a new cell when we can not find exists cell
                        subCell = createRemoteCell(layoutInfo, createWithAnimation);
                        mThumbCells.add(i, subCell);
                    } else {
                        subCell.setLayoutInfo(layoutInfo);

                        //当遍历的大会场状态由小会场到大会场时
                        if (!mLocalFullScreen && (i == 0) && !showContent() && !mContenInCorner && !mShowWhiteBoard && !mWhiteBoardInCorner) {
                            swapToMainCell(subCell, mThumbCells.get(0), false);
                        } else if (!mLocalFullScreen && (i == 0) && (mShowContent && !mContenInCorner || (mShowWhiteBoard&& !mWhiteBoardInCorner))) {
                            VideoCell packageNo1Cell = mThumbCells.get(0);
                            //与编号1与subcell交换位置
                            mThumbCells.set(0, subCell);
                            mThumbCells.set(indexInSubCell, packageNo1Cell);
                        }
                    }
                }
            } else {
                // Entries past the current list length are appended as new cells.
                boolean createWithAnimation = ((i != 0) && needCreateAnimation);
                VideoCell osdVideoCell = createRemoteCell(layoutInfo, createWithAnimation);
                mThumbCells.add(osdVideoCell);
            }
        }

        // Thumbnail reordering is animated only when no content, whiteboard or video content
        // covers the screen. Otherwise the next onLayout just places cells at their new indexes.
        if (!showContent() && !mShowWhiteBoard && !hasVideoContent) {
            animateSmallCells(mCachedLayoutInfos);
        }
        needCreateAnimation = !hasVideoContent;

        requestLayout();

    }

    /**
     * 将小窗口动画移动到layoutInfos中对应的位置，本地全屏时不处理第0个
     *
     * @param layoutInfos
     */
    private void animateSmallCells(List<SDKLayoutInfo> layoutInfos) {
        for (int i = 0; i < layoutInfos.size(); i++) {
            if(mLocalFullScreen || i != 0 ){
                int currentIndex = getCellIndex(layoutInfos.get(i));
                if (i != currentIndex && currentIndex > -1) {
                    animateCellToIndex(mThumbCells.get(currentIndex), currentIndex, i);
                }
            }

        }
    }

    /**
     * 返回相应的index不等于-1
     * 1.如果info的State不为AddOther、AddOtherFailed时，且当前热点id一致时，返回info的index
     * 2.如果info的State为AddOther、AddOtherFailed时，且当前热点id一致时，返回info的index。
     * @param info
     * @return Index or -1
     */
    private int getCellIndex(SDKLayoutInfo info) {
        final int count = mThumbCells.size();
        for (int i = 0; i < count; i++) {
            if(info.getLayoutVideoState()!=LayoutVideoState.kLayoutStateAddother
                    &&info.getLayoutVideoState()!=LayoutVideoState.kLayoutStateAddotherFailed){
                if (mThumbCells.get(i).getLayoutInfo().getParticipantId() == info.getParticipantId()) {
                    return i;
                }
            }else{
                if (mThumbCells.get(i).getLayoutInfo().getRemoteID().equalsIgnoreCase(info.getRemoteID())) {
                    return i;
                }
            }
        }
        L.d("layoutinfo" + info + "--getCellIndex index is -1!!");
        return -1;
    }

    /**
     * Both rects are computed before the move, from the list as it is now. The cell is moved to
     * toIndex in the list when the animation starts, but only if both indexes are still in range.
     * The layout pass when it ends snaps every cell to its slot.
     */
    private void animateCellToIndex(final VideoCell cell, final int fromIndex, final int toIndex) {
        L.d("layoutinfo"+"--animateCellToIndex, fromIndex:" + fromIndex + ", toIndex:" + toIndex + "info"+cell.getLayoutInfo());
        ResizeMoveAnimation resizeMoveAnimation = new ResizeMoveAnimation(cell,
                getSmallCellRect(fromIndex, cell), getSmallCellRect(toIndex, cell), LAYOUT_ANIMATION_DURATION);

        resizeMoveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                updateAnimatingState(true);
                if (mThumbCells.size() > fromIndex && mThumbCells.size() > toIndex) {
                    mThumbCells.remove(cell);
                    mThumbCells.add(toIndex, cell);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateAnimatingState(false);
                requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        cell.startAnimation(resizeMoveAnimation);
    }

    public void setFrameCellClickListener(OnClickListener listener) {
        this.mFrameCellClickListener = listener;
    }

    public void setFrameCellLongClickListener(OnLongClickListener listener) {
        this.mFrameCellLongClickListener = listener;
    }

    public void setFrameCellDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.mFrameCellDoubleTapListener = listener;
    }

    public void setVolumeListener(VolumeRequester listener) {
        this.mVolumeListener = listener;
    }

    public void setMuteLocalVideo(boolean mute, SDKLayoutInfo.MuteReason reason) {
        mLocalVideoCell.setMuteVideo(mute, reason);
    }

    /**
     * Kept so createLocalCell can apply it. Like the other local-cell setters, this needs init to
     * have created mLocalVideoCell.
     */
    public void setLocalLayoutInfo(SDKLayoutInfo info) {
        this.mLocalCellLayoutInfo = info;
        mLocalVideoCell.setLayoutInfo(info);
    }

    public void setMuteLocalAudio(boolean mute) {
        mLocalVideoCell.setMuteAudio(mute);
    }


    public void setAudioOnlyMode(boolean enable) {
        mLocalVideoCell.setAudioOnly(enable);
    }

    /**
     * Puts thumbnails back at their row slots and ignores any drag offset. Example with padding 10
     * and width 372, when not local-full-screen: the local cell goes at 10, cell 1 at 392 and cell
     * 2 at 774. With video content the local cell is skipped and each step is only the padding, so
     * cell 1 goes at 20 and cell 2 at 30.
     */
    public void moveThumbCellsToOriginal() {
        if (mLocalFullScreen) {
            int left = mCellPadding;
            if (mThumbCells.size() > 0) {
                for (int i = 0; i < mThumbCells.size(); i++) {
                    layoutThumbVideoCellToOrignal(mThumbCells.get(i), left, mThumbCellTop);
                    left += mCellWidth + mCellPadding;
                }
            }
        } else {
            int left = mCellPadding;
            if (!mHasVideoContent) {
                layoutThumbVideoCellToOrignal(mLocalVideoCell, left, mThumbCellTop);
            }
            if (mThumbCells.size() > 1) {
                for (int i = 1; i < mThumbCells.size(); i++) {
                    VideoCell cell = mThumbCells.get(i);
                    if (mHasVideoContent) {
                        left += mCellPadding;
                    } else {
                        left += mCellPadding + mCellWidth;
                    }
                    layoutThumbVideoCellToOrignal(cell, left, mThumbCellTop);
                }
            }
        }
    }

    /**
     * The new cell becomes a child right away, so the next onMeasure and onLayout include it. The
     * caller decides where it goes in mThumbCells.
     */
    private VideoCell createRemoteCell(SDKLayoutInfo layoutInfo, boolean playCreateAnimation) {
        L.d("layoutinfo"+"--createRemoteCell, layoutInfo:" + layoutInfo + ", playCreateAnimation:" + playCreateAnimation);
        VideoCell osdVideoCell = new VideoCell(playCreateAnimation, getContext(), new SimpleCellEventListener());
        osdVideoCell.setLayoutInfo(layoutInfo);
        osdVideoCell.bringToFront();
        addView(osdVideoCell);
        return osdVideoCell;
    }

    /**
     * Id 99 is how the tap and long-press handlers tell the local cell apart from remote cells.
     */
    private void createLocalCell() {
        mLocalVideoCell = new VideoCell(false, getContext(), new SimpleCellEventListener());
        mLocalVideoCell.setId(99);
        mLocalVideoCell.bringToFront();
        mLocalVideoCell.setLayoutInfo(mLocalCellLayoutInfo);
        addView(mLocalVideoCell);
    }


    /**
     * UNSPECIFIED specs fall back to 1280x720. Each remote cell is measured at exactly the
     * thumbnail size, or half the width in add-other, add-other-failed and observing states, so
     * 372 becomes 186. The local and content cells are not measured here. mScreenRect records the
     * measured size for the animations.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.EXACTLY) {
            width = 1280;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.EXACTLY) {
            height = 720;
        }

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);

        for (int i = 0; i < mThumbCells.size(); i++) {
            VideoCell cell = mThumbCells.get(i);
            if (cell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother
                    || cell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddotherFailed
                    || cell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateObserving) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mCellWidth / 2, MeasureSpec.EXACTLY);
            } else {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
            }
            cell.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }


        mScreenRect.right = width;
        mScreenRect.bottom = height;
        setMeasuredDimension(width, height);
    }

    /**
     * Acts only while a forced layout is active, and tells the listener that no participant is
     * forced.
     */
    private void exitForceLayoutMode() {
        if (mForceLayoutListener != null && mForceLayoutMode) {
            mForceLayoutMode = false;
            mForceLayoutListener.setForceLayout(EMPTY_PART_ID);
        }
    }

    /**
     * Marks forced-layout mode and reports the cell's participant id. Nothing happens if no
     * listener is set.
     */
    private void setForceLayout(VideoCell cell) {
        if (mForceLayoutListener != null) {
            mForceLayoutMode = true;
            mForceLayoutListener.setForceLayout(cell.getLayoutInfo().getParticipantId());
        }
    }

    public void setContentModeListener(ContentModeListener listener) {
        mSetContentModeListener = listener;
    }

    private void setContentMode(boolean containMode) {
        if (mSetContentModeListener != null) {
            mSetContentModeListener.setContentMode(containMode);
        }
    }

    //要求至少有一个view
    private void swapContentAndActive() {
        if(mThumbCells!=null && mThumbCells.size()>=1){
            setContentMode(!mContenInCorner);
            VideoCell thumbView = mThumbCells.get(0);
            ResizeMoveAnimation animationThumb;
            if (!mContenInCorner) {
                Rect contentRect = getCellRect(thumbView);
                animationThumb = new ResizeMoveAnimation(thumbView, contentRect, mScreenRect,
                        LAYOUT_ANIMATION_DURATION);
            } else {
                Rect thumbRect = getCellRect(mContentCell);
                animationThumb = new ResizeMoveAnimation(thumbView, mScreenRect, thumbRect,
                        LAYOUT_ANIMATION_DURATION);
            }

            animationThumb.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    //开始动画，设置动画已开始状态
                    updateAnimatingState(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The first animation to end only sets the flag. The second one balances the
                    // single increment, flips the corner state, lays out and resets the flag for
                    // the next swap.
                    if (mFirstAniFinished) {
                        updateAnimatingState(false);
                        mContenInCorner = !mContenInCorner;
                        requestLayout();
                        mFirstAniFinished = false;
                    } else {
                        mFirstAniFinished = true;
                    }
                }
            });
            thumbView.startAnimation(animationThumb);


            ResizeMoveAnimation animationContent = null;
            if (mContenInCorner) {
                Rect contentRect = getCellRect(mContentCell);
                animationContent = new ResizeMoveAnimation(mContentCell.getCellLayout(), contentRect,
                        mScreenRect, LAYOUT_ANIMATION_DURATION);
            } else {
                Rect thumbRect = getCellRect(thumbView);
                animationContent = new ResizeMoveAnimation(mContentCell.getCellLayout(), mScreenRect,
                        thumbRect, LAYOUT_ANIMATION_DURATION);
            }
            animationContent.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mFirstAniFinished) {
                        updateAnimatingState(false);
                        mContenInCorner = !mContenInCorner;
                        requestLayout();
                        mFirstAniFinished = false;
                    } else {
                        mFirstAniFinished = true;
                    }

                }
            });

            mContentCell.getCellLayout().startAnimation(animationContent);
        }

    }

    /**
     * Grows thumbView to full screen. When it starts, the z-order is set so mainView ends up below
     * thumbView, the local cell and the other thumbnails. When it ends, thumbView is swapped into
     * index 0, mainView is raised and a layout pass runs; if resetForceLayout is true, the new
     * main participant is reported as forced.
     */
    private void moveToMainCell(final VideoCell thumbView, final VideoCell mainView, final boolean resetForceLayout) {
        Rect srcRect = getCellRect(thumbView);
        ResizeMoveAnimation animationThumb = new ResizeMoveAnimation(thumbView, srcRect, mScreenRect, LAYOUT_ANIMATION_DURATION);

        animationThumb.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                updateAnimatingState(true);
                thumbView.bringToFront();
                mLocalVideoCell.bringToFront();
                for (VideoCell cell : mThumbCells) {
                    if (thumbView != cell && cell != mainView) {
                        cell.bringToFront();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateAnimatingState(false);
                if (mThumbCells.indexOf(thumbView) > -1) {
                    Collections.swap(mThumbCells, 0, mThumbCells.indexOf(thumbView));
                }
                mainView.bringToFront();
                requestLayout();

                if (resetForceLayout) {
                    setForceLayout(thumbView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        thumbView.startAnimation(animationThumb);
    }

    /**
     * Safety reset. It runs 2000 ms after the last animation state change and clears any count
     * left by an animation whose end callback never came.
     */
    private Runnable resetAnimatingStateRunnable = new Runnable() {
        @Override
        public void run() {
            animatingCount = 0;
        }
    };

    /**
     * 每当有动画执行时会调用这个方法，用以限制有动画执行时，暂停整个view的更新
     *
     * @param isAnimating
     */
    private synchronized void updateAnimatingState(boolean isAnimating) {
        //添加这个防护，是为了防止如果其中一个动画有问题，可能导致动画因关闭不已被关闭，下面两个事件
        // 对这个case做保护
        animatingCount += (isAnimating ? 1 : -1);
        if (animatingCount < 0) {
            animatingCount = 0;
        }
        removeCallbacks(resetAnimatingStateRunnable);
        postDelayed(resetAnimatingStateRunnable, 2000);
    }

    private synchronized boolean isAnimating() {
        return animatingCount != 0;
    }

    /**
     * Shrinks srcCell from its current rect into thumbnail slot index, with no listener, so
     * animatingCount is not changed.
     */
    protected void moveMainToThumbCell(final int index, final VideoCell srcCell) {
        L.d("layoutinfo"+"--moveMainToThumbCell, thumbIndex:" + index);

        Rect srcRect = getCellRect(srcCell);
        ResizeMoveAnimation animationThumb = new ResizeMoveAnimation(srcCell, srcRect,
                getSmallCellRect(index, srcCell), LAYOUT_ANIMATION_DURATION);
        srcCell.startAnimation(animationThumb);
    }

    /**
     * 小窗口位置：AddOther、AddOtherFailed、Observing状态的窗口为半宽，
     * 其左边位置为前面各窗口宽度与间距之和
     *
     * @param index
     * @param cell
     * @return
     */
    private Rect getSmallCellRect(int index, VideoCell cell) {
        if(cell.getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateAddother
                || cell.getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateAddotherFailed
                || cell.getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateObserving){

            int left=0;
            for(int i=0;i<index;i++){
                if(mThumbCells.get(i).getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateAddother
                        ||mThumbCells.get(i).getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateAddotherFailed
                        || mThumbCells.get(i).getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateObserving){
                    left+=(mCellWidth/2+mCellPadding);
                }else{
                    left+=(mCellWidth+mCellPadding);
                }
            }
            left+=mCellPadding;
            int top=mScreenRect.height()-mCellHeight-mCellPadding;
            return new Rect(left,top,left+mCellWidth/2,top+mCellHeight);
        }else{
            int right=mCellWidth*index+mCellPadding*index;
            int left=right+mCellPadding;
            int top=mScreenRect.height()-mCellHeight-mCellPadding;
            return new Rect(left,top,left+mCellWidth,top+mCellHeight);
        }
    }

    /**
     * The cell's current laid-out bounds in this group's coordinates. They are used as the start
     * or end of the resize animations.
     */
    private Rect getCellRect(VideoCell cell) {
        return new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
    }
    private Rect getCellRect(ContentCell cell) {
        return new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
    }
    /**
     * Shrinks srcView from the full screen to thumbView's current rect, which is the slot
     * thumbView is leaving.
     */
    protected void moveMainToThumbCell(final VideoCell thumbView, final VideoCell srcView) {
        ResizeMoveAnimation animationSrc = new ResizeMoveAnimation(srcView, mScreenRect, getCellRect(thumbView),
                LAYOUT_ANIMATION_DURATION);
        srcView.startAnimation(animationSrc);
    }

    /**
     * Swapping a cell with itself does nothing; the decrement, clamped at zero, only undoes a
     * pending start. Otherwise the main cell shrinks into the thumbnail's slot while the thumbnail
     * grows to full screen.
     */
    protected void swapToMainCell(VideoCell thumbView, VideoCell mainView, boolean resetForceLayout) {
        if (thumbView == mainView) {
            updateAnimatingState(false);
            return;
        }
        moveMainToThumbCell(thumbView, mainView);
        moveToMainCell(thumbView, mainView, resetForceLayout);
    }

    /**
     * Skipped entirely while animations run, because each animation requests layout when it ends.
     * The row top is the height minus one cell and one gap: 1080-279-10 = 791.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isAnimating()) {
            return;
        }
        //右下角Local的top值

        mThumbCellTop = bottom - top - mCellHeight - mCellPadding;
        L.i(TAG, "mLocalFullScreen:" + mLocalFullScreen+", mShowWhiteBoard:"+mShowWhiteBoard+", mWhiteBoardInCorner:"+ mWhiteBoardInCorner);

        if (mLocalFullScreen) {


            if(!mShowWhiteBoard){

                if (mShowContent && mContentCell != null && mContentCell.getCellLayout().getVisibility() == VISIBLE) {
                    if (mContentCell != null && mContentCell.getCellLayout().getVisibility() == VISIBLE) {
                        // Content full screen: content takes the whole area and is raised, remote
                        // cell 0 becomes the first thumbnail above it, and the full-screen
                        // listener receives null.
                        if (!mContenInCorner) { //图片全屏 小窗口在图片之上
                            mContentCell.getCellLayout().layout(left, top, right, bottom);
                            mContentCell.bringToFront();
                            mContentCell.setFullScreen(true);
                            //把其他人缩小 并且置顶、大窗口要在图片上层
                            if (mThumbCells.size() > 0) {
                                VideoCell thumbView = mThumbCells.get(0);
                                if (thumbView != null) {
                                    layoutThumbVideoCell(thumbView, mCellPadding, mThumbCellTop);
                                }
                            }

                            layoutFullScreenVideoCell(null, left, top, right, bottom);

                        } else {

                            // Content in the corner is re-laid at its current bounds, so a dragged
                            // position is kept, and remote cell 0 fills the screen behind it.
                            mContentCell.layout(mContentCell.getLeft(), mContentCell.getTop(), mContentCell.getRight(), mContentCell.getBottom());
                            mContentCell.bringToFront();
                            mContentCell.setFullScreen(false);

                            if (mThumbCells.size() > 0) {
                                VideoCell thumbView = mThumbCells.get(0);
                                layoutFullScreenVideoCell(thumbView, left, top, right, bottom);
                            }
                        }
                    }
                } else {
                    // With video content, remote cell 0 is full screen and only cell 1 gets a
                    // thumbnail slot. Any later cells are not laid out in this pass.
                    if (mHasVideoContent) {
                        if (mThumbCells.size() > 0) {
                            VideoCell thumbView = mThumbCells.get(0);
                            layoutFullScreenVideoCell(thumbView, left, top, right, bottom);
                        }
                        if (mThumbCells.size() > 1) {
                            VideoCell thumbView = mThumbCells.get(1);
                            layoutThumbVideoCell(thumbView, mCellPadding, mThumbCellTop);
                        }
                    }
                    else {
                        // The self view fills the screen and all remote cells line up from the
                        // left edge. Each half-width cell advances the next position by half a
                        // width plus padding; for example, with 372 and 10, a normal cell advances
                        // 382 and a half cell 196.
                        layoutFullScreenVideoCell(mLocalVideoCell, left, top, right, bottom);

                        int startLeft;
                        startLeft = mCellPadding;
                        if (mThumbCells.size() > 0) {

                            boolean isMoreLargeCell=false;
                            for (int i = 0; i < mThumbCells.size(); i++) {
                                VideoCell cell = mThumbCells.get(i);
                                if(cell.getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateAddother
                                        || cell.getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateAddotherFailed
                                        || cell.getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateObserving){
                                    if(!isMoreLargeCell){
                                        isMoreLargeCell=true;
                                        layoutThumbVideoCell(cell, startLeft, mThumbCellTop);
                                        startLeft += (mCellWidth / 2 + mCellPadding);
                                    }else{
                                        layoutThumbVideoCell(cell, startLeft, mThumbCellTop);
                                        startLeft += (mCellWidth / 2 + mCellPadding);
                                    }

                                }else{

                                    layoutThumbVideoCell(cell, startLeft, mThumbCellTop);
                                    startLeft += (mCellWidth + mCellPadding);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A remote participant is full screen: cell 0 fills the screen, the local cell takes
            // the first slot, and cells from index 1 follow it.
            if(!mShowWhiteBoard){
                if (mShowContent && mContentCell != null && mContentCell.getCellLayout().getVisibility() == VISIBLE) {
                    if (mContentCell != null && mContentCell.getCellLayout().getVisibility() == VISIBLE) {
                        if (!mContenInCorner) { //图片全屏 小窗口在图片之上
                            mContentCell.getCellLayout().layout(left, top, right, bottom);
                            mContentCell.bringToFront();
                            mContentCell.setFullScreen(true);

                            //把其他人缩小 并且置顶、大窗口要在图片上层
                            if (mThumbCells.size() > 0) {
                                VideoCell thumbView = mThumbCells.get(0);
                                if (thumbView != null) {
                                    layoutThumbVideoCell(thumbView, mCellPadding, mThumbCellTop);
                                }
                            }

                            layoutFullScreenVideoCell(null, left, top, right, bottom);

                        } else {

                            mContentCell.layout(mContentCell.getLeft(), mContentCell.getTop(), mContentCell.getRight(), mContentCell.getBottom());
                            mContentCell.bringToFront();
                            mContentCell.setFullScreen(false);

                            if (mThumbCells.size() > 0) {
                                VideoCell thumbView = mThumbCells.get(0);
                                layoutFullScreenVideoCell(thumbView, left, top, right, bottom);
                            }
                        }
                    }
                } else {
                    if (mHasVideoContent) {
                        if (mThumbCells.size() > 0) {
                            VideoCell thumbView = mThumbCells.get(0);
                            layoutFullScreenVideoCell(thumbView, left, top, right, bottom);
                        }

                        if (mThumbCells.size() > 1) {
                            VideoCell thumbView = mThumbCells.get(1);
                            layoutThumbVideoCell(thumbView, mCellPadding, mThumbCellTop);
                        }
                    }
                    else {
                        if (mThumbCells.size() > 0) {
                            VideoCell thumbView = mThumbCells.get(0);
                            layoutFullScreenVideoCell(thumbView, left, top, right, bottom);
                        }

                        int startLeft;
                        startLeft = mCellPadding;
                        layoutThumbVideoCell(mLocalVideoCell, startLeft, mThumbCellTop);

                        if (mThumbCells.size() > 1) {
                            boolean isMoreLargeCell=false;
                            for (int i = 1; i < mThumbCells.size(); i++) {
                                VideoCell cell = mThumbCells.get(i);
                                if(cell.getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateAddother
                                        || cell.getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateAddotherFailed
                                        || cell.getLayoutInfo().getLayoutVideoState()==LayoutVideoState.kLayoutStateObserving){
                                    // Position advances before each layout, based on the current
                                    // cell. The first half-width cell still steps a full width
                                    // past the local or normal cell in front of it, and later half
                                    // cells step half a width.
                                    if(!isMoreLargeCell){
                                        isMoreLargeCell=true;
                                        startLeft += (mCellWidth + mCellPadding);
                                        layoutThumbVideoCell(cell, startLeft, mThumbCellTop);
                                    }else{
                                        startLeft += (mCellWidth / 2 + mCellPadding);
                                        layoutThumbVideoCell(cell, startLeft, mThumbCellTop);
                                    }
                                }else{
                                    startLeft += (mCellWidth + mCellPadding);
                                    layoutThumbVideoCell(cell, startLeft, mThumbCellTop);
                                }

                            }
                        }
                    }
                }
            }

        }
    }

    public void setBGCellLayoutInfoListener(BGCellLayoutInfoListener listener) {
        mBGCellLayoutInfoListener = listener;
    }

    public void setStatisticsInfoListener(StatisticsInfoListener listener) {
        mStatisticsInfoListener = listener;
    }

    private BGCellLayoutInfoListener mBGCellLayoutInfoListener;

    /**
     * A null cell means content covers the screen; the listener is told so with null. Otherwise
     * the listener gets the cell's info, if both exist, and the cell is stretched to the given
     * bounds with its frame rect hidden.
     */
    private void layoutFullScreenVideoCell(VideoCell videoCell, int left, int top, int right, int bottom) {
        if (videoCell == null) {
            if (mBGCellLayoutInfoListener != null) {
                mBGCellLayoutInfoListener.onChanged(null);
            }
        } else {
            if (videoCell.getLayoutInfo() != null && mBGCellLayoutInfoListener != null) {
                mBGCellLayoutInfoListener.onChanged(videoCell.getLayoutInfo());
            }

            videoCell.setFullScreen(true);
            videoCell.setRectVisible(false);
            videoCell.layout(left, top, right, bottom);
        }
    }

    /**
     * A cell the user has dragged is re-laid at its current bounds, so layout passes never snap it
     * back. moveThumbCellsToOriginal uses the variant below to reset the position.
     */
    private void layoutThumbVideoCell(VideoCell cell, int left, int top) {
        cell.setRectVisible(true);
        cell.setFullScreen(false);
        cell.bringToFront();
        if (cell.isDraged()) {
            cell.layout(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        } else if (cell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother
                || cell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddotherFailed
                || cell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateObserving) {
            cell.layout(left, top, left + mCellWidth / 2, top + mCellHeight);
        } else {
            cell.layout(left, top, left + mCellWidth, top + mCellHeight);
        }
    }

    /**
     * Same as layoutThumbVideoCell but ignores the dragged flag and always uses the row slot.
     */
    private void layoutThumbVideoCellToOrignal(VideoCell cell, int left, int top) {
        cell.setRectVisible(true);
        cell.setFullScreen(false);
        cell.bringToFront();
        if (cell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother
                || cell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddotherFailed
                || cell.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateObserving) {
            cell.layout(left, top, left + mCellWidth / 2, top + mCellHeight);
        } else {
            cell.layout(left, top, left + mCellWidth, top + mCellHeight);
        }
    }

    /**
     * Zero or negative rates are ignored, which keeps the render delay division valid. The new
     * rate is used from the next tick that is scheduled.
     */
    public void setRequestRenderFramerate(long framerate) {
        if (framerate > 0) {
            this.requestRenderFramerate = framerate;
        }
    }

    public void setForceLayoutListener(ForceLayoutListener listener) {
        mForceLayoutListener = listener;
    }

    private VideoGroupListener mListener;

    /**
     * Turns gestures on video cells into swaps, drags, volume slides and calls to the external
     * listeners.
     */
    private class SimpleCellEventListener implements VideoCell.OnCellEventListener {
        /**
         * A full-screen cell forwards the tap to the click listener. For a thumbnail: observing
         * and add-other-failed cells ignore it, and add-other cells toggle their cancel state.
         * Otherwise, while animating it returns false, and with video content the tap is consumed
         * and nothing else happens. Tapping the local cell makes it full screen. Tapping a remote
         * cell swaps it with the self view or the current main cell, or swaps content and speaker
         * while content is shown.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event, VideoCell view) {
            if (view.isFullScreen()) {
                if (mFrameCellClickListener != null) {
                    mFrameCellClickListener.onClick(null);
                    return true;
                }
            } else {
                if (view.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateObserving) {
                    return false;
                } else if (view.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddotherFailed) {
                    return false;
                } else if (view.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother) {
                    view.cellStateView.setCancleAddother(!view.cellStateView.getCancelAddother());
                    return true;
                }

                if (isAnimating()) {
                    return false;
                } else if (mHasVideoContent) {
                    return true;
                }
                if (view.getId() == 99) {
                    setLocalFullScreen(true, true);
                } else {
                    if (mLocalFullScreen) {
                        swapToMainCell(view, mLocalVideoCell, true);
                        // The flag changes as soon as the swap starts. onLayout stays skipped
                        // until the animations finish, so no layout pass sees the half-swapped
                        // state.
                        mLocalFullScreen = false;
                    } else {
                        if(!mShowWhiteBoard){
                            if (mShowContent) {
                                swapContentAndActive();
                            } else {
                                swapToMainCell(view, mThumbCells.get(0), true);
                            }
                        }
                    }
                }
                return true;
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event, VideoCell view) {
            if(mShowWhiteBoard){
                return;
            }
            if (view.getId() == 99 || mShowContent) {
                if (mStatisticsInfoListener != null) {
                    mStatisticsInfoListener.showStatisticsInfo();
                }
            } else {
                if (mFrameCellLongClickListener != null) {
                    mFrameCellLongClickListener.onLongClick(null);
                }
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent event, VideoCell view) {
            if (view.isFullScreen()) {
            }
            if (mFrameCellDoubleTapListener != null) {
                if (view.isFullScreen())
                    mFrameCellDoubleTapListener.onDoubleTap(event);
                return false;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, VideoCell view) {
            if (view.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother
                    || view.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateAddotherFailed
                    || view.getLayoutInfo().getLayoutVideoState() == LayoutVideoState.kLayoutStateObserving) {
                return true;
            }
            if (view.isFullScreen()) {
                int WIDTH_SHOW = (int) (0.5 * Math.min(VideoGroupView.this.getWidth(), VideoGroupView.this.getHeight()));
                float currentY = e1.getRawY();
                int initialY = (int) e2.getRawY();
                if (mVolumeListener != null) {
                    mVolumeListener.onVolumeSlide((currentY - initialY) / (float) WIDTH_SHOW);
                    mVolumeListener.onVolumeSlideEnd();
                }
            } else {

                int left = view.getLeft() + (int) distanceX;
                int top = view.getTop() + (int) distanceY;
                int right = view.getRight() + (int) distanceX;
                int bottom = view.getBottom() + (int) distanceY;
                // Each clamp keeps the cell's size: with width 372, a computed left of -5 becomes
                // left 0 and right 372.
                if (left < 0) {
                    left = 0;
                    right = 0 + view.getWidth();
                }
                if (right > getWidth()) {
                    right = getWidth();
                    left = right - view.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = 0 + view.getHeight();
                }
                if (bottom > getHeight()) {
                    bottom = getHeight();
                    top = bottom - view.getHeight();
                }
                view.setDraged(true);
                view.layout(left, top, right, bottom);
            }
            return true;
        }

        @Override
        public void onShakeDone(VideoCell view) {

            removeView(view);
            mThumbCells.remove(view);
        }

        @Override
        public void onCancelAddother(VideoCell view) {
            Bundle bundle=new Bundle();
            List<String> userDataSourceIDs=new ArrayList<>();
            userDataSourceIDs.add(view.getLayoutInfo().getRemoteID());
            bundle.putStringArrayList("CALL_EVENT_CANCEL_ADDOTHER",(ArrayList<String>) userDataSourceIDs);
            actionListener.onUserAction(203,bundle);
        }
    }

    /**
     * Content-cell gestures: a tap on the full-screen content goes to the click listener, a tap on
     * content in the corner swaps it with the speaker, and scrolls follow the same volume and drag
     * rules as the video cells.
     */
    private class SimpleContentCellEventListener implements ContentCell.OnContentCellEventListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event, ContentCell cell) {
            if (cell.isFullScreen()) {
                if (mFrameCellClickListener != null) {
                    mFrameCellClickListener.onClick(null);
                    return true;
                }
            } else {
                swapContentAndActive();
                return true;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, ContentCell cell) {


            if (cell.isFullScreen()) {
                int WIDTH_SHOW = (int) (0.5 * Math.min(VideoGroupView.this.getWidth(), VideoGroupView.this.getHeight()));


                float currentY = e1.getRawY();
                int initialY = (int) e2.getRawY();
                if (mVolumeListener != null) {
                    mVolumeListener.onVolumeSlide((currentY - initialY) / (float) WIDTH_SHOW);
                    mVolumeListener.onVolumeSlideEnd();
                }

            } else {

                int left = cell.getLeft() + (int) distanceX;
                int top = cell.getTop() + (int) distanceY;
                int right = cell.getRight() + (int) distanceX;
                int bottom = cell.getBottom() + (int) distanceY;
                if (left < 0) {
                    left = 0;
                    right = 0 + cell.getWidth();
                }
                if (right > getWidth()) {
                    right = getWidth();
                    left = right - cell.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = 0 + cell.getHeight();
                }
                if (bottom > getHeight()) {
                    bottom = getHeight();
                    top = bottom - cell.getHeight();
                }
                cell.setDraged(true);
                cell.layout(left, top, right, bottom);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public interface VideoGroupListener {
        /**
         * the share screen/white board state has been change
         */
        public void onWhiteboardStateChanged(boolean shown);

        public void showWhiteboardToolBar(boolean show);
    }
    /**
     * Called on each full-screen layout with the info of the cell filling the screen, or with null
     * when content covers it.
     */
    public interface BGCellLayoutInfoListener {
        public void onChanged(SDKLayoutInfo layoutInfo);
    }

    public interface StatisticsInfoListener {
        public void showStatisticsInfo();
    }

    /**
     * Receives a participant id, or EMPTY_PART_ID when forced layout ends.
     */
    public interface ForceLayoutListener {
        public void setForceLayout(int participantId);
    }

    /**
     * Receives true when content is leaving full screen for the corner, and false when it is
     * returning.
     */
    public interface ContentModeListener {
        public void setContentMode(boolean containMode);
    }

    /**
     * Scrolls are claimed only when the view has a height, no animation runs and the whiteboard is
     * shown full screen. A single tap always goes to the click listener, if one is set.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return getHeight()>0 && !isAnimating() && mShowWhiteBoard && !mWhiteBoardInCorner;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(mFrameCellClickListener!=null){
                mFrameCellClickListener.onClick(null);
            }
            return true;
        }
    };

    /**
     * Every touch that reaches the group is consumed, so parents never get it. The gesture
     * detector only sees events while the whiteboard flag is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!mShowWhiteBoard){
            return true;
        }
        mGestureDetector.onTouchEvent(ev);
        return true;
    }


    /**
     * @return state of is or not show the white board
     */
    public static boolean isShowWhiteBoard() {
        return mShowWhiteBoard;
    }

    public void startWhiteboard() {
    }

    public void stopWhiteBoard(){
    }

    private void hideWhiteBoardView(){
    }

    public void setWhiteBoardListener(WhiteBoardTextureView.WhiteBoardViewListener listener){
    }

    public void onWhiteBoardMessage(String message){
    }

    public void onWhiteBoardMessages(final Object message){
    }

    public void setFragmentManager(FragmentManager fm){
    }

    public void setWhiteBoardUrl(String url){
    }

    private void swapWhiteboardAndActive(){
    }
}
