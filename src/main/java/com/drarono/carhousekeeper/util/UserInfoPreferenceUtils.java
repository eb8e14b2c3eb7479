/*
 * Reads and writes the signed-in user's identity, forum statistics, last sync time and three
 * auto-commit strings as key-value entries through PreferenceTool. Every writer stages its changes
 * with put or remove and then calls commit, so a batch of fields lands together, while getters
 * read back with a fallback. Login, Q&A and forum-profile data come from three model types through
 * separate save methods, each filling its own subset of keys, and userUnsubscribe clears only part
 * of them.
 */
package com.drarono.carhousekeeper.util;

import com.drarono.carhousekeeper.db.model.BbsUserModel;
import com.drarono.carhousekeeper.db.model.UserLoginModel;
import com.drarono.carhousekeeper.model.BbsUser;

public class UserInfoPreferenceUtils {
	
	/**
	 * These strings are the storage keys; changing one means the getters stop finding values saved
	 * under the old string.
	 */
	public static final String SP_USERINFO_USERID = "userid";
	public static final String SP_USERINFO_TOKEN = "token";	
	public static final String SP_USERINFO_USERNAME = "username";
    public static final String SP_USERINFO_REPLYCOUNT = "replycount";
    public static final String SP_USERINFO_ANSWERCOUNT = "answercount";
	public static final String SP_USERINFO_USERAVATAR = "useravatar";
	// 用户等级
	public static final String SP_USERINFO_USERGRADE = "usergrade";	
	// 用户金钱
	public static final String SP_USERINFO_MONEY = "money";
	// 贴子总数
	public static final String SP_USERINFO_POSTCOUNT = "postcount";
	
	public static final String SP_LAST_SYNC_TIME = "lastsynctime";	
	// 自动发帖
	public static final String SP_LOGIN_AUTO_COMMIT = "autocommit";
	
	public static final String SP_REGISTER_AUTO_COMMIT = "registerautocommit";
	
	public static final String SP_REGET_AUTO_COMMIT = "regetrautocommit";
    
	public static void saveUserLogin(UserLoginModel user){
		// The login model's UId is stored under the token key, so getUserToken returns it until
		// saveUserToken writes a different value.
		PreferenceTool.put(SP_USERINFO_TOKEN, user.getUId());
		PreferenceTool.put(SP_USERINFO_USERNAME, user.getUName());
		PreferenceTool.commit();
	}
	
	public static void saveUserAskInfo(BbsUserModel user){
		PreferenceTool.put(SP_USERINFO_USERID, user.getUserid());
		PreferenceTool.put(SP_USERINFO_USERNAME, user.getUsername());
		PreferenceTool.put(SP_USERINFO_USERAVATAR, user.getUseravatar());
		// The question count is stored under answercount and the answer count under replycount,
		// which is the pairing getUserAnswerCount and getUserReplyCount read back.
		PreferenceTool.put(SP_USERINFO_ANSWERCOUNT, user.getQuestCount());
		PreferenceTool.put(SP_USERINFO_REPLYCOUNT, user.getAnswerCount());
		PreferenceTool.commit();
	}
	
	public static void saveUserInfo(BbsUser user) {
		PreferenceTool.put(SP_USERINFO_USERGRADE, user.getUsergrade());
		PreferenceTool.put(SP_USERINFO_POSTCOUNT, user.getPostcount());
		PreferenceTool.put(SP_USERINFO_MONEY, user.getMoney());
		PreferenceTool.commit();
	}
	
