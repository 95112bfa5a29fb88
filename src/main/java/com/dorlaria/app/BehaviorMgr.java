/*
 * Stamps user-behavior records with device model, vendor, screen size and OS version, then either
 * batches them for upload or stores them locally. While the network is up, records collect in an
 * in-memory queue shared by both overloads, and they are sent as one request once five or more are
 * waiting. When offline they are pushed to the app's database queue with behaviorId set to -1
 * instead of being queued.
 */
package com.dorlaria.app;

import android.os.Build;

import com.dorlaria.beans.gen.MpUserBehavior;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BehaviorMgr {
	private List<MpUserBehavior> queue= new ArrayList<MpUserBehavior>();
	private String model;
	private String vendor;
	private long width;
	private long height;
	private String osVersion;
	
	private void initSysInfo(){
		// A null model means the device fields are not filled yet; they are read only once per
		// instance.
		if(model==null){
			model=Build.MODEL;
			vendor = Build.MANUFACTURER;
			width= DimensionUtils.getScreenWidth(BaseApp.getInstance());
			height= DimensionUtils.getScreenHeight(BaseApp.getInstance());
			osVersion= "Android"+Build.VERSION.RELEASE;
		}
	}

	public void saveUserBehavior(MpUserBehavior behavior){
		initSysInfo();
		if(behavior!=null){
			behavior.phoneModel= model;
			behavior.phoneVendor=vendor;
			behavior.widthResolution=width;
			behavior.heightResolution=height;
			behavior.osVersion=osVersion;
		}
		// Any exception thrown while sending or storing is caught and dropped, so the caller never
		// sees a failure.
		try{
			if(NetworkUtils.checkNet(BaseApp.getInstance())){
				queue.add(behavior);
				// For example, four records waiting plus this one makes five, so all five are
				// copied out and the queue is emptied before sending, and later records start a
				// new batch.
				if(queue.size()>=5){
					List<MpUserBehavior> list= new ArrayList<MpUserBehavior>();
					list.addAll(queue);
					queue.clear();
					BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEBEHAVIOR, "actions", list);
				}
			}
			else{
				//入库
				behavior.behaviorId=-1;
				// -1 marks the record as saved while offline.
				BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_ADD, behavior);
			}
		}
		catch(Exception ex){

		}
	}
	/**
	 * This overload calls initSysInfo, so the device fields are filled in even if the
	 * single-behavior overload has not run yet.
	 */
	public void saveUserBehavior(List<MpUserBehavior> behaviors){
		initSysInfo();
		if(behaviors!=null&&behaviors.size()>0){
			for (MpUserBehavior behavior : behaviors) {
				if(behavior!=null){
					behavior.phoneModel= model;
					behavior.phoneVendor=vendor;
					behavior.widthResolution=width;
					behavior.heightResolution=height;
					behavior.osVersion=osVersion;
				}
			}
			try{
				if(NetworkUtils.checkNet(BaseApp.getInstance())){
					queue.addAll(behaviors);
					// The whole list is appended first, so three waiting plus three new gives six
					// records sent in one request.
					if(queue.size()>=5){
						List<MpUserBehavior> list= new ArrayList<MpUserBehavior>();
						list.addAll(queue);
						queue.clear();
						BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEBEHAVIOR, "actions", list);
					}
				}
				else{
					//入库
					for (MpUserBehavior behavior : behaviors) {
						// Every record in the list is stored with the offline marker, one push per
						// record.
						behavior.behaviorId=-1;
						BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_ADD, behavior);
					}
				}
			}
			catch(Exception ex){
	
			}
		}
	}

}
