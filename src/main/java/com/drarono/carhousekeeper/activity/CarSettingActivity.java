/*
 * Screen for adding or editing one saved car: the plate prefix and number, vehicle class, model,
 * insurance company, traffic-police city, and the two credential fields that city needs. Static
 * fields set by the launch helpers tell onCreate which car to edit, and finish clears them.
 * Picking a city runs setEdit, which sets tag and the two required lengths. infosComplete and save
 * both read those values, so setEdit must run before the user saves. Saving writes the car row and
 * a history-city row through the DAOs, starts an upload, then picks the next screen from the
 * request code.
 */
package com.drarono.carhousekeeper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.dao.HouseKeeperNoticeDao;
import com.drarono.carhousekeeper.dao.SerialDao;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.WeizhangCityDao;
import com.drarono.carhousekeeper.db.model.HistoryCity;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.receiver.AlarmReceiver;
import com.drarono.carhousekeeper.receiver.LimitReceiver;
import com.drarono.carhousekeeper.setting.SettingActivity;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.SyncUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.WeizhangUtils;
import com.drarono.carhousekeeper.weizhang.activity.SelectWeizhangProvinceActivity;
import com.drarono.carhousekeeper.weizhang.activity.WeizhangResultActivity;

import java.util.ArrayList;

public class CarSettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView settingCarLoc;
	private EditText settingCarNum;
	private TextView settingCarType;
	private TextView settingCarTypeTxt;
	private EditText settingCarEngineNum;
	private EditText settingCarChejiaNum;
	private TextView settingCarTraff;
	private TextView settingInsurance;
	private TextView settingFinish;
	private Button settingDelettBtn;
	/**
	 * Insurance phone from the company picker's result; save prefers it over the phone stored on
	 * the edited car.
	 */
	private String carInsurance;
	private String carInsuranceTel;

	/**
	 * Entries from the provinces4short array, the choices for the plate prefix; mCityIndex is the
	 * selected position.
	 */
	private String[] mProvinces4Short;
	private String mProvinceName4Short;

	private UserCarInfoDao mUserDao;
	/**
	 * Static, so it outlives the Intent: the launch helpers set it and onCreate reads it. An empty
	 * value means add mode and a value means edit mode. It is also the plate passed to delete().
	 */
	private static String carNum;
	/**
	 * City carried across screens: set by launchFromWeizhang, by the city picker result, and when
	 * the user saves. In edit mode it takes priority over the stored city.
	 */
	private static String trafficCity;

	/**
	 * Car loaded from the DAO in edit mode, and null in add mode. save() falls back to its values
	 * for any field that no picker supplied.
	 */
	private UserCarInfo mInitCar;

	private String mCarTypeShort;

	/**
	 * Vehicle-class choices. save() stores the second entry as user car type "01" and anything
	 * else as "02".
	 */
	private String[] mCarType4Short = { "小型车", "大型车" };
	private int mCityIndex;
	private int mCarIndex;
	private Dialog mDialog;

	/**
	 * Model details returned by the model picker through onNewIntent; when empty, save() keeps the
	 * edited car's values.
	 */
	private String mCarTypeTxt;
	private String mCarName;
	private String mCarId;
	private HouseKeeperNoticeDao noticeDao;
	private SyncUtils syncTool;
	private SerialDao mSerialDao;
	private String mSerialId;
	private String mSerialName;
	/**
	 * Record built by save(); addCarFinish reads its plate parts for the 502 result screen.
	 */
	private UserCarInfo mCarInfo;
	public static boolean isFresh;
    /**
     * City most recently looked up by setEdit or save.
     */
    private WeiZhangCity.CityItem mCity;
	/**
	 * Required lengths from getLength: -1 means the field is not needed, 0 means the full value,
	 * and n means the last n characters. infosComplete skips the empty-field check when the value
	 * is -1.
	 */
	int body_length;
	int engine_length;
	
	private WeizhangCityDao mWeizhangCityDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_setting_layout);
		mUserDao = new UserCarInfoDao(mContext);
		mWeizhangCityDao = new WeizhangCityDao(mContext);
		syncTool = new SyncUtils(mContext);
		mSerialDao = new SerialDao(mContext);
		initView();
		// The static plate decides the mode: empty fills defaults, and non-empty loads the stored
		// car and shows the delete button. Later, onClick checks whether that button is visible to
		// tell the two modes apart.
		if (TextUtils.isEmpty(carNum)) {
			// 是添加爱车时
			this.setTitle("添加爱车");
			initData();
		} else {
			// 是编辑爱车时
			this.setTitle("编辑爱车");
			getCarInfo();
			settingDelettBtn.setVisibility(View.VISIBLE);
		}
		// 增加车牌号focus事件
		settingCarNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ToolBox.showImputMethod(CarSettingActivity.this);
				}
			}
		});
	}

	/**
	 * Opens the screen for a result. For a non-null car it stores the plate in the static carNum,
	 * which onCreate then uses to load the car. Passing null leaves any earlier value in place.
	 */
	public static final void launchFrom(BaseActivity activity, int requestCode,
			UserCarInfo car) {
		Intent intent = new Intent(activity, CarSettingActivity.class);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.inup, R.anim.outup);
		if (null != car) {
			carNum = car.mCarNumber;
		}
	}

	/**
	 * Same as launchFrom but without the transition animation. It also records a non-empty city so
	 * getCarInfo shows it in place of the car's stored city.
	 */
	public static final void launchFromWeizhang(Activity activity,
			int requestCode, UserCarInfo car, String city) {
		Intent intent = new Intent(activity, CarSettingActivity.class);
		activity.startActivityForResult(intent, requestCode);
		if (null != car) {
			carNum = car.mCarNumber;
		}
		if (!TextUtils.isEmpty(city)) {
			trafficCity = city;
		}

	}

	private void initView() {
		settingInsurance = (TextView) this
				.findViewById(R.id.setting_car_insurance_com);
		settingCarType = (TextView) this.findViewById(R.id.setting_car_type_info);
		settingCarLoc = (TextView) this.findViewById(R.id.car_num_title);
		settingCarNum = (EditText) this.findViewById(R.id.car_number);
		settingCarTypeTxt = (TextView) this.findViewById(R.id.setting_cartype_info);
		settingFinish = (TextView) this.findViewById(R.id.finish_ibtn);
		settingCarEngineNum = (EditText) this
				.findViewById(R.id.setting_car_engine_info_num);
		settingCarChejiaNum = (EditText) this
				.findViewById(R.id.setting_car_chajia_info);
		settingDelettBtn = (Button) findViewById(R.id.car_setting_delete);
		mProvinces4Short = getResources().getStringArray(
				R.array.provinces4short);
		settingCarTraff = (TextView) this.findViewById(R.id.setting_car_traff_info);

		settingInsurance.setOnClickListener(this);
		settingCarType.setOnClickListener(this);
		settingCarLoc.setOnClickListener(this);
		settingCarTraff.setOnClickListener(this);
		settingFinish.setOnClickListener(this);
		settingCarTypeTxt.setOnClickListener(this);
		findViewById(R.id.car_back_btn).setOnClickListener(this);
		settingDelettBtn.setOnClickListener(this);

	}

	/**
	 * Add-mode defaults: the last saved prefix index from preferences (0 if none) and the first
	 * vehicle class.
	 */
	private void initData() {
		// init car loc
		mCityIndex = PreferenceTool.get("car_num_city_index", 0);
		mProvinces4Short = getResources().getStringArray(
				R.array.provinces4short);
		mProvinceName4Short = mProvinces4Short[mCityIndex];
		settingCarLoc.setText(mProvinceName4Short);

		// init car carTypeTxt
		mCarIndex = 0;
		mCarTypeShort = mCarType4Short[mCarIndex];
		settingCarTypeTxt.setText(mCarTypeShort);

	}

	/**
	 * Fills every widget from the stored car matching carNum; if the DAO returns null, the fields
	 * stay as laid out. The credential fields are written twice: first with engine and frame
	 * codes, then, once the city is known, with the pair that city uses.
	 */
	private void getCarInfo() {
		mInitCar = mUserDao.queryCarInfoById(carNum);
		if (null != mInitCar) {

			// init carLoc
			settingCarLoc.setText(mInitCar.mCarLoc);
			mProvinceName4Short = mInitCar.mCarLoc;

			// init car type
			settingCarType.setText(mInitCar.mCarName);

			// init car number
			settingCarNum.setText(mInitCar.mCarNumber);

			// init car insurance
			settingInsurance.setText(mInitCar.getmCarInsuranceTxt());

			// init car engineNum
			settingCarEngineNum.setText(mInitCar.ecode);

			// init car chejiaNum
			settingCarChejiaNum.setText(mInitCar.vcode);

			// init car carTraff
			settingCarTraff.setText(mInitCar.getmCarTraff());

			mSerialId = mInitCar.mSerialId;
			
			mCarId = mInitCar.mCarId;
			
			mSerialName = mInitCar.getSerialName();
			
			// init car carTypeTxt
			if (!TextUtils.isEmpty(mInitCar.getmUserCarType())) {
				// Only the stored type "01" shows the large-vehicle label; any other value, or an
				// empty one, shows the small-vehicle label.
				if ("01".equals(mInitCar.getmUserCarType())) {
					settingCarTypeTxt.setText("大型车");
				}else {
					settingCarTypeTxt.setText("小型车");
				}
	
			}else {
				settingCarTypeTxt.setText("小型车");
			}
			//从违章界面返回并选择了城市时，优先设置为选择的城市
			WeiZhangCity.CityItem item = null;
			// With no carried city, the stored city drives the field layout. With a carried city
			// that the DAO cannot resolve, only its text is shown and setEdit is skipped, so tag
			// and the lengths keep their previous values.
			if (TextUtils.isEmpty(trafficCity)) {
			    item = getTrafficCity(mInitCar.getmCarTraff());
				settingCarTraff.setText(mInitCar.getmCarTraff());
				setEdit(mInitCar.getmCarTraff());
			} else {
			    item = getTrafficCity(trafficCity);
				if (item != null) {
					settingCarTraff.setText(item.CityName);
					setEdit(item.CityName);
				} else {
					settingCarTraff.setText(trafficCity);

				}
			}
			// The hint code picks which pair of stored values fills the two fields: 0 engine and
			// frame codes, 1 owner and password, 2 and 3 the credentials for the two city sites.
			if(item != null){
	              int tag = WeizhangUtils.getShowEditHint(item);
		            switch (tag) {
		            case 0:
		                settingCarEngineNum.setText(mInitCar.ecode);
		                settingCarChejiaNum.setText(mInitCar.vcode);
		                break;
		            case 1:
		                settingCarEngineNum.setText(mInitCar.owner);
		                settingCarChejiaNum.setText(mInitCar.pwd);
		                break;
		            case 2:
		                settingCarEngineNum.setText(mInitCar.tianjinguname);
		                settingCarChejiaNum.setText(mInitCar.tianjingpwd);
		                break;
		            case 3:
		                settingCarEngineNum.setText(mInitCar.jinanuname);
		                settingCarChejiaNum.setText(mInitCar.jinanpwd);
		                break;
		            }
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String carId = intent.getStringExtra("car_id");
		if (!TextUtils.isEmpty(carId)) {
			mCarId = carId;
			mSerialId = intent.getStringExtra("serial_id");
			mSerialName = intent.getStringExtra("serial_name");
			mCarName = intent.getStringExtra("car_name");
			mCarTypeTxt = intent.getStringExtra("master_name");
			// 选择车型回来，更新车型信息
			settingCarType.setText(mCarName);
		}
	}

	/**
	 * Credential layout code from WeizhangUtils.getShowEditHint, with 0 as the default until
	 * setEdit runs. infosComplete uses it to choose messages and save() uses it to choose which
	 * UserCarInfo fields to write.
	 */
	int tag;      //0-发动机、车架号
    private WeizhangCityDao mDao;

    /**
     * Creates a fresh DAO on every call and keeps it in mDao; save() later uses that same mDao for
     * history-city rows.
     */
    private WeiZhangCity.CityItem getTrafficCity(String cityName) {
        mDao = new WeizhangCityDao(this.getApplicationContext());
        WeiZhangCity.CityItem item = mDao.getWeizhangCityByCityName(cityName);
        return item;
    }
	/**
	 * 根据获取的城市名，显示所需要的车辆编号等
	 * @param cName 城市名
	 */
	private void setEdit(String cName){
		mCity = getTrafficCity(cName);
		if(mCity != null){
			// Each case reads the city's length rules for its pair of fields, sets the hints, and
			// blanks the fields, then refills them from the edited car so switching cities keeps
			// the car's stored values.
			tag = WeizhangUtils.getShowEditHint(mCity);
			switch (tag) {
	        case 0:
	            int[] lengths = getLength(mCity.ecode,mCity.vcode);
	            engine_length = lengths[0];
	            body_length = lengths[1];
	            setEditView(settingCarEngineNum,engine_length, "发动机");
	            setEditView(settingCarChejiaNum, body_length, "车架" );
	            if(mInitCar!=null){
	                settingCarEngineNum.setText(mInitCar.ecode);
	                settingCarChejiaNum.setText(mInitCar.vcode);
	            }
	            break;
	        case 1:
	            int[] length = getLength(mCity.owner,mCity.pwd);
	            engine_length = length[0];
	            body_length = length[1];
	            setEditView(settingCarEngineNum,engine_length, "车主名");
	            setEditView(settingCarChejiaNum, body_length, "密码" );
	            if(mInitCar!=null){
	                settingCarEngineNum.setText(mInitCar.owner);
	                settingCarChejiaNum.setText(mInitCar.pwd);
	            }
	            break;
	        case 2:
	            int[] len = getLength(mCity.tianjinguname,mCity.tianjingpwd);
	            engine_length = len[0];
	            body_length = len[1];
	            setEditView(settingCarEngineNum,engine_length, "天津官网用户名");
	            setEditView(settingCarChejiaNum, body_length, "天津官网密码" );
	            if(mInitCar!=null){
	                settingCarEngineNum.setText(mInitCar.tianjinguname);
	                settingCarChejiaNum.setText(mInitCar.tianjingpwd);
	            }
	            break;
	        case 3:
	             final int[] arr = getLength(mCity.jinanuname,mCity.jinanpwd);
	             engine_length = arr[0];
	            body_length = arr[1];
	            setEditView(settingCarEngineNum,engine_length, "济南官网用户名");
	            setEditView(settingCarChejiaNum, body_length, "济南官网密码" );
	            if(mInitCar!=null){
	                settingCarEngineNum.setText(mInitCar.jinanuname);
	                settingCarChejiaNum.setText(mInitCar.jinanpwd);
	            }
	            break;
	        }

		}
	}
	  
	 /**
	  * Turns the city's length rules into {engineLength, frameLength}, with -1 for a null or empty
	  * rule. Integer.valueOf throws NumberFormatException on text that is not numeric.
	  */
	 private int[] getLength(String ecode, String vcode) {
	        int emax =-1;
	        int cmax = -1;
	        int[] lee = new int[2];
	        if(ecode != null && !TextUtils.isEmpty(ecode))
	            emax = Integer.valueOf(ecode);
	        if(vcode != null && !TextUtils.isEmpty(vcode)){
	            // A frame rule of two or more characters loses its first character before parsing,
	            // and a single character is parsed as it is. For example, ecode "6" and an empty
	            // vcode give {6, -1}.
	            if(vcode.length() > 1){
	                String temp = vcode.substring(1);
	                cmax = Integer.valueOf(temp);
	            }else{
	                cmax =  Integer.valueOf(vcode);
	            }

	        }
	        lee[0] = emax;
	        lee[1] = cmax;
	        return lee;
	    }
	 
    /**
     * Clears the field and sets its hint from the length: -1 says the value is not needed, 0 asks
     * for the whole value, and any other n asks for the last n characters, as in l=6 asking for
     * the last 6.
     */
    private void setEditView(EditText ev, int l,String name) {
        ev.setText("");
        switch (l) {
        case -1:
            // 不需要显示
            ev.setHint("不需要" + name + "号码");
            break;
        case 0:
            ev.setHint("全部" + name + "号码");
            break;
        default:
            ev.setHint("需要" + name + "号后"+l+"位");
            break;
        }
    }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.car_back_btn:
			this.disableOutAnim();
			ToolBox.hideSoftKeyBoard(CarSettingActivity.this);
			// Request code 600 returns straight to the caller. Any other code opens MainActivity
			// with the "delete" update flag before finishing.
			if (600 == this.getRequestCode()) {
				finish();
			} else {
				intent = new Intent(CarSettingActivity.this,
						MainActivity.class);
				intent.putExtra("weizhang_update", "delete");
				startActivity(intent);
				finish();
			}
			this.overridePendingTransition(0,
					R.anim.outtoup);
			break;
		case R.id.finish_ibtn:
			if (this.infosComplete()) {
				String loc = settingCarLoc.getText().toString();
                String number = settingCarNum.getText().toString();
                // The plate key is the prefix joined to the number; it is passed to addCarFinish.
                String tag = loc.concat(number);
				trafficCity = settingCarTraff.getText().toString();

				// Edit mode saves without a duplicate check. Add mode saves only when no stored
				// car has the same prefix and number.
				if (settingDelettBtn.getVisibility() == View.VISIBLE) {
					addCarFinish(tag);
				} else if (isCarExist(loc, number)) {
					addCarFinish(tag);
				} else {
					ToastUtils.showMessage(this, "该车已存在，请重新输入!");
				}
			}
			break;
		case R.id.setting_car_type_info:
			startActivityForResult(SelectMasterActivity.class,
					400);
			break;
		case R.id.car_num_title:
			showCityChoose();
			break;
		case R.id.setting_cartype_info:
			showCarTypeChoose();
			break;
		case R.id.setting_car_traff_info:
			MobclickAgent.onEvent(this,"card-edit-police-onitemclick");
			intent = new Intent(this, SelectWeizhangProvinceActivity.class);
			intent.putExtra("car_loc", settingCarLoc.getText().toString());
			intent.putExtra("car_carnumber", settingCarNum.getText().toString());
			startActivityForResult(intent, 300);
			break;
		case R.id.setting_car_insurance_com:
			startActivityForResult(SelectInsuranceCompanyActivity.class,
					101);
			break;
		case R.id.car_setting_delete:
		    MobclickAgent.onEvent(this,"card-edit-delete-click");
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Saves, uploads the car list, then routes by request code: 600 opens settings for a result,
	 * 502 opens the violation result with the city and plate, and any other code opens
	 * MainActivity with "update".
	 */
	private void addCarFinish(String carTag) {
		save();
		syncTool.uploadCarinfos();
		Intent intent;
		if(600 == this.getRequestCode()){
			intent = new Intent(CarSettingActivity.this, SettingActivity.class);
			startActivityForResult(intent, 600);
		}else if(502 == this.getRequestCode()){
			intent = new Intent(CarSettingActivity.this, WeizhangResultActivity.class);
			intent.putExtra("city_traffic", trafficCity);
			intent.putExtra("car_number", mCarInfo.mCarNumber);
			intent.putExtra("car_loc", mCarInfo.mCarLoc);
			startActivity(intent);
		}else{
			intent = new Intent(CarSettingActivity.this, MainActivity.class);
			intent.putExtra("weizhang_update", "update");
			startActivity(intent);
		}
		this.disableOutAnim();
		finish();
		this.overridePendingTransition(0, R.anim.outtoup);
	}

	/**
	 * 
	 * @param loc
	 * @param carNumber
	 * @return true，车辆不存在
	 */
	private boolean isCarExist(String loc, String carNumber) {
		if (null == mUserDao)
			mUserDao = new UserCarInfoDao(getApplicationContext());
		// 插入判断车牌号是否重复
		UserCarInfo tCarInfo = mUserDao.queryCarByNumber(loc, carNumber);
		if (null != tCarInfo)
			return false;
		else
			return true;

	}

	/**
	 * Checks run in order and stop at the first failure: plate, model, city, first credential
	 * field, then second. A failure shows a toast and returns false.
	 */
	private boolean infosComplete() {
		String tip = null;
		// 是否有车牌号
		if (this.isContentEmpty(settingCarLoc)
				|| this.isContentEmpty(settingCarNum)) {
			tip = "请输入正确的车牌号";
		} else if ("选择车型".contains(
				settingCarType.getText().toString())) {

			// 是否有车类型
			tip = "请选择车型";
		} else if ("请选择交管局所在地".contains(
				settingCarTraff.getText().toString())) {
			// 是否有所在地
			tip = "请选择交管局";
		} else {
		    //需要第一项输入，但是为空
            if (engine_length != -1 && isContentEmpty(settingCarEngineNum)) {
                // A message is picked only for codes 0 to 3; any other tag leaves tip null, and
                // the form passes.
                switch (tag) {
                case 0:    //engine
                    tip = "请输入正确的发动机号";
                    break;
                case 1:     //car owner
                    tip = "请输入正确的车主名";
                    break;
                case 2:
                    tip = "请输入天津官网用户名";          
                    break;
                case 3:
                    tip = "请输入济南官网用户名";
                    break;
                }
            }
            //需要第二项输入，但是为空
            else if(body_length != -1 && isContentEmpty(settingCarChejiaNum)){
                switch (tag) {
                //0-发动机、车架号
                //1-车主、密码
                //2-天津官网用户名、密码
                //3-济南官网用户名、密码
                case 0:
                    tip = "请输入正确的车架号";
                    break;
                case 1:
                    tip = "请输入正确的密码";
                    break;
                case 2:
                    tip = "请输入天津官网密码";          
                    break;
                case 3:
                    tip = "请输入济南官网密码";
                    break;
                }                
            }
		}
		if (null != tip) {
			ToastUtils.showMessage(this, tip);
			return false;
		}
		return true;
	}

	private boolean isContentEmpty(TextView textView) {
		return TextUtils.isEmpty(textView.getText());
	}

	/**
	 * 保存当前编辑
	 */
	private void save() {
		// Builds a fresh record from the widgets. For model, id and serial it falls back to
		// mInitCar, so in add mode those values must come from the model picker.
		if (null != mInitCar) {
			mCarInfo = mInitCar;
		}
		String carNum = settingCarNum.getText().toString();
		mUserDao = new UserCarInfoDao(getApplicationContext());
		mCarInfo = new UserCarInfo();
		mCarInfo.mCarNumber = carNum;
		// A new car starts with violation count "-1"; edited cars leave this field unset.
		if(mInitCar == null)mCarInfo.mWeizhangCount = "-1";
		mCarInfo.mCarLoc = settingCarLoc.getText().toString();
        // Only the credential pair chosen by tag is copied from the two fields; the other pairs
        // stay unset on the new record.
        switch (tag) {
        case 0:
            mCarInfo.ecode = settingCarEngineNum.getText().toString();
            mCarInfo.vcode= settingCarChejiaNum.getText().toString();
            break;
        case 1:
            mCarInfo.owner = settingCarEngineNum.getText().toString();
            mCarInfo.pwd = settingCarChejiaNum.getText().toString();
            break;
        case 2:
            mCarInfo.tianjinguname = settingCarEngineNum.getText().toString();
            mCarInfo.tianjingpwd = settingCarChejiaNum.getText().toString();
            break;
        case 3:
            mCarInfo.jinanuname = settingCarEngineNum.getText().toString();
            mCarInfo.jinanpwd = settingCarChejiaNum.getText().toString();
            break;
        }

		mCarInfo.mCarName = settingCarType.getText().toString();
		mCarInfo.setmCarInsuranceTxt(settingInsurance.getText().toString());
		mCarInfo.setmCarTraff(settingCarTraff.getText().toString());

		// The vehicle class is stored as "01" for the second choice in mCarType4Short and as "02"
		// otherwise.
		if (settingCarTypeTxt.getText().toString().equals("大型车")) {
			mCarInfo.setmUserCarType("01");
		} else {
			mCarInfo.setmUserCarType("02");
		}
		
		// Resolving the city by name also gives its English name. An unknown city leaves that
		// field unset.
		String cityname = settingCarTraff.getText().toString();
		if (!TextUtils.isEmpty(cityname)) {
			mCity = this.getTrafficCity(cityname);
			if (mCity != null) {
				mCarInfo.setmCarTraffEng(mCity.EngName);
			}
		}
		if (!TextUtils.isEmpty(mCarTypeTxt)) {
			mCarInfo.mCarType = mCarTypeTxt;
		} else {
			mCarInfo.mCarType = mInitCar.mCarType;
		}
		if (!TextUtils.isEmpty(mCarId)) {
			mCarInfo.setmCarId(mCarId);
		} else {
			mCarInfo.setmCarId(mInitCar.mCarId);
		}
		if (!TextUtils.isEmpty(mSerialId)) {
			mCarInfo.setmSerialId(mSerialId);
		} else {
			mCarInfo.setmSerialId(mInitCar.mSerialId);
		}
		if (!TextUtils.isEmpty(mSerialName)) {
			mCarInfo.setSerialName(mSerialName);
		} else if(!TextUtils.isEmpty(mInitCar.serialName)){
			mCarInfo.setSerialName(mInitCar.serialName);
		}
		
		// The phone from the picker wins; otherwise the edited car's phone is kept. The edited
		// car's u_date is also carried over.
		if (!TextUtils.isEmpty(carInsuranceTel)) {
			mCarInfo.setmCarInsuranceTel(carInsuranceTel);
		} else if (mInitCar != null
				&& !TextUtils.isEmpty(mInitCar.mCarInsuranceTel)) {
			mCarInfo.setmCarInsuranceTel(mInitCar.mCarInsuranceTel);
		}
		if (mInitCar != null && !TextUtils.isEmpty(mInitCar.u_date)) {
			mCarInfo.u_date = mInitCar.u_date;
		}

		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		// 插入或者更新历史记录
		HistoryCity historyCity = new HistoryCity();
		if (!TextUtils.isEmpty(mCarInfo.mCarTraff)) { 
			com.drarono.carhousekeeper.model.WeiZhangCity.CityItem myCity = mWeizhangCityDao
					.getWeizhangCityByCityName(mCarInfo.mCarTraff);
			if (myCity != null) {
			historyCity.CityID = myCity.CityID;
			historyCity.CityName = myCity.CityName;
			historyCity.apikey = myCity.apikey;
			long currentMills = System.currentTimeMillis();
			historyCity.date = String.valueOf(currentMills);
			//默认违章提醒
			if (myCity.remaind == 1) {
				// The reminder comes from the city's remaind flag: 1 turns it on, and any other
				// value stores -1. With no resolved city, historyCity stays empty and no reminder
				// is set.
				mCarInfo.setRemind(1);
			} else {
				mCarInfo.setRemind(-1);
			}
			}
		}
		if (null != mInitCar) {

			// Same prefix and number: update the row by its id, then insert a history-city row or
			// refresh only the date of the existing one.
			if (mCarInfo.mCarLoc.equals(mInitCar.mCarLoc)
					&& mCarInfo.mCarNumber.equals(mInitCar.mCarNumber)) {
				// 编辑爱车时，车牌号不变，则直接更新车信息
				mCarInfo.setId(mInitCar.getId());
				update(mCarInfo);
				
				HistoryCity hisCity = mDao.queryHistoryCity(mCarInfo.mCarLoc, mCarInfo.mCarNumber, mCarInfo.mCarTraff);
				if(hisCity==null){
					historyCity.loc = mCarInfo.mCarLoc;
					historyCity.carnumber = mCarInfo.mCarNumber;
					mDao.insertHistoryCity(historyCity);
				}else{
				    // 仅更新违章查询时间
				    hisCity.date = historyCity.date;
					mDao.updateHistory(hisCity);
				}
		
			} else {
				// 编辑爱车时，车牌号修改，则需添加记录，并且对原纪录做删除处理，设置syncflag
				mCarInfo.setId(mInitCar.getId());
				// Changed plate: the existing row id gets the new data, and a copy of the old car
				// with sync flag -1 is inserted so it is marked for deletion. A new history-city
				// row is also added.
				update(mCarInfo);
				mInitCar.setSyncFlag(-1);
				mInitCar.syncFlag = -1;
				list.add(mInitCar);
				mUserDao.insertCarInfo(list);

				historyCity.loc = mCarInfo.mCarLoc;
				historyCity.carnumber = mCarInfo.mCarNumber;

				mDao.insertHistoryCity(historyCity);
			}

		} else {
			// 添加爱车时，直接添加
			list.add(mCarInfo);
			mUserDao.insertCarInfo(list);

			historyCity.loc = mCarInfo.mCarLoc;
			historyCity.carnumber = mCarInfo.mCarNumber;

			mDao.insertHistoryCity(historyCity);
			// Only adding a car schedules the notification and number-limit alarms.
			AlarmReceiver.setNotificationAlarm(this);
			LimitReceiver.setLimitNumNotificationAlarm(this);
		}

	}

	/**
	 * Resets the sync flag to 0 and writes all columns to the row with the record's id.
	 */
	private void update(UserCarInfo info) {
		info.setSyncFlag(0);
		ContentValues valuse = info.getContentValues();
		if (null == mUserDao)
			mUserDao = new UserCarInfoDao(getApplicationContext());
		mUserDao.updateById(String.valueOf(info.getId()), valuse);
	}

	/**
	 * Marks the car for deletion by plate, removes its notice by prefix plus plate, then asks
	 * SyncUtils to push deletions.
	 */
	private void delete(String carNumber, String loc) {
		if (null == mUserDao) {
			mUserDao = new UserCarInfoDao(getApplicationContext());
		}
		mUserDao.setSyncTagDelete(carNumber);

		if (null == noticeDao) {
			noticeDao = new HouseKeeperNoticeDao(getApplicationContext());
		}
		noticeDao.deleteById(loc + carNumber);
		syncTool.deleteUserCar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// 502 reuses the static city, 300 reads the city picker's city_name, and 101 reads the
		// insurance company's name and phone. Other codes and a null data Intent are ignored.
		case 502:
			if (!TextUtils.isEmpty(trafficCity)) {
				settingCarTraff.setText(trafficCity);
				setEdit(trafficCity);
			}
			break;
		case 300:
			if (null != data) {
				trafficCity = data.getStringExtra("city_name");
				if (!TextUtils.isEmpty(trafficCity)) {
					settingCarTraff.setText(trafficCity);
					setEdit(trafficCity);
				}
			}
			break;
		case 101:
			if (null != data) {
				carInsurance = data.getStringExtra("company_name");
				carInsuranceTel = data.getStringExtra("company_tel");
				if (!TextUtils.isEmpty(carInsurance)) {
					settingInsurance.setText(carInsurance);
				}
			}
			break;

		default:
			break;
		}
	}

	private void showDeleteDialog() {
		// The dialog is built once and reused on each tap.
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(this)
					.setTitle("删除车辆信息")
					.setMessage("确定删除车辆信息")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								    MobclickAgent.onEvent(CarSettingActivity.this, "card-edit-delete-click");
									// The car list is read before deleting, so its size still
									// includes the car being removed.
									ArrayList<UserCarInfo> list = mUserDao.queryAllCarInfo();
									delete(carNum, mProvinceName4Short);
									
									Intent intent = new Intent(CarSettingActivity.this, MainActivity.class);
									intent.putExtra("weizhang_update", "expense");
									  
									int index = PreferenceTool.get("index", 0);
									// Adjusts the saved page index when more than one car existed
									// and the index is above 0. With 3 cars, index 1 stays 1,
									// while index 2 (the last) resets to 0.
									if(!ListUtils.isEmpty(list) && list.size() > 1 && index > 0){
										//当前页面index > 0,不是最后一页
										if(index != list.size() - 1){
											PreferenceTool.put("index", index);
											PreferenceTool.commit();
										}else{
											PreferenceTool.put("index", 0);
											PreferenceTool.commit();
										}
									}
									startActivity(intent);
									finish();
								}
							}).create();
		}
		mDialog.show();
	}

	/**
	 * Selecting a prefix updates the field and mCityIndex, so the dialog marks that prefix next
	 * time.
	 */
	private void showCityChoose() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(mProvinces4Short, mCityIndex,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mProvinceName4Short = mProvinces4Short[which];
						mCityIndex = which;
						settingCarLoc.setText(mProvinceName4Short);
						dialog.dismiss();
					}
				});
		builder.setTitle("可选城市");
		builder.show();
	}

	/**
	 * Tracks the class through mCarIndex, and save() reads the label text.
	 */
	private void showCarTypeChoose() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(mCarType4Short, mCarIndex,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mCarTypeShort = mCarType4Short[which];
						mCarIndex = which;
						settingCarTypeTxt.setText(mCarTypeShort);
						dialog.dismiss();

					}
				});
		builder.setTitle("可选车辆类型");
		builder.show();
	}

	@Override
	public void finish() {
		CarSettingActivity.carNum = null;
		CarSettingActivity.trafficCity = null;
		super.finish();
	}
}
