/*
 * A fading overlay panel where the user picks members from circles and submits them as one batch
 * to a UserActionListener. The list adapter is built from mNemoCircleList when loadAddOthers runs,
 * so setNemoCircles has to come first, and setLayoutInfos and setMyUserId do nothing before then.
 * Item taps arrive through onItemClick, which checks the tapped model against the circles and
 * updates the selection in mAddModels. The add button is enabled only while that selection is
 * non-empty. Pressing it turns the selection into RemoteUri strings, hands them to the listener
 * and fades the panel out.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.log.L;
import android.os.Bundle;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valvirex.sdk.activity.call.view.AddOtherListViewAdapter;
import com.valvirex.sdk.activity.call.view.AddOtherMemeberAdapter;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoCircleCollModel;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.RemoteUri;

import java.util.ArrayList;
import java.util.List;

public class AddOther extends RelativeLayout implements AddOtherMemeberAdapter.ActionClickListener, AddOtherListViewAdapter.ActionClickListener {
  
  private Context mContext;
  /**
   * 是否可见
   */
  private boolean mVisible = false;

  /**
   * 显示动画时长
   */
  public static final int ANIMATION_DURATION_SHOW = 150;
  
  /**
   * 隐藏动画时长
   */
  public static final int ANIMATION_DURATION_HIDE = 300;
  
  private ListView mNemoCircleListView;
  
  private AddOtherListViewAdapter mListViewAdapter;
  
  private List<NemoCircle> mNemoCircleList;
  
  /**
   * Current selection. It is created only in initViewList, so it stays null until loadAddOthers
   * runs and is replaced by an empty list on each reload.
   */
  private List<NemoCircleCollModel> mAddModels = null;
  
  private Button mAddOtherButton;
  
  /**
   * Show fades alpha from 0 to 1 over 150 ms. Hide fades from 1 to 0 over 300 ms and keeps its end
   * state, so the view stays transparent until the end listener removes it.
   */
  private AlphaAnimation mAlphShowaAnimation = null;
  private AlphaAnimation mAlphHideAnimation  = null;

  private UserActionListener actionListener;
  
  public AddOther(Context context) {
    super(context);
    initAnimations();
    this.mContext = context;
  }

  public AddOther(Context context,AttributeSet attrs) {
    super(context,attrs);
    initAnimations();
    this.mContext = context;
  }
  
  public void setLayoutInfos(List<SDKLayoutInfo> sdkLayoutInfos) {
    
    if (mListViewAdapter != null) {
      mListViewAdapter.updateLayoutInfos(sdkLayoutInfos);
    }
  }
  
  public void setNemoCircles(List<NemoCircle> nemoCircleList) {
    this.mNemoCircleList = nemoCircleList;
  }
  
  public void setActionListener(UserActionListener l) {
    this.actionListener = l;
  }

  public void setMyUserId(long myUserId) {
    if (mListViewAdapter != null) {
      mListViewAdapter.setMyUserId(myUserId);
    }
  }
  
  private void initAnimations() {
    mAlphShowaAnimation = new AlphaAnimation(0.0f, 1.0f);
    mAlphShowaAnimation.setDuration(ANIMATION_DURATION_SHOW);
    
    mAlphHideAnimation = new AlphaAnimation(1.0f, 0.0f);
    mAlphHideAnimation.setDuration(ANIMATION_DURATION_HIDE);
    mAlphHideAnimation.setFillEnabled(true);
    mAlphHideAnimation.setFillAfter(true);
    
    mAlphHideAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
        
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The panel is set GONE only if it was not made visible again before the hide fade
        // finished.
        if ( !mVisible) {
          clearAnimation();
          setVisibility(View.GONE);
        }
        
      }
      
    });
  }

  /**
   * Only each circle's getNemo() device id is compared; the devices under getNemos() are not
   * checked. A null circle list gives false.
   */
  private boolean checkInDeviceCircle(Long deviceId) {
    if (mNemoCircleList != null) {
      for (NemoCircle circle: mNemoCircleList) {
        if (circle.getNemo().getId() == deviceId.longValue()) {
          return true;
        }
      }
    }
    return false;
  }
  
  private void initViewList() {
    mAddModels = new ArrayList<NemoCircleCollModel>();
    mListViewAdapter = new AddOtherListViewAdapter(mContext,mNemoCircleList);
    mListViewAdapter.setActionClickListener(this);
    // These views are looked up by resource name, so the names must exist in the
    // conversation_add_other layout that loadAddOthers inflates.
    mNemoCircleListView = (ListView)findViewById(ResourceUtils.getResIdID("nemo_circle"));
    mNemoCircleListView.setAdapter(mListViewAdapter);
    mAddOtherButton = (Button)findViewById(ResourceUtils.getResIdID("add_other"));
    // Alpha 100 of 255 marks the disabled look; onItemClick switches between 100 and 250 as the
    // selection empties or fills.
    mAddOtherButton.getBackground().setAlpha(100);
    mAddOtherButton.setEnabled(false);
    mAddOtherButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        ArrayList<String> memeberList = new ArrayList<String>();
        if (mAddModels != null) {
          for (NemoCircleCollModel collModel: mAddModels) {
            RemoteUri remoteUri = null;
            // A NEMO entry becomes a NEMONO URI when its device is no circle's main device, and a
            // HARD URI when it is. Every other type is sent as SOFT with the user profile id.
            // Example: a selected NEMO device with id 42 that is some circle's getNemo() yields
            // RemoteUri("42", HARD).
            if (collModel.getType() == NemoCircleCollModel.Type.NEMO) {
                if (!checkInDeviceCircle(collModel.getUserDevice().getId())) {
                  remoteUri = new RemoteUri(String.valueOf(collModel.getUserDevice().getId()), DeviceType.NEMONO);
                } else {
                  remoteUri = new RemoteUri(String.valueOf(collModel.getUserDevice().getId()), DeviceType.HARD);
                }
            } else {//软终端
              remoteUri = new RemoteUri(String.valueOf(collModel.getUserProfile().getId()), DeviceType.SOFT);
            }
            memeberList.add(remoteUri.getUri());
          }
        }
        bundle.putStringArrayList("CALL_EVENT_ADDOTHER", memeberList);
        // The URI strings travel under the key CALL_EVENT_ADDOTHER with action code 200.
        // mAddModels is not cleared here, so it keeps this selection until loadAddOthers rebuilds
        // it.
        actionListener.onUserAction(200, bundle);
        setVisible(false);
        mAddOtherButton.setEnabled(false);
      }
    });
  }

  /**
   * Drops the old children and the old selection, inflates the layout into this view again, and
   * builds a new adapter from the current circle list.
   */
  public void loadAddOthers() {
    removeAllViews();
    View.inflate(getContext(),ResourceUtils.getResLayoutID("conversation_add_other"), this);
    initViewList();
    invalidate();
  }
  
  public boolean getVisible() {
    return this.mVisible;
  }

  public void setVisible(boolean isVisible) {
    // A repeat call with the same value returns early, so the fade does not restart. Showing sets
    // VISIBLE before fading in; hiding only fades, and the hide animation's end listener sets
    // GONE.
    if (mVisible == isVisible) {
      return;
    }
    mVisible = isVisible;
    if (isVisible) {
      setVisibility(View.VISIBLE);
    }
    Animation animation = isVisible ? mAlphShowaAnimation : mAlphHideAnimation;
    startAnimation(animation);
  }

  
  public void destroy() {
    setVisible(false);
  }
  
  /**
   * NEMO entries match by device id and USER entries by user profile id, and entries of different
   * types never match. An add that finds a match only updates its flag, so the list holds no
   * duplicates. A remove drops the first match and leaves the loop at once, so iteration does not
   * go on over the changed list.
   */
  private void updateAddModels(NemoCircleCollModel model) {
    boolean isAdd = false;
    if (model.isActionAddOtherMode()) {
      for (NemoCircleCollModel collModel: mAddModels) {
        if (collModel == null) {
          continue;
        }
        if (model.getType() == NemoCircleCollModel.Type.NEMO
            && collModel.getType() == NemoCircleCollModel.Type.NEMO) {
          if (collModel.getUserDevice().getId() == model.getUserDevice().getId()) {
            collModel.setActionAddOtherMode(model.isActionAddOtherMode());
            isAdd = true;
            break;
          }
        } else if (model.getType() == NemoCircleCollModel.Type.USER
            && collModel.getType() == NemoCircleCollModel.Type.USER) {
          if (collModel.getUserProfile().getId() == model.getUserProfile().getId()) {
            collModel.setActionAddOtherMode(model.isActionAddOtherMode());
            isAdd = true;
            break;
          }
        }
      }
      if (!isAdd) {
        mAddModels.add(model);
      }
    } else {//去掉
      for (NemoCircleCollModel collModel: mAddModels) {
        if (collModel == null) {
          continue;
        }
        if (model.getType() == NemoCircleCollModel.Type.NEMO
            && collModel.getType() == NemoCircleCollModel.Type.NEMO) {
          if (collModel.getUserDevice().getId() == model.getUserDevice().getId()) {
            collModel.setActionAddOtherMode(model.isActionAddOtherMode());
            mAddModels.remove(collModel);
            break;
          }
        } else if (model.getType() == NemoCircleCollModel.Type.USER
            && collModel.getType() == NemoCircleCollModel.Type.USER) {
          if (collModel.getUserProfile().getId() == model.getUserProfile().getId()) {
            collModel.setActionAddOtherMode(model.isActionAddOtherMode());
            mAddModels.remove(collModel);
            break;
          }
        }
      }
    }
  }

  
  /**
   * Only a model whose device or user appears in some circle changes the selection. For NEMO, a
   * match on a circle's main device ends the whole scan, while a match among getNemos() ends only
   * that circle's inner loop. For USER, a manager match moves on to the next circle. One tap can
   * therefore reach updateAddModels more than once. A repeated add finds the existing entry, and a
   * repeated remove finds nothing, so the result is the same.
   */
  @Override
  public void onItemClick(NemoCircleCollModel model) {
    if (mNemoCircleList != null) {
      for (NemoCircle circle: mNemoCircleList) {
        if (model.getType() == NemoCircleCollModel.Type.NEMO) {
          if (circle.getNemo().getId() == model.getUserDevice().getId()) {
            updateAddModels(model);
            break;
          }
          List<DeviceNemoCircle> dps = circle.getNemos();
          for (DeviceNemoCircle dp: dps) {
            if (dp.getDevice() == null) {
              L.e("dp is null !, dp:" + dp.toString());
              continue;
            }
            if (dp.getDevice().getId() == model.getUserDevice().getId()) {
              updateAddModels(model);
              break;
            }
          }
        } else if (model.getType() == NemoCircleCollModel.Type.USER) {
          if (circle.getManager().getId() == model.getUserProfile().getId()) {
            updateAddModels(model);
            continue;
          }
          List<UserNemoCircle> ups = circle.getUsers();
          for (UserNemoCircle up: ups) {
            if (up.getUser() == null) {
              L.e("up.getUser() is null !, up:" + up);
              continue;
            }
            if (up.getUser().getId() == model.getUserProfile().getId()) {
              updateAddModels(model);
              break;
            }
          }
        }
      }

      // The adapter gets the same list object after every tap. The button is then enabled at alpha
      // 250 only when at least one entry is selected.
      mListViewAdapter.setAddModels(mAddModels);
      if (mAddModels.size() > 0) {
        mAddOtherButton.getBackground().setAlpha(250);
        mAddOtherButton.setEnabled(true);
      } else {
        mAddOtherButton.getBackground().setAlpha(100);
        mAddOtherButton.setEnabled(false);
      }
    }
  }
}
