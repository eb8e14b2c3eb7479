/*
 * Synchronises the local car list with the server through UserCarInfoDao and SyncController.
 * uploadCarinfos and deleteUserCar each send one set of cars through SyncController.uploadCarInfo.
 * When the first returned item has status 2, they either mark all cars synced or remove the cars
 * flagged as deleted. autoSyncInfos shows the dialog, starts the delete and uploads unsynced cars.
 * It downloads cars into the caller's callback only after a successful upload, or when there is
 * nothing to upload. Failures dismiss the dialog and show a toast.
 */
package com.drarono.carhousekeeper.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.controller.SyncController;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动同步工具类
 */
public class SyncUtils {
	
	private Context context;
	
	private UserCarInfoDao dao;

	public SyncUtils(Context context) {
		this.context = context;
		this.dao = new UserCarInfoDao(context);
	}
	
	/**
	 * 上传未同步的车辆（仅上传）
	 */
	public void uploadCarinfos() {
		ArrayList<UserCarInfo> list = dao.queryNotUploadCarInfo();
		// Does nothing unless the user is logged in, the network is available and unsynced cars
		// exist. Failures reaching onException are ignored.
		if (ToolBox.isLogin() && NetworkUtils.isNetworkAvailable(context)
				&& !ListUtils.isEmpty(list)) {
			SyncController.uploadCarInfo(list,
					new HttpCallBack<List<UserCarInfo>>() {

						@Override
						public void onReceive(List<UserCarInfo> result,
								int totalpage) {
							if (!ListUtils.isEmpty(result)) {
								UserCarInfo info = result.get(0);
								if (info.getStatus() == 2) {
									dao.setAllSyncFlagSyncd();
								}
							}
						}

						@Override
						public void onException(Exception e) {

						}

					});
		}
	}
	
	/**
	 * 上传、删除车辆
	 */
	public void deleteUserCar() {
		ArrayList<UserCarInfo> list = dao.queryDeleteFlagCarInfo();
		if (ToolBox.isLogin() && NetworkUtils.isNetworkAvailable(context)
				&& !ListUtils.isEmpty(list)) {
			SyncController.uploadCarInfo(list,
					new HttpCallBack<List<UserCarInfo>>() {

						@Override
						public void onReceive(List<UserCarInfo> result,
								int totalpage) {

							if (!ListUtils.isEmpty(result)) {
								UserCarInfo info = result.get(0);
								if (info.getStatus() == 2) {
									dao.deleteCarByFlagDeleted();
								}
							}
						}

						@Override
						public void onException(Exception e) {

						}

					});
		}
	}

	/**
	 * 自动同步车辆信息（未同步及标记为删除的）
	 * 
	 * @param callBack
	 * @param pd
	 */
	public void autoSyncInfos(final HttpCallBack<List<UserCarInfo>> callBack,
			final ProgressDialog pd) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			// pd is shown directly, so it must be non-null here even though handleSyncErr
			// tolerates null. On the download path this class does not dismiss it; only the error
			// handler does.
			pd.show();
			// 先删除
			deleteUserCar();
			// 首先上传
			ArrayList<UserCarInfo> list = dao.queryNotUploadCarInfo();
			// Unlike uploadCarinfos and deleteUserCar, this upload does not check whether the user
			// is logged in.
			if (!ListUtils.isEmpty(list)) {
				SyncController.uploadCarInfo(list,
						new HttpCallBack<List<UserCarInfo>>() {

							@Override
							public void onReceive(List<UserCarInfo> result,
									int totalpage) {
								// 上传成功后，下载
								if (!ListUtils.isEmpty(result)
										&& result.get(0).getStatus() == 2) {
									dao.setAllSyncFlagSyncd();
									// 上传车辆信息成功后下载车辆信息
									SyncController.downloadCarInfo(callBack);
								} else {
									handleSyncErr(pd);
								}

							}

							@Override
							public void onException(Exception e) {
								handleSyncErr(pd);
							}

						});
			} else {
				SyncController.downloadCarInfo(callBack);
			}
		} else {
			// Without a network the dialog was never shown, so only the toast appears.
			handleSyncErr(pd);
		}
	}

	private void handleSyncErr(ProgressDialog pd) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		ToastUtils.showMessage(context, R.string.sync_fail_net_err);
	}

}
