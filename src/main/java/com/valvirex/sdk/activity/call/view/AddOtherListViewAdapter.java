/*
 * Backs a list where each row is one NemoCircle. A row has a title showing the circle's nemo
 * display name and a grid of members rebuilt in every getView. The grid lists the circle's nemo
 * first, then its manager, then its other users, then its other nemos, each wrapped in a
 * NemoCircleCollModel. Two externally set lists decorate these models: layoutInfos marks members
 * already in the call by matching ids against remote URIs, and addModels copies the add-other
 * selection flag by type and id. Grid clicks return through onItemClick and are forwarded to the
 * listener set with setActionClickListener. setAddModels, updateListView and updateLayoutInfos
 * each trigger a redraw.
 */
package com.valvirex.sdk.activity.call.view;

import android.content.Context;
import android.log.L;
import android.utils.ResourceUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvirex.sdk.base.widget.ExpandGridView;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoCircleCollModel;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.RemoteUri;

import java.util.ArrayList;
import java.util.List;

public class AddOtherListViewAdapter extends BaseAdapter implements AddOtherMemeberAdapter.ActionClickListener {
    /**
     * Must be non-null before the list view asks for a count, because getCount calls size() on it
     * directly.
     */
    private List<NemoCircle> list = null;

    private Context mContext;

    /**
     * When null, no member is marked as in call through layout matching.
     */
    private List<SDKLayoutInfo> layoutInfos = null;

    private List<NemoCircleCollModel> modelColls = new ArrayList<>();

    /**
     * The current user's id. When set, every model whose profile has this id is marked as in call,
     * independently of layoutInfos.
     */
    private Long myUserId;

    private AddOtherMemeberAdapter adapter;

    private ActionClickListener actionClickListener;

    /**
     * getView copies isActionAddOtherMode from the entry with the matching type and id, so
     * selections survive each rebuild of the grid models. When null, this step is skipped.
     */
    private List<NemoCircleCollModel> addModels;

    public List<NemoCircleCollModel> getAddModels() {
        return addModels;
    }

