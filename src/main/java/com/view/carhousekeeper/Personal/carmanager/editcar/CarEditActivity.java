/*
 * Lets the user create or edit one car. initData reads a Car from JSON in the launching intent, or
 * starts a new empty Car when none arrives. initView binds the widgets and fills them for an
 * existing car. Model, plate prefix, photo and purchase date come back from child activities or
 * the date dialog and are written into mCar as they arrive. onCommit copies the text fields into
 * mCar, asks the presenter about conflicts and validity, then adds or edits, first asking for
 * confirmation when identifying fields changed. The save button stays disabled until a result
 * callback or a declined confirmation re-enables it.
 */
package com.view.carhousekeeper.Personal.carmanager.editcar;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.engine.bean.home.Car;
import com.engine.pub.MD5;
import com.google.gson.Gson;
import com.view.carhousekeeper.Personal.carmanager.selectcar.SelectCarActivity;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.pub.BaseFun;
import com.view.utils.IntentUtils;
import com.view.utils.UserHeadPicActivity;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class CarEditActivity extends BaseActivity<CarEditContract.View, CarEditPresenter> implements CarEditContract.View {
  private Car mCar;

  /**
   * Request codes for child activities; model selection uses the literal 10100 instead.
   */
  private static final int UPDATE_CAR_PIC         = 0;
  private static final int UPDATE_CAR_PREFIX_NUM = 1;

  /**
   * Intent extra key whose value is the car serialized as JSON.
   */
  public static String CAR_INFO = "car_info";

  private ImageView im_car_pic      ;
  private TextView  tv_chexing      ;
  private TextView  tv_carid_prefix ;
  private EditText  ed_carid_num    ;
  private EditText  ed_chejia_num   ;
  private EditText  ed_fadongji_num ;
  private EditText  ed_miles        ;
  private TextView  tv_buytime      ;
  private TextView  ic_default_car  ;
  private TextView  tv_save         ;


  /**
   * MD5 of series id, car id, prefix, plate and engine id taken at load time; it stays empty for a
   * new car or when plate or engine id was empty.
   */
  private String carbusinessID="";
  /**
   * Current date as yyyy-MM-dd, set in initData and used to reject future purchase dates.
   */
  private String today;
  /**
   * Builds a zero-padded date so the string comparison with today orders correctly, e.g.
   * monthOfYear 2 and dayOfMonth 7 give "-03-07".
   */
  private DatePickerDialog.OnDateSetListener mDatasetor = new DatePickerDialog.OnDateSetListener() {
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		int cp = today.compareTo(year+"-"+(monthOfYear+1 >= 10?monthOfYear+1:"0"+(monthOfYear+1))
				+"-"+(dayOfMonth >= 10?dayOfMonth:"0"+dayOfMonth));
		// A negative result means the picked date is after today, so the purchase time falls back
		// to today. The accepted branch stores the unpadded form, e.g. "-3-7".
		if(cp<0)
		{
			 Utils.setText(tv_buytime,"购车时间："+ today, "购车时间");
			 mCar.setBuycartime(today);
			 BaseFun.makeToast(getApplicationContext(), "购车时间不应该大于当前日期");
		}else{
			Utils.setText(tv_buytime,"购车时间："+ year+"-"+(monthOfYear+1)+"-"+dayOfMonth, "购车时间");
			mCar.setBuycartime(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
		}
	}
  };
  
  
  /**
   * Accepts only ASCII letters, digits and hyphens; the watcher below only warns and leaves the
   * typed text in place.
   */
  Pattern p = Pattern.compile("^[A-Za-z0-9-]+$");  
  private TextWatcher mTextWatcher = new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Empty text is allowed without a warning so clearing a field stays silent.
		if(TextUtils.isEmpty(s))return;
		if(!p.matcher(s).matches()){
			BaseFun.makeToast(getApplicationContext(), "只允许输入数字和字母!");
		}
	}
  };
  /**
   * Decided in initData; selects add versus edit on commit and whether initView fills the fields.
   */
  private boolean isNewCar = true;
  @Override
  protected void onDestroy() {
  	// Swaps in an empty layout and drops view and listener references before the base class tears
  	// down.
  	setContentView(R.layout.null_layout);
  	mCar = null;
  	im_car_pic      = null;
  	tv_chexing      = null;
  	tv_carid_prefix = null;
  	ed_carid_num    = null;
  	ed_chejia_num   = null;
  	ed_fadongji_num = null;
  	ed_miles        = null;
  	tv_buytime      = null;
  	mDatasetor = null;
  	ic_default_car  = null;
  	tv_save         = null;
  	super.onDestroy();
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	setContentView(R.layout.activity_car_edit);
  	// initData must run first because initView reads isNewCar and mCar.
  	initData();
  	initView();
  }

  @Override
  protected void initData() {
      Intent intent = getIntent();
      String vCarinfo = IntentUtils.getStringExtra(intent, CAR_INFO);
      Gson vGson = new Gson();
      // A null result means no car was passed, which is treated as creating a new car.
      mCar = vGson.fromJson(vCarinfo, Car.class);
      if (mCar == null) 
      {
          mCar = new Car();
          isNewCar = true;
          carbusinessID = "";
      }
      else 
      {
      	isNewCar = false;
      	// Both fields are checked first because the hash upper-cases them and would fail on null.
      	if(!TextUtils.isEmpty(mCar.getPlatenumber()) && !TextUtils.isEmpty(mCar.getEngineid()))
      	{
      		// fingerprint of the identifying fields, compared on commit to detect changes
      		carbusinessID = MD5.getMD5(mCar.getSerialid()+mCar.getCarid()+ mCar.getPrefixname() +mCar.getPlatenumber().toUpperCase() + mCar.getEngineid().toUpperCase());
      	}
      }
      SimpleDateFormat sDateFormat    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      // Keeps only the date part of the formatted timestamp.
      today = (sDateFormat.format(new Date())).split(" ")[0]; // 当期日期
  }

  @Override
  protected void initView() {
      setTitle("编辑车辆信息");
      ic_default_car  = (TextView)  findViewById(R.id.ic_default_car );
      im_car_pic      = (ImageView) findViewById(R.id.im_car_pic);
      tv_chexing      = (TextView)  findViewById(R.id.tv_chexing);
      tv_carid_prefix = (TextView)  findViewById(R.id.tv_carid_prefix);
      tv_buytime      = (TextView)  findViewById(R.id.tv_buytime);
      ed_carid_num    = (EditText)  findViewById(R.id.ed_carid_num);
      // The same watcher serves the plate, frame and engine fields; mileage is not watched.
      ed_carid_num.addTextChangedListener(mTextWatcher );
      ed_chejia_num   = (EditText)  findViewById(R.id.ed_chejia_num );
      ed_chejia_num.addTextChangedListener(mTextWatcher );
      ed_fadongji_num = (EditText)  findViewById(R.id.ed_fadongji_num);
      ed_fadongji_num.addTextChangedListener(mTextWatcher );
      ed_miles        = (EditText)  findViewById(R.id.ed_miles);
      tv_save         = (TextView)  findViewById(R.id.tv_save);
      if (!isNewCar)
      {
          showCarInfo(mCar);
      }
      
      // The presenter hides the default-car badge when this user has no saved cars.
      mPresenter.initDefaultIcon(getUser_2().getUserid());
  }

  @Override
  protected CarEditPresenter createPresenter() {
      return new CarEditPresenter(this);
  }

  @Override
  public void showCarInfo(Car car) {
      Utils.setText(tv_chexing, TextUtils.isEmpty(car.getCarfullname()) ? "" : "车型："+car .getCarfullname(), "车型");
      Utils.setText(tv_carid_prefix, car.getPrefixname(), "京");
      Utils.setText(tv_buytime, TextUtils.isEmpty(car.getBuycartime()) ? "" : "购车时间："+car .getBuycartime(), "购车时间");
      if(!TextUtils.isEmpty(mCar.getPlatenumber()))
      Utils.setText(ed_carid_num, car.getPlatenumber().toUpperCase(),"");
      if(!TextUtils.isEmpty(mCar.getEngineid()))
      Utils.setText(ed_fadongji_num, car.getEngineid().toUpperCase(),"");
      Utils.setText(ed_miles, car.getMileage()+"", "");
      // The "set as default" badge is hidden for a car that is already the default.
      if ("Y".equals(car.getIsdefault())) 
      {
          setDefaultIconVisiablity(View.GONE);
      }
      else 
      {
          setDefaultIconVisiablity(View.VISIBLE);
      }
      if ( !TextUtils.isEmpty(car.getCarpic()) ) 
      {
      	// A picture is either a URL or Base64 image bytes, as written by the photo result below.
      	if(car.getCarpic().startsWith("http"))
      	{
      		Glide.with(this).load(car.getCarpic()).dontAnimate().placeholder(R.drawable.bg_default_car).into(im_car_pic);
      	}
      	else
      	{
      		Glide.with(this).load(Base64.decode(car.getCarpic(), Base64.DEFAULT)).dontAnimate().placeholder(R.drawable.bg_default_car).into(im_car_pic);
      	}
      }
  }
  

  public void onPhoto(View v) 
  {
      BaseFun.makeToast(this, "修改车图片");
      Intent intent = new Intent(this, UserHeadPicActivity.class);
      // Asks the picker for a 320x150 image, matching the size used when encoding the result.
      intent.putExtra("target_width", 320);
      intent.putExtra("target_height", 150);
      startActivityForResult(intent, UPDATE_CAR_PIC);
  }

  public void onChangyong(View v) 
  {
      BaseFun.makeToast(this, "设为常用车");
      // Only marks mCar locally; it is persisted on the next commit.
      mCar.setIsdefault("Y");
      v.setVisibility(View.GONE);
  }

  public void onSelectCX(View v) 
  {
      BaseFun.makeToast(this, "选择车型");
      Intent intent = new Intent(this, SelectCarActivity.class);
      startActivityForResult(intent, 10100);
  }

  public void onSelectBuytime(View v) 
  {
      String[] s = null;
      if ( mCar != null && mCar.getBuycartime() != null && !mCar.getBuycartime().trim().equals(""))
      {
          // Takes the date part before any space and splits it into year, month and day.
          s = mCar .getBuycartime().split(" ")[0] .split("-");
      }
      // Falls back to today when no stored time exists or it does not split into exactly three
      // parts.
      if (s == null || s.length != 3)
      {
          SimpleDateFormat sDateFormat    = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
          s = (sDateFormat.format(new Date())).split(" ")[0] .split("-");
      }
     
      // DatePickerDialog months are zero-based, hence the minus one.
      new DatePickerDialog(this, mDatasetor, Integer.parseInt(s[0]), Integer .parseInt(s[1]) - 1, Integer.parseInt(s[2])).show();
     
  }

  public void onCarIdPrefix(View v) 
  {
      Intent intent = new Intent(this, CarnumprefixActivity.class);
      startActivityForResult(intent, UPDATE_CAR_PREFIX_NUM);
  }

  public void onCommit(View v) 
  {
  	// Disabled to block repeat submissions until onComplete, onError, onException or the cancel
  	// choice re-enables it.
  	tv_save.setEnabled(false);
      // Must run before the conflict and validity checks so they see the edited field values.
      initCar();
      if (mPresenter.isCarConflict(getUser_2().getUserid(), mCar ))
      {
          BaseFun.showCustomSingleDialog(this, "", "已存在相同车辆，无法完成修改！", null);
          tv_save.setEnabled(true);
      }
      else
      {
          if (mPresenter.checkCar(mCar ))
          {
              if (isNewCar)
              {
                  mPresenter.add(mCar, getUser_2().getUserid());
              }
              else
              {
                  // initCar already upper-cased plate and engine id, so this hash equals the
                  // load-time one when the identifying fields are unchanged.
                  if (!carbusinessID.equals( MD5.getMD5(mCar.getSerialid()+mCar.getCarid() +mCar.getPrefixname()+mCar.getPlatenumber()+ mCar.getEngineid())))
                  {
                      BaseFun.showCustomDoubleDialog(this, "", "修改车辆信息后会造成现有车辆数据以及账本数据的不准确，是否确定修改？", "取消", "确定", new BaseFun.CustomDialogInterface() {

                          @Override
                          public void onRightProcess() {
                              mPresenter.edit(mCar, getUser_2().getUserid());
                              
                          }

                          @Override
                          public void onLeftProcess() {
                          	tv_save.setEnabled(true);
                              
                          }
                      });
                  }
                  else
                  {
                      mPresenter.edit(mCar , getUser_2().getUserid());
                      
                  }
                  
              }
          }
      }
  }

  private void initCar() 
  {
      if (mCar != null) 
      {
          // Text fields are copied upper-cased so that stored values and hashes do not depend on
          // letter case.
          mCar.setEngineid(ed_fadongji_num .getText().toString().toUpperCase());
          mCar.setPlatenumber(ed_carid_num .getText().toString().toUpperCase());
          mCar.setPrefixname(tv_carid_prefix .getText().toString());
          // Empty mileage becomes 0; non-numeric text makes Long.parseLong throw.
          if (ed_miles.getText().toString() != null && !"".equals(ed_miles .getText().toString().trim())) 
          {
              mCar.setMileage(Long.parseLong(ed_miles.getText().toString()));
          }
          else 
          {
              mCar.setMileage(0);
          }
      }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
      // Results other than RESULT_OK are ignored entirely, including the call to the superclass.
      if (resultCode == RESULT_OK)
      {
          if (data != null) 
          {
              switch (requestCode) 
              {
                  case UPDATE_CAR_PIC:
                     
                      Uri datastr = data.getData();
                      if ( datastr != null )
                      {
                    	  Glide.with(this).load(datastr).dontAnimate().placeholder(R.drawable.bg_default_car).into(im_car_pic);
                    	  // Decodes the chosen image to bytes at 320x150 and stores it Base64
                    	  // without line breaks. The bytes arrive asynchronously, so mCar's
                    	  // picture changes only once onResourceReady runs.
                    	  Glide.with(this).load(datastr).asBitmap().toBytes().into(new SimpleTarget<byte[]>(320, 150){

								@Override
								public void onResourceReady(
										byte[] bytes,
										GlideAnimation<? super byte[]> glideAnimation) {
									String base64Data = Base64.encodeToString(bytes, Base64.NO_WRAP);
									mCar.setCarpic(base64Data);
								}
                    		});
                      }
                      
                      break;
                  case UPDATE_CAR_PREFIX_NUM:
                      String num = IntentUtils.getStringExtra(data, CarnumprefixActivity.CAR_PREFIX_NUM);
                      if(num!=null){
                          tv_carid_prefix .setText(num);
                      }
                      break;
                  case 10100:
                      finishActivity(10100);
                      String carString = IntentUtils.getStringExtra(data, "select_car");
                      
                      if (carString != null)
                      {
                          Gson gson = new Gson();
                          Car vcar = gson.fromJson(carString, Car.class);
                          // The full name concatenates the model's full, series and car names.
                          mCar.setCarfullname(vcar.getCarfullname() +vcar.getSerialname() +vcar.getCarname());
                          mCar.setSerialname(vcar.getSerialname()); // 设置系列名称[马自达M6]
                          mCar.setCarname(vcar.getCarname()); // 设置 车款四轮驱动
                          mCar.setSerialid(vcar.getSerialid()); // 设置车系id
                          mCar.setCarid(vcar.getCarid());  // 设置车款id
                          // Picking a model replaces any custom photo with the model's picture.
                          mCar.setCarpic(vcar.getCarpic());
                          Glide.with(this).load(vcar.getCarpic()).dontAnimate().placeholder(R.drawable.bg_default_car).into(im_car_pic);
                          Utils.setText(tv_chexing, "车型：" + mCar .getCarfullname(), "车型");
                      }
                      break;
              }
          }
          super.onActivityResult(requestCode, resultCode, data);
      }
  }

	@Override
	public void onComplete(int taskid) 
	{
		// Returns the car's usercarid to the caller with RESULT_OK and closes the screen.
		tv_save.setEnabled(true);
		if(mCar!=null)
	  {
			Intent data = new Intent();
			data.putExtra("usercarid", mCar.getUsercarid());
			setResult(RESULT_OK,data);
	  }
	  this.finish();
	}



	@Override
	public void onError(String err) {
		tv_save.setEnabled(true);
		super.onError(err);
	}
	@Override
	public void onException(String ecxception) {
		tv_save.setEnabled(true);
		super.onException(ecxception);
	}
	@Override
	public void setDefaultIconVisiablity(int visiable) {
		this.ic_default_car.setVisibility(visiable);
	}

}
