package com.android.xiaoyu.util;

import android.text.TextUtils;

import com.valvirex.sdk.model.User;

public class UserUtil {
	
 /**
  * Null or empty strings are skipped, so that User field keeps its default.
  */
 public static User CreateUser(long id,String securityKey,String cellPhone,String displayName,String profilePicture,String companyName){
	 User user=new User();
	 user.setId(id);
	 if (!TextUtils.isEmpty(securityKey)) {
		 user.setSecurityKey(securityKey); 
	}
	 if (!TextUtils.isEmpty(cellPhone)) {
		 user.setCellPhone(cellPhone); 
	}
	 if (!TextUtils.isEmpty(displayName)) {
		 user.setDisplayName(displayName); 
	}
	 if (!TextUtils.isEmpty(profilePicture)) {
		 user.setProfilePicture(profilePicture); 
	}
	 if (!TextUtils.isEmpty(companyName)) {
		 user.setSecurityKey(companyName); 
	}
	 return user;
 }
 /**
  * Same as above, but the id is never set.
  */
 public static User CreateUser(String securityKey,String cellPhone,String displayName,String profilePicture,String companyName){
	 User user=new User();
	 if (!TextUtils.isEmpty(securityKey)) {
		 user.setSecurityKey(securityKey);
	}
	 if (!TextUtils.isEmpty(cellPhone)) {
		 user.setCellPhone(cellPhone);
	}
	  if (!TextUtils.isEmpty(displayName)) {
				 user.setDisplayName(displayName);
			}
	 if (!TextUtils.isEmpty(profilePicture)) {
		 user.setProfilePicture(profilePicture);
	}
	 if (!TextUtils.isEmpty(companyName)) {
		 user.setSecurityKey(companyName);
	}
	 return user;
 }
}
