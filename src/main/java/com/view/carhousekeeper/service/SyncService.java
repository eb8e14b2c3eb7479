/*
 * Keeps the logged-in user's cars and fees in step between the local database and the server, one
 * network round trip at a time. syncServer must run first because it fills the static fields that
 * all later steps read: the context, the DAOs and the Retrofit service. syncCars uploads pending
 * car rows one by one, and each upload's onNext calls syncCars again. Once no rows are pending,
 * downLoadCarsfromServer merges the server's cars through updateLocalDB and then starts
 * syncCarFee. That method either uploads unsent fees or fetches fees since the last update time,
 * stores what the server returns and broadcasts completion. Requests run on a new thread, and
 * every callback runs on the Android main thread.
 */
package com.view.carhousekeeper.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.engine.api.CarFeeService;
import com.engine.api.CarService;
import com.engine.api.RetrofitUtils;
import com.engine.bean.base.ListData;
import com.engine.bean.home.Car;
import com.engine.bean.home.CarAdd;
import com.engine.bean.home.CarFee;
import com.engine.bean.personal.BUUser;
import com.engine.db.model.UserCarFeeInfo;
import com.engine.db.model.UserCarInfo;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.car.ImplCar;
import com.engine.model.carfee.ImplCarFee;
import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.dao.UserCarFeeInfoDao;
import com.view.dao.UserCarInfoDao;
import com.view.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 同步服务。同步本地数据库与服务器上的车辆信息和费用信息。
 */
public class SyncService {

	/**
	 * Replaced on each syncServer call; the onCompleted handlers use it to send the completion
	 * broadcasts.
	 */
	private static Context mContext;
	private static BURequest request;
	private static CarService service;
	private static UserCarInfoDao mUserCarInfoDao;
	private static UserCarFeeInfoDao carfeeDao;
	/**
	 * Reassigned to the server's list inside onNext, so it holds the most recent fee response and
	 * not an accumulating history.
	 */
	private static List<CarFee> resultFeeList;//服务器上查询到的费用list
	private static List<CarFee> carfeeList;

	/**
	 * Intent actions sent from onCompleted. RxJava calls onCompleted only when no onError
	 * occurred, so a failed request sends no broadcast.
	 */
	public static  String BROADCAST_MSG_CARS_SYNCED = "SyncService_BROADCAST_MSG_CARS_SYNCED";
	public static  String BROADCAST_MSG_FEES_SYNCED = "SyncService_BROADCAST_MSG_FEES_SYNCED";

	private static long mUserID;
	private static Map<String, Integer> consumeidMap;

	/**
	 * Holds the usercarid of the car row being uploaded and is passed back into queryunSyncedData
	 * on the next round. syncCars resets it to its starting value when no rows remain.
	 */
	private static String syncingKey = "0000";

	/**
	 * Returns before touching any field when there is no user or the user id is 0. Otherwise it
	 * prepares the shared state and starts the car chain; the fee sync is reached only at the end
	 * of that chain.
	 */
	public static void syncServer(Context context) {

		mContext = context;

		UserPresenter vUserPresenter = new UserPresenter(mContext);
		BUUser user = vUserPresenter.getUser(mContext);
		if (user == null || user.getUserid() == 0) {
			return;
		}
		mUserID = user.getUserid();
		carfeeDao = new UserCarFeeInfoDao(context);
		mUserCarInfoDao = new UserCarInfoDao(context);
		resultFeeList = new ArrayList<>();
		carfeeList = new ArrayList<>();
		consumeidMap = new HashMap<>();
		// Shared by every car request in this class; the fee requests build their own
		// CarFeeService instead.
		service = RetrofitUtils.build().create(CarService.class);


		// 从usercarinfo表中查询需要同步的车辆信息
		syncCars(mUserID + "", syncingKey);

	}

