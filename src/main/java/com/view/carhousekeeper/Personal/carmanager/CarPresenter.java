/*
 * Manages a user's cars in the local UserCarInfoDao store and reports outcomes to the attached
 * view. add and edit reject a plate that conflicts under either the user's id or id 0. They then
 * apply the default-car rules through setDefaultCar, write the record with a SyncFlag, and call
 * SyncService.syncServer. delete is a soft delete: it marks the car invalid and passes it through
 * edit. checkCar validates form fields in a fixed order and reports only the first failure.
 */
package com.view.carhousekeeper.Personal.carmanager;

import android.content.Context;
import android.text.TextUtils;

import com.engine.bean.home.Car;
import com.engine.db.model.UserCarInfo;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.carhousekeeper.service.SyncService;
import com.view.dao.UserCarInfoDao;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class CarPresenter extends BasePresenter<CarContract.View> implements CarContract.Presenter {
    private Context mContext;
    private UserCarInfoDao mUserCarInfoDao = null;
    //正则表达式
    Pattern pattern = Pattern.compile("^[A-Za-z0-9-]+$");

    public CarPresenter(Context context) {
        mContext = context;
        mUserCarInfoDao = new UserCarInfoDao(context);
    }

    /**
     * 添加车辆
     *
     * @param tmpcar
     * @param userid
     */
    @Override
    public void add(Car tmpcar, long userid) {
        // 车牌号重复
        if (isCarConflict(userid, tmpcar) || isCarConflict(0, tmpcar)) {
            // The view may be detached, so every callback checks getView() for null first.
            if (null != getView()) {
                getView().onError("该车牌号的车已存在！");
            }
        } else {
            // A new car gets an upper-cased random UUID as its usercarid and is flagged as locally
            // added and valid before the default rules run.
            UUID uuid = UUID.randomUUID();
            tmpcar.setUsercarid(uuid.toString().toUpperCase());
            tmpcar.setIsadd("Y");
            tmpcar.setIsvalid("Y");
            tmpcar.setUserid(userid);
            // setDefaultCar queries before the insert, so the new car is not yet in the stored
            // list; a user with no cars gets it as default.
            if (setDefaultCar(tmpcar, String.valueOf(userid))) {
                tmpcar.setIsdefault("Y");
            }

            UserCarInfo tmp = UserCarInfoDao.transform2UserCarInfo(tmpcar);
            // 数据需要同步
            tmp.SyncFlag = "N";
            // The new row is written with SyncFlag "N", the value the comment above marks as
            // needing sync, and a sync is started right away.
            mUserCarInfoDao.insert(tmp);
            SyncService.syncServer(mContext);

            if (null != getView()) {
                getView().onComplete(0);
            }
        }
    }

    /**
     * 车辆默认规则：
     * 1、用户没有任何车辆时，该车为默认车辆
     * 2、有效车辆设为默认时，去掉其他车辆的默认
     * 3、无效车辆原为默认时，系统将另一辆车设为默认
     *
     * @param car
     * @param userid
     * @return 该车是否需要设为默认
     */
    private boolean setDefaultCar(Car car, String userid) {
        // Returns whether the caller must flag this car default, and may rewrite other stored cars
        // as a side effect.
        boolean result = false;
        List<UserCarInfo> cars = mUserCarInfoDao.queryByUserID(userid);
        // 第一条车
        if (cars.size() == 0) {
            result = true;
        } else {
            // 有效车辆
            if (null != car.getIsvalid() && !"N".equals(car.getIsvalid())) {
                result = false;
                // 当前车辆为默认
                if (!TextUtils.isEmpty(car.getIsdefault()) && !"N".equals(car.getIsdefault())) {
                    for (int i = 0, len = cars.size(); i < len; i++) {
                        if (null != cars.get(i).mCar.getIsdefault() && "Y".equals(cars.get(i).mCar.getIsdefault())) {
                            if (car.getUsercarid().equals(cars.get(i).mCar.getUsercarid())) {
                                continue;
                            }
                            cars.get(i).mCar.setIsdefault("N");
                            // 去掉原车辆默认
                            if (cars.get(i).mCar.getIsadd().equals("Y")) {
                                cars.get(i).mCar.setIsadd("Y");
                                cars.get(i).SyncFlag = "N";
                            } else {
                                cars.get(i).mCar.setIsadd("N");
                                cars.get(i).SyncFlag = "Y";
                            }
                        }
                    }
                    // The whole queried list is written back, including rows that were not
                    // changed.
                    mUserCarInfoDao.insert(cars);
                }
            }
            // 无效车，不能选择是默认车辆
            else if (null != car.getIsvalid() && "N".equals("" + car.getIsvalid())) {
                result = false;
                // An invalid car that was the default passes the default to the first other car in
                // query order; the break stops after one car.
                if (null != car.getIsdefault() && "Y".equals(car.getIsdefault())) {
                    for (int i = 0, len = cars.size(); i < len; i++) {
                        if (car.getUsercarid().equals(cars.get(i).mCar.getUsercarid())) {
                            continue;
                        }
                        // 系统将另一辆车设为默认
                        if (cars.get(i).mCar.getIsadd().equals("Y")) {
                            cars.get(i).mCar.setIsadd("Y");
                            cars.get(i).SyncFlag = "N";
                        } else {
                            cars.get(i).mCar.setIsadd("N");
                            cars.get(i).SyncFlag = "Y";
                        }
                        cars.get(i).mCar.setIsdefault("Y");
                        break;
                    }
                    mUserCarInfoDao.insert(cars);
                }
            }
        }

        // Only the no-cars case returns true; the other branches settle defaults by writing the
        // other rows.
        return result;
    }

    /**
     * 获取车辆
     *
     * @param userid
     */
    @Override
    public void get(final long userid) {
        // The loaded list is discarded and the view is not notified.
        loadCarsfromDataBase(userid);
    }

    /**
     * 删除车辆
     *
     * @param userid
     * @param car
     */
    @Override
    public void delete(long userid, Car car) {
        // 1、isvalid Y有效，N无效
        // 2、isdefault Y默认，N正常
        // 3、isadd Y新增，N已保存
        car.setIsvalid("N");
        // edit skips the conflict check for this now-invalid car, and setDefaultCar moves the
        // default elsewhere if this car held it.
        edit(car, userid);
    }

    /**
     * 编辑车辆
     *
     * @param car
     * @param userid
     */
    @Override
    public void edit(Car car, long userid) {

        // The conflict check runs only for valid cars; string concatenation turns a null isvalid
        // into "null", which skips the check.
        if ("Y".equals("" + car.getIsvalid())) {
            if (isCarConflict(userid, car) || isCarConflict(0, car)) {
                if (null != getView()) {
                    getView().onError("该车牌号的车已存在！");
                }
                return;
            }
        }

        if (setDefaultCar(car, String.valueOf(userid))) {
            car.setIsdefault("Y");
        }

        UserCarInfo tmp = UserCarInfoDao.transform2UserCarInfo(car);

        // 保存的数据需要同步
        if ("Y".equals(car.getIsadd())) {
            tmp.SyncFlag = "N";
        } else if ("N".equals(car.getIsvalid())) {
            tmp.SyncFlag = "Y";
        } else {
            tmp.SyncFlag = "Y";
        }
        mUserCarInfoDao.insert(tmp);
        SyncService.syncServer(mContext);

        if (null != getView()) {
            getView().onComplete(0);
        }
    }

    /**
     * 得到默认车辆或车辆列表中的第一条车辆
     *
     * @param userId
     * @return
     */
    @Override
    public Car getDefalut(long userId) {
        // Returns the first car flagged "Y" as default, or else the first car, or null when the
        // user has none.
        List<Car> defaultCars = loadCarsfromDataBase(userId);
        if (defaultCars == null || defaultCars.size() == 0) {
            return null;
        }
        for (Car car : defaultCars) {
            if ("Y".equals(car.getIsdefault())) {
                return car;
            }
        }
        return defaultCars.get(0);
    }

    /**
     * 从数据中取得默认车辆
     *
     * @param userid
     */
    public List<UserCarInfo> getDefaults(long userid) {
        // Returns raw stored rows from the DAO's default query without converting them to Car.
        return mUserCarInfoDao.queryDefaultByUserID(String.valueOf(userid));
    }

    /**
     * 从数据库中取出车辆
     *
     * @param userId
     */
    @Override
    public List<Car> loadCarsfromDataBase(long userId) {
        List<Car> defaultCars = UserCarInfoDao.transform2Cars(mUserCarInfoDao.queryByUserID(String.valueOf(userId)));
        // An empty result is turned into null, so callers must null-check rather than test for an
        // empty list.
        if (defaultCars == null || defaultCars.size() == 0) {
            defaultCars = null;
        }
        return defaultCars;
    }

    @Override
    public boolean isCarConflict(long userid, Car car) {
        // The id is passed as a string; add and edit call this once with the user's id and once
        // with 0.
        return mUserCarInfoDao.hasOtherSameNumberCar(String.valueOf(userid), car);
    }

    @Override
    public boolean checkCar(Car car) {
        if (null == car) {
            if (null != getView()) {
                getView().onException("无效车辆！");
            }
            return false;
        }

        // A serialid of 0 means no car model has been picked.
        if (car.getSerialid() == 0) {
            if (null != getView()) {
                getView().onException("请选择车型");
            }
            return false;
        } else if (TextUtils.isEmpty(car.getBuycartime())) {
            if (null != getView()) {
                getView().onException("请选择购车时间！");
            }
            return false;
        } else if (TextUtils.isEmpty(car.getPlatenumber())) {
            if (null != getView()) {
                getView().onException("请输入车牌号！");
            }
            return false;
        } else if (car.getPlatenumber().length() != 6) {
            if (null != getView()) {
                getView().onException("请输入6位完整车牌号！");
            }
            return false;
        } else if (!pattern.matcher(car.getPlatenumber()).matches()) {
            if (null != getView()) {
                getView().onException("车牌号：只允许输入数字和字母!");
            }
            return false;
        } else if (TextUtils.isEmpty(car.getEngineid())) {
            if (null != getView()) {
                getView().onException("请输入发动机编号！");
            }
            return false;
        } else if (car.getEngineid().length() < 5 || car.getEngineid().length() > 14) {
            if (null != getView()) {
                getView().onException("请输入完整的发动机编号！");
            }
            return false;
        } else if (!pattern.matcher(car.getEngineid()).matches()) {
            if (null != getView()) {
                getView().onException("发动机编号：只允许输入数字和字母!");
            }
            return false;
        } else if (!(0 < car.getMileage() && car.getMileage() <= 300000)) {
            if (null != getView()) {
                getView().onException("行驶里程的范围为1~300000km！");
            }
            return false;
        }
        return true;
    }

    @Override
    public Car getCarByUserCarID(String usercarid) {
        // An empty or null id returns null without querying the store.
        if (!TextUtils.isEmpty(usercarid)) {
            UserCarInfo tmp = mUserCarInfoDao.queryCarByUserCarID(usercarid);
            return tmp != null ? tmp.mCar : null;
        }
        return null;
    }

}