	/**
	 * Login, register and reget each have an independent auto-commit slot. Its getter returns ""
	 * when nothing is stored, and its remove method deletes the key and commits.
	 */
	public static void saveUserAutoCommit(String autoCommit){
		PreferenceTool.put(SP_LOGIN_AUTO_COMMIT, autoCommit);
		PreferenceTool.commit();
	}
	public static void saveUserRegisterAutoCommit(String autoCommit){
		PreferenceTool.put(SP_REGISTER_AUTO_COMMIT, autoCommit);
		PreferenceTool.commit();
	}
	public static void saveUserRegetAutoCommit(String autoCommit){
		PreferenceTool.put(SP_REGET_AUTO_COMMIT, autoCommit);
		PreferenceTool.commit();
	}
	public static String getUserRegetAutoCommmit(){
		return PreferenceTool.get(SP_REGET_AUTO_COMMIT,"");
	}
	public static void removeUserRegetAutoCommmit(){
		PreferenceTool.remove(SP_REGET_AUTO_COMMIT);
		PreferenceTool.commit();
	}
	public static String getUserRegisterAutoCommmit(){
		return PreferenceTool.get(SP_REGISTER_AUTO_COMMIT,"");
	}
	public static void removeUserRegisterAutoCommmit(){
		PreferenceTool.remove(SP_REGISTER_AUTO_COMMIT);
		PreferenceTool.commit();
	}
	public static String getUserAutoCommmit(){
		return PreferenceTool.get(SP_LOGIN_AUTO_COMMIT,"");
	}
	public static void removeUserAutoCommmit(){
		PreferenceTool.remove(SP_LOGIN_AUTO_COMMIT);
		PreferenceTool.commit();
	}
	
	public static void saveUserToken(String token){
		PreferenceTool.put(SP_USERINFO_TOKEN, token);
		PreferenceTool.commit();
	}
	
	/**
	 * Grade, money, post count and the three auto-commit values are not removed here, so they
	 * survive until the next save overwrites them.
	 */
	public static void userUnsubscribe(){
		//清除用户信息
		PreferenceTool.remove(SP_USERINFO_USERID);
		PreferenceTool.remove(SP_USERINFO_USERNAME);
		PreferenceTool.remove(SP_USERINFO_USERAVATAR);
		PreferenceTool.remove(SP_USERINFO_TOKEN);
		PreferenceTool.remove(SP_USERINFO_ANSWERCOUNT);
		PreferenceTool.remove(SP_USERINFO_REPLYCOUNT);
		
		//清除同步记录
		PreferenceTool.remove(SP_LAST_SYNC_TIME);
				
		PreferenceTool.commit();
	}
	
	
	public static String getUserId(){
		return PreferenceTool.get(SP_USERINFO_USERID,"");
	}
    public static String getUserName(){
    	return PreferenceTool.get(SP_USERINFO_USERNAME,"");
    }
    public static String getUserImage(){
    	return PreferenceTool.get(SP_USERINFO_USERAVATAR,"");
    }
    public static String getUserToken(){
    	return PreferenceTool.get(SP_USERINFO_TOKEN,"");
    }
    //获取问答回答条数
    public static String getUserReplyCount(){
    	// A missing Q&A count reads as "--" instead of "", unlike the other getters.
    	return PreferenceTool.get(SP_USERINFO_REPLYCOUNT,"--");
    }
    //获取提问条数
    public static String getUserAnswerCount(){
    	return PreferenceTool.get(SP_USERINFO_ANSWERCOUNT,"--");
    }
    
    public static String getUserGrade(){
    	return PreferenceTool.get(SP_USERINFO_USERGRADE,"");
    }
    
    public static String getUserMoney(){
    	return PreferenceTool.get(SP_USERINFO_MONEY,"");
    }
    
    public static String getUserPostcount(){
    	return PreferenceTool.get(SP_USERINFO_POSTCOUNT,"");
    }
    
    public static void setLastSyncTime(String time){
    	PreferenceTool.put(SP_LAST_SYNC_TIME, time);
		PreferenceTool.commit();
    }
    
    public static String getLastSyncTime(){    	
    	// This is the only getter without an explicit fallback, so an absent sync time yields
    	// whatever the one-argument PreferenceTool.get returns.
    	return PreferenceTool.get(SP_LAST_SYNC_TIME);
    }
	
	
    
}