	/**
	 * 同步费用信息
	 */
	public static void syncCarFee() {
		// 数据库中查询需要同步的费用信息

		List<UserCarFeeInfo> mCarFeeList = carfeeDao.queryNotUploadExpense(mUserID + "");
		// The last update time is sent with both kinds of fee request.
		long Datatimestamp = carfeeDao.queryLastuptime(mUserID + "");
		CarFeeService feeservice = RetrofitUtils.build().create(CarFeeService.class);
		// Unsent local fees are uploaded through addOrEditCarFee. With none pending, getCarFee
		// fetches the user's fees instead. Both branches handle the response the same way.
		if (mCarFeeList.size() > 0) {
			carfeeList = carfeeDao.carFeeInfo2CarFee(mCarFeeList);
			request = ImplCarFee.getInstance().addOrEditCarFeeInfo(carfeeList, mUserID, Datatimestamp);
			feeservice.addOrEditCarFee(request)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<BUResponse<ListData<CarFee>>>() {
						@Override
						public void onCompleted() {
							// 广播我已经完成同步费用信息的动作
							Intent intent = new Intent(BROADCAST_MSG_FEES_SYNCED);
							mContext.sendBroadcast(intent);
						}

						@Override
						public void onError(Throwable e) {
							LOG.d(SyncService.class.getName(), "同步费用-异常：" + e.getMessage());

						}

						@Override
						public void onNext(BUResponse<ListData<CarFee>> result) {
							if (result != null) {
								BUResponse.ResHead head = result.getHead();
								if (head == null) {
									LOG.d(SyncService.class.getName(), "同步费用-服务器数据错误：" + "null data");
								}

								if (head.getError_code() == 0) {
									ListData<CarFee> feeListData = result.getBody();
									resultFeeList.clear();
									// The clear empties the previous list object, and the field
									// then points at the body's list.
									resultFeeList = feeListData.getData();
									if (resultFeeList.size() > 0){
										// The flags must be set before the rows are converted and
										// written, so the stored rows carry them.
										initExpenseList(resultFeeList);

										carfeeDao.insertOrReplace(carfeeDao.carFee2CarFeeInfo(resultFeeList));
										for (int i = 0; i < resultFeeList.size(); i++) {
											Log.d("create time ", "下载 " + resultFeeList.get(i).getConsumetype() + " : " + resultFeeList.get(i).getConsumefee() + "--" + resultFeeList.get(i).getCreatetime());
										}



									}
								}


								else {
									LOG.d(SyncService.class.getName(), "同步费用-服务器数据错误：" + head.getError_msg());
								}

								}


						}
					});

			}
		else{
			// Builds the download request from the user id and the last update time, with no local
			// fee data.
			request = ImplCarFee.getInstance().getUserCarFeeInfo(mUserID,Datatimestamp);
			feeservice.getCarFee(request)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<BUResponse<ListData<CarFee>>>() {
						@Override
						public void onCompleted() {
							// 广播我已经完成同步费用信息的动作
							Intent intent = new Intent(BROADCAST_MSG_FEES_SYNCED);
							mContext.sendBroadcast(intent);
						}

						@Override
						public void onError(Throwable e) {
							LOG.d(SyncService.class.getName(), "获取费用-异常：" + e.getMessage());

						}

						@Override
						public void onNext(BUResponse<ListData<CarFee>> result) {
							if (result != null) {
								BUResponse.ResHead head = result.getHead();
								if (head == null) {
									LOG.d(SyncService.class.getName(), "获取费用-服务器数据错误：" + "null data");
								}

								if (head.getError_code() == 0) {
									ListData<CarFee> feeListData = result.getBody();
									resultFeeList.clear();
									resultFeeList = feeListData.getData();
									if (resultFeeList.size() > 0){
										initExpenseList(resultFeeList);

										carfeeDao.insertOrReplace(carfeeDao.carFee2CarFeeInfo(resultFeeList));
										for (int i = 0; i < resultFeeList.size(); i++) {
											Log.d("create time ", "下载 " + resultFeeList.get(i).getConsumetype() + " : " + resultFeeList.get(i).getConsumefee() + "--" + resultFeeList.get(i).getCreatetime());
										}

					
									}
								}

								else {
									LOG.d(SyncService.class.getName(), "获取费用-服务器数据错误：" + head.getError_msg());
								}



							}


						}
					});


		}
	}

	/**
	 * Marks each server fee with SyncFlag and Isadd set to N, the values updateLocalDB also writes
	 * for rows that match the server. A missing Isvalid becomes Y; a value already present is
	 * kept.
	 */
	private static void initExpenseList(List<CarFee> resultFeeList) {
		for (int i = 0; i < resultFeeList.size(); i++) {
			if(resultFeeList.get(i).getIsvalid() == null){
				resultFeeList.get(i).setIsvalid("Y");
			}
			resultFeeList.get(i).setSyncFlag("N");
			resultFeeList.get(i).setIsadd("N");
		}

	}



	/**
	 * 从本地数据库查询需要同步的车辆信息，如果本地数据库没有需要同步的车辆信息，则调用下载车辆信息方法。如果有，则按照本地车辆信息的不同状态
	 * 调用对应的接口进行上传。
	 * 此方法在每次上传返回后再次调用自己，从数据库中查询车辆信息处理本地数据和服务器的数据同步工作。
	 */
	private static void syncCars(String userid, String usercarid) {
		// Only the first returned row is handled per call. For example, with two pending cars, the
		// first call uploads one, its callback calls back in, and the second call uploads the
		// other.
		List<UserCarInfo> data = mUserCarInfoDao.queryunSyncedData(userid, usercarid);
		if (data == null || data.size() == 0) {
			// 没有查到就执行下载的逻辑
			syncingKey = "0000";
			downLoadCarsfromServer(userid);
			return;
		}

			// Recording the id here lets the callback of the request started below pass it into
			// the next query.
			UserCarInfo vcar = data.get(0);
			syncingKey = vcar.mCar.getUsercarid();
			// SyncFlag Y with Isvalid N leads to a delete. SyncFlag Y with any other Isvalid leads
			// to an edit. Any other SyncFlag with Isadd Y leads to an add. A row that matches none
			// of these starts no request, so the chain stops there without reaching the download.
			if (vcar.SyncFlag.equals("Y")) {
				// 如果需要删除

				if (vcar.mCar.getIsvalid().equals("N")) {
					unLoadDeleteServerCar(userid, vcar.mCar);
				}
				//如果是修改车辆信息
				else {
						upLoadEditCar2Server(vcar.mCar, userid);
				}
			}
			// 如果flag为N，但是是新增的车辆,则上传到服务器
			else if (vcar.mCar.getIsadd().equals("Y")) {
					upLoadNewAddedCar2Server(userid,vcar);
			}

	}

	/**
	 * 上传新增车辆信息到服务器
	 */
	private static void upLoadNewAddedCar2Server(String userid, UserCarInfo car) {
		if (car == null) {
			return;
		}
		List<UserCarInfo> vUserCarInfo = new ArrayList<>();
		vUserCarInfo.add(car);
		// 新增车辆的请求获得Car，然后提交到服务器
		BURequest request = ImplCar.getInstance().add(UserCarInfoDao.transform2Cars(vUserCarInfo), userid);
		// 将车辆信息提交到服务器
		service.addCar(request)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BUResponse<CarAdd>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						LOG.d(SyncService.class.getName(), "同步新增车辆-异常：" + e.getMessage());
					}

					@Override
					public void onNext(BUResponse<CarAdd> result) {
						if (result != null) {
							BUResponse.ResHead head = result.getHead();
							if (head == null) {
								LOG.d(SyncService.class.getName(), "同步新增车辆-服务器数据错误：" + "null data");
								return;
							}
							CarAdd vCarAdd = result.getBody();

							if (vCarAdd == null) {
								return;
							}

							if (head.getError_code() == 0) {
								// The server's usercarid and car list let updateLocalDB match the
								// uploaded row.
								updateLocalDB(vCarAdd.getUsercarid(), vCarAdd.getData());

							} else {
								LOG.d(SyncService.class.getName(), "同步新增车辆-服务器数据错误：" + head.getError_msg());
							}

						}

						// 进行下一次处理
						syncCars(userid, syncingKey);
					}
				});
	}

	/**
	 * 更新本地数据库，将未登录用户修改/新增的车辆id更新为登录用户的车辆id
	 */
	private static void updateLocalDB(String usercarid, List<Car> cars) {
		// Each server car falls into one of three cases. Its usercarid equals the given id: it is
		// stored as synced. Its oldusercarid equals the given id: the local row under that id is
		// deleted and the server row is inserted. Neither: it is inserted unless the local copy is
		// still waiting for upload.
		if (cars == null) {
			return;
		}

		List<UserCarInfo> vUserCarinfos = UserCarInfoDao.transform2UserCarInfos(cars);
		for (UserCarInfo tmp : vUserCarinfos) {
			if (!TextUtils.isEmpty(usercarid) && usercarid.equals(tmp.mCar.getUsercarid())) {
				tmp.mCar.setIsadd("N");
				tmp.SyncFlag = "N";
				mUserCarInfoDao.insert(tmp);
			} else if (!TextUtils.isEmpty(usercarid) && usercarid.equals(tmp.mCar.getOldusercarid())) {
				tmp.mCar.setIsadd("N");
				tmp.SyncFlag = "N";
				// Deleting first means the local row under the old id goes away and the server's
				// version is inserted.
				mUserCarInfoDao.deleteByUserCarID(usercarid);
				mUserCarInfoDao.insert(tmp);
			}

			else {
				// A local row with Isadd Y or SyncFlag Y is still queued for upload, so it is
				// skipped and the server copy does not overwrite that local edit.
				UserCarInfo vcar = mUserCarInfoDao.queryCarByUserCarID(tmp.mCar.getUsercarid());
				if (vcar != null) {
					if ((vcar.mCar.getIsadd() != null && vcar.mCar.getIsadd().equals("Y"))

							|| (vcar.SyncFlag != null && vcar.SyncFlag.equals("Y"))) {

						// 如果服务器返回的数据在数据库中存在还需要更新，但是如果本地数据库中刚好有这条记录，进行了某操作，正在等待上传，则暂不更新
						continue;
					}
				}
				tmp.mCar.setIsadd("N");
				tmp.SyncFlag = "N";
				mUserCarInfoDao.insert(tmp);
			}
		}
		// Runs after all inserts. For each car that carries an oldusercarid, fee rows are moved
		// from the old id to the new one and the car row under the old id is removed, so fees stay
		// attached to the surviving car.
		for (UserCarInfo tmp : vUserCarinfos) {
			//处理费用表 上登录用户的idcarid替换未登录用户的carid  然后删掉未登录用户为oldcardid 的carinfo
			if (!TextUtils.isEmpty(tmp.mCar.getOldusercarid())){
				carfeeDao.updateUserCarIDBYOldCarID(tmp.mCar.getOldusercarid(),tmp.mCar.getUsercarid());
				mUserCarInfoDao.deleteByUserCarID(tmp.mCar.getOldusercarid());
			}
		}

	}

	/**
	 * 从服务器下载最新的车辆信息，然后更新本地数据库，本地正在等待上传的记录不被覆盖。同步完车辆之后，需要同步费用信息。
	 */
	private static void downLoadCarsfromServer(String userid) {
		// Reached only from syncCars once no local row is pending.
		BURequest request = ImplCar.getInstance().get(userid);
		service.getCar(request)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BUResponse<ListData<Car>>>() {
					@Override
					public void onCompleted() {
						// 广播我已经完成同步车辆信息的动作
						Intent intent = new Intent(BROADCAST_MSG_CARS_SYNCED);
						// Sent after onNext has finished, so it is broadcast only after the
						// database merge and the start of the fee request.
						mContext.sendBroadcast(intent);
					}

					@Override
					public void onError(Throwable e) {
						LOG.d(SyncService.class.getName(), "下载车辆-异常：" + e.getMessage());
						// 发生异常说明下载数据或者解析json失败
					}

					@Override
					public void onNext(BUResponse<ListData<Car>> result) {
						if (result != null) {
							BUResponse.ResHead head = result.getHead();
							if (head == null) {
								LOG.d(SyncService.class.getName(), "下载车辆-服务器数据错误：" + "null data");

							}
							ListData<Car> vCars = result.getBody();

							if (head.getError_code() == 0) {
								// 更新本地数据库，本地正在等待上传的记录不覆盖
								updateLocalDB("", vCars.getData());
								// 由车辆同步触发费用同步
								syncCarFee();

							} else {
								LOG.d(SyncService.class.getName(), "下载车辆-服务器数据错误：" + head.getError_msg());
							}

						}

					}
				});
	}

	/**
	 * 当前本地数据库是否不含未处理的数据
	 */
	private static boolean canUpdateLocal(String userid) {
		if (mUserCarInfoDao.hasEditDataByUserID("0")) {
			return false;
		}
		if ("0".equals(userid)) {
		} else {
			if (mUserCarInfoDao.hasEditDataByUserID(userid)) {
				return false;
			}
		}
		if (mUserCarInfoDao.hasDeleteDataByUserID("0")) {
			return false;
		}
		if ("0".equals(userid)) {
		} else {
			if (mUserCarInfoDao.hasDeleteDataByUserID(userid)) {
				return false;
			}
		}
		if (mUserCarInfoDao.hasNewDataByUserID(userid)) {
			return false;
		}
		if (mUserCarInfoDao.hasNewDataByUserID("0")) {
			return false;
		}
		return true;
	}

	/**
	 * 删除服务器上的车辆信息
	 */
	private static void unLoadDeleteServerCar(String userid, Car car) {
		// The request carries the user id and the car's usercarid.
		BURequest request = ImplCar.getInstance().delete(userid, car.getUsercarid() + "");
		service.deleteCar(request)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BUResponse<ListData<Car>>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						LOG.d(SyncService.class.getName(), "同步删除车辆-异常：" + e.getMessage());
					}

					@Override
					public void onNext(BUResponse<ListData<Car>> result) {
						if (result != null) {
							BUResponse.ResHead head = result.getHead();
							if (head == null) {
								LOG.d(SyncService.class.getName(), "同步删除车辆-服务器数据错误：" + "null data");
							}
							ListData<Car> vCars = result.getBody();

							if (head.getError_code() == 0) {
								List<UserCarInfo> vUserCarinfos = UserCarInfoDao
										.transform2UserCarInfos(vCars.getData());
								for (UserCarInfo tmp : vUserCarinfos) {
									String vusercarid = tmp.mCar.getUsercarid();
									// Each returned car replaces its local row, and the insert
									// records it with Isadd and SyncFlag set to N.
									mUserCarInfoDao.deleteByUserCarID(vusercarid);
									tmp.mCar.setIsadd("N");
									tmp.SyncFlag = "N";
									mUserCarInfoDao.insert(tmp);
								}
							} else if (1006 == head.getError_code()) {
								String usercarid = head.getError_msg();
								UserCarInfo vUserCarInfo = mUserCarInfoDao.queryByUserCarID(usercarid);
								if (vUserCarInfo.mCar != null) {
									// 将车辆状态调整为新增
									vUserCarInfo.mCar.setIsadd("Y");
									vUserCarInfo.SyncFlag = "N";
									mUserCarInfoDao.insert(vUserCarInfo);
								}
							} else if (1007 == head.getError_code()) {
								mUserCarInfoDao.deleteByUserCarID(head.getError_msg());
							} else {
								LOG.d(SyncService.class.getName(), "同步删除车辆-服务器数据错误：" + head.getError_msg());
							}

						}

						// 进行下一次处理
						syncCars(userid, syncingKey);
					}
				});
	}

	/**
	 * 修改服务器车辆信息
	 */
	private static void upLoadEditCar2Server(Car car, String userid) {

		// 修改车辆的请求获得Car，然后提交到服务器
		BURequest request = ImplCar.getInstance().edit(car);
		// The response is handled exactly like a delete response: a success replaces rows, 1006
		// re-queues the row as new, and 1007 deletes it.
		service.editCar(request)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BUResponse<ListData<Car>>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						LOG.d(SyncService.class.getName(), "同步修改车辆-异常：" + e.getMessage());
					}

					@Override
					public void onNext(BUResponse<ListData<Car>> result) {
						if (result != null) {
							BUResponse.ResHead head = result.getHead();
							if (head == null) {
								LOG.d(SyncService.class.getName(), "同步修改车辆-服务器数据错误：" + "null data");
							}
							ListData<Car> vCars = result.getBody();

							if (head.getError_code() == 0) {
								List<UserCarInfo> vUserCarinfos = UserCarInfoDao
										.transform2UserCarInfos(vCars.getData());
								for (UserCarInfo tmp : vUserCarinfos) {
									String vusercarid = tmp.mCar.getUsercarid();
									mUserCarInfoDao.deleteByUserCarID(vusercarid);
									tmp.mCar.setIsadd("N");
									tmp.SyncFlag = "N";
									mUserCarInfoDao.insert(tmp);
								}
							} else if (1006 == head.getError_code()) {
								String usercarid = head.getError_msg();
								UserCarInfo vUserCarInfo = mUserCarInfoDao.queryByUserCarID(usercarid);
								if (vUserCarInfo.mCar != null) {
									// 将车辆状态调整为新增
									vUserCarInfo.mCar.setIsadd("Y");
									vUserCarInfo.SyncFlag = "N";
									mUserCarInfoDao.insert(vUserCarInfo);
								}
							} else if (1007 == head.getError_code()) {
								mUserCarInfoDao.deleteByUserCarID(head.getError_msg());
							} else {
								LOG.d(SyncService.class.getName(), "同步修改车辆-服务器数据错误：" + head.getError_msg());
							}
						}

						// 进行下一次处理
						syncCars(userid, syncingKey);
					}
				});
	}


}
