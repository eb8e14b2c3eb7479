/*
 * Runs account operations off the main thread: registration, login, captcha image fetch, user
 * profile load and content submission. Each operation wraps its AccountAPI call in an anonymous
 * BaseHttpTask bound to the caller's TaskManager and HttpCallBack. Each task's doInBackground
 * catches any exception, stores it in mNetWorkException and returns null in place of a result.
 * Login and profile loads also save what they fetch through UserInfoPreferenceUtils before
 * returning.
 */
package com.drarono.carhousekeeper.controller;

import com.drarono.carhousekeeper.api.AccountAPI;
import com.drarono.carhousekeeper.db.model.BbsUserModel;
import com.drarono.carhousekeeper.db.model.UserLoginModel;
import com.drarono.carhousekeeper.db.model.ValidateCodeModel;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.interfaces.TaskManager;
import com.drarono.carhousekeeper.model.BbsUser;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;
import com.drarono.carhousekeeper.util.net.BaseHttpTask;

import java.util.Map;

public class AccountController {
	public static void register(TaskManager taskManager,
			HttpCallBack<BbsUserModel> httpCallBack, final String account,
			final String username, final String password) {
		new BaseHttpTask<BbsUserModel>(taskManager, httpCallBack) {

			protected BbsUserModel doInBackground(Void... params) {
				BbsUserModel res = null;
				try {
					// The task passes itself to AccountAPI, so the API call runs with a reference
					// to this BaseHttpTask.
					res = AccountAPI.register(this, account, username, password);
				} catch (Exception e) {
					e.printStackTrace();
					mNetWorkException = e;
				}
				return res;
			}
		}.execute();
	}

	public static void login(TaskManager taskManager,
			HttpCallBack<UserLoginModel> httpCallBack, final String username,
			final String password, final String vCodeid, final String vCodeData) {
		new BaseHttpTask<UserLoginModel>(taskManager, httpCallBack) {

			protected UserLoginModel doInBackground(Void... params) {
				UserLoginModel res = null;
				try {
					res = AccountAPI
							.login(this, username, password, vCodeid, vCodeData);
					// The login is saved only if AccountAPI returned without throwing; a thrown
					// exception skips the save and leaves res null.
					UserInfoPreferenceUtils.saveUserLogin(res);
				} catch (Exception e) {
					e.printStackTrace();
					mNetWorkException = e;
				}
				return res;
			}
		}.execute();

	}

	public static void login(TaskManager taskManager,
			HttpCallBack<UserLoginModel> httpCallBack, final String username,
			final String password) {
		// Delegates with a null captcha id and null captcha data, for logins that need no
		// verification code.
		login(taskManager, httpCallBack, username, password, null, null);
	}

	public static void getValidateCodeImage(TaskManager taskManager,
			HttpCallBack<ValidateCodeModel> httpCallBack) {
		new BaseHttpTask<ValidateCodeModel>(taskManager, httpCallBack) {
			@Override
			protected ValidateCodeModel doInBackground(Void... params) {
				ValidateCodeModel res = null;
				try {
					res = AccountAPI.getValidateCodeImage(this);
				} catch (Exception e) {
					e.printStackTrace();
					mNetWorkException = e;
				}
				return res;
			}
		}.execute();
	}

	/**
	 * 获取用户信息  
	 * @param manager
	 * @param callback
	 * @param token
	 */
	public static void getUserInfo(TaskManager manager, HttpCallBack<BbsUserModel> callback,	final String token) {
		new BaseHttpTask<BbsUserModel>(manager, callback) {
				@Override
				protected BbsUserModel doInBackground(Void... params) {
					BbsUserModel res = null;
					try {
						// Two requests run in sequence with the same token. If the second one
						// throws, the first result is still returned and mNetWorkException is also
						// set.
						res = AccountAPI.getUserInfo(this,token);
						//去网站得到用户详细数据
						UserInfoPreferenceUtils.saveUserAskInfo(res);
						//去admin得到用户基本数据数据
						BbsUser bbsUser = AccountAPI.getUserInfo(token);
						UserInfoPreferenceUtils.saveUserInfo(bbsUser);
					} catch (Exception e) {
						// Unlike the other tasks, this one stores the exception without printing a
						// stack trace.
						mNetWorkException = e;
					}
					return res;
				}
			}.execute();
	}
	
	
	/**
	 * 提交内容
	 */
	public static void subJoin(TaskManager taskManager,
			HttpCallBack<Map> callback, final String content,
			final String QuestionID, final String token) {
				new BaseHttpTask<Map>(taskManager, callback) {
					@Override
					protected Map doInBackground(Void... params) {
						Map res = null;
						try {
							res = AccountAPI.subJoin(this,content,QuestionID,token);
						} catch (Exception e) {
							e.printStackTrace();
							mNetWorkException = e;
						}
						return res;
					}
				}.execute();
	}
	
	
	
	
}