    public void setAddModels(List<NemoCircleCollModel> addModels) {
        this.addModels = addModels;
        notifyDataSetChanged();
    }

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public AddOtherListViewAdapter(Context mContext, List<NemoCircle> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void updateListView(List<NemoCircle> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Long getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(Long myUserId) {
        this.myUserId = myUserId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NemoCircle nemoCircle = list.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getResLayoutID("add_other_listview_adapter"), parent, false);
            viewHolder.circleNameTextView = (TextView) convertView.findViewById(ResourceUtils.getResIdID("nemocircle_name"));
            viewHolder.gridview = (ExpandGridView) convertView.findViewById(ResourceUtils.getResIdID("gridview"));
            viewHolder.modelColls = new ArrayList<>();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        List<NemoCircleCollModel> modelColls = viewHolder.modelColls;
        modelColls.clear();
        // The circle's own nemo is always the first grid entry.
        NemoCircleCollModel nemoModel = new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, nemoCircle.getNemo(), false);
        if (layoutInfos != null) {
            for (SDKLayoutInfo layoutInfo : layoutInfos) {
                // In-call match: the member id as a decimal string is compared case-insensitively
                // with the value RemoteUri extracts from each layout's remote id. For example, id
                // 1234 matches an extracted value of "1234".
                if (String.valueOf(nemoCircle.getNemo().getId()).equalsIgnoreCase(RemoteUri.getUriValue(layoutInfo.getRemoteID()))) {
                    nemoModel.setIncalling(true);
                    break;
                }
            }
        }
        if (addModels != null) {
            for (NemoCircleCollModel addModel : addModels) {
                if (addModel.getType() == NemoCircleCollModel.Type.NEMO) {
                    if (nemoCircle.getNemo().getId() == addModel.getUserDevice().getId()) {
                        nemoModel.setActionAddOtherMode(addModel.isActionAddOtherMode());
                        break;
                    }
                }
            }
        }
        modelColls.add(nemoModel);
        // The manager is always second and is built with an extra true argument that the other
        // user entries do not receive. Its addModels scan has no break, so if several entries
        // match, the last one's flag wins.
        NemoCircleCollModel manangerModel = new NemoCircleCollModel(NemoCircleCollModel.Type.USER, nemoCircle.getManager(), true, false);
        if (layoutInfos != null) {
            for (SDKLayoutInfo layoutInfo : layoutInfos) {
                if (String.valueOf(nemoCircle.getManager().getId()).equalsIgnoreCase(RemoteUri.getUriValue(layoutInfo.getRemoteID()))) {
                    manangerModel.setIncalling(true);
                    break;
                }
            }
        }
        if (addModels != null) {
            for (NemoCircleCollModel addModel : addModels) {
                if (addModel.getType() == NemoCircleCollModel.Type.USER) {
                    if (nemoCircle.getManager().getId() == addModel.getUserProfile().getId()) {
                        manangerModel.setActionAddOtherMode(addModel.isActionAddOtherMode());
                    }
                }
            }
        }
        modelColls.add(manangerModel);
        // Users whose id equals the manager's are skipped so the manager is listed only once.
        // Entries with a null user are logged and left out.
        for (UserNemoCircle up : nemoCircle.getUsers()) {
            if (up.getUser() != null) {
                if (up.getUser().getId() != nemoCircle.getManager().getId()) {
                    NemoCircleCollModel userModel = new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(), false);
                    if (layoutInfos != null) {
                        for (SDKLayoutInfo layoutInfo : layoutInfos) {
                            if (String.valueOf(up.getUser().getId()).equalsIgnoreCase(RemoteUri.getUriValue(layoutInfo.getRemoteID()))) {
                                userModel.setIncalling(true);
                                break;
                            }
                        }
                    }
                    if (addModels != null) {
                        for (NemoCircleCollModel addModel : addModels) {
                            if (addModel.getType() == NemoCircleCollModel.Type.USER) {
                                if (up.getUser().getId() == addModel.getUserProfile().getId()) {
                                    userModel.setActionAddOtherMode(addModel.isActionAddOtherMode());
                                    break;
                                }
                            }
                        }
                    }
                    modelColls.add(userModel);
                }
            } else {
                L.e("up.getUser() is null !, up:" + up);
            }
        }
        // Runs after the users are added and before the extra nemos are appended, so only the
        // entries added so far are checked against myUserId.
        for (NemoCircleCollModel coll : modelColls) {
            if (coll.getUserProfile() != null) {
                if (myUserId != null && myUserId.equals(coll.getUserProfile().getId())) {
                    coll.setIncalling(true);
                }
            }

        }
        // Adds the circle's other nemos and skips its own. Each device model gets the
        // circle-specific nemo number and the device's display name, and entries with a null
        // device are logged and left out.
        for (DeviceNemoCircle dp : nemoCircle.getNemos()) {
            if (dp.getDevice() != null) {
                if (dp.getDevice().getId() != nemoCircle.getNemo().getId()) {
                    NemoCircleCollModel dpModel = new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(), false);
                    dpModel.getUserDevice().setNemoNumber(dp.getNemoNumber());
                    dpModel.getUserDevice().setDisplayName(dp.getDevice().getDisplayName());
                    if (layoutInfos != null) {
                        for (SDKLayoutInfo layoutInfo : layoutInfos) {
                            if (String.valueOf(dp.getDevice().getId()).equalsIgnoreCase(RemoteUri.getUriValue(layoutInfo.getRemoteID()))) {
                                dpModel.setIncalling(true);
                                break;
                            }
                        }
                    }
                    if (addModels != null) {
                        for (NemoCircleCollModel addModel : addModels) {
                            if (addModel.getType() == NemoCircleCollModel.Type.NEMO) {
                                if (dp.getDevice().getId() == addModel.getUserDevice().getId()) {
                                    dpModel.setActionAddOtherMode(addModel.isActionAddOtherMode());
                                    break;
                                }
                            }
                        }
                    }
                    modelColls.add(dpModel);
                }

            } else {
                L.e("dp is null !, dp:" + dp.toString());
            }
        }
        // A new grid adapter is built for every bound row and stored in the field, which therefore
        // holds the most recently bound row's adapter. This adapter registers itself as the click
        // listener so grid clicks reach onItemClick.
        adapter = new AddOtherMemeberAdapter(mContext, modelColls);
        adapter.setActionClickListener(this);
        viewHolder.circleNameTextView.setText(nemoCircle.getNemo().getDisplayName());
        viewHolder.gridview.setAdapter(adapter);

        return convertView;
    }

    /**
     * update the incaling members view
     *
     * @param layoutInfos
     */
    public void updateLayoutInfos(List<SDKLayoutInfo> layoutInfos) {
        // Passing null removes all layout-based in-call marks on the next redraw; the myUserId
        // mark still applies.
        this.layoutInfos = layoutInfos;
        notifyDataSetChanged();
    }


    /**
     * Forwards a grid click unchanged. actionClickListener is called without a null check, so it
     * must be set before any click.
     */
    @Override
    public void onItemClick(NemoCircleCollModel model) {
        if (modelColls != null) {
            actionClickListener.onItemClick(model);
        }
    }

    public interface ActionClickListener {
        void onItemClick(NemoCircleCollModel model);
    }

    /**
     * Holds a row's views and that row's own model list, and is reused whenever the row view is
     * recycled.
     */
    private static final class ViewHolder {
        TextView circleNameTextView;
        ExpandGridView gridview;
        List<NemoCircleCollModel> modelColls;
    }
}
