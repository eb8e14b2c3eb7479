/*
 * Runs a booking form for one car. The launching intent supplies the car, the dealer id and the
 * city id, and the car's cover image is fetched and shown. The user enters name, mobile, mileage,
 * purchase date and an optional note. On submit the fields are checked in order, a signed query
 * string is sent as a GET through GsonRequest, and the Order reply chooses between the error
 * dialog and the success dialog. A delayed Handler message closes the success dialog three seconds
 * later, and the dialog's dismiss listener then finishes the activity.
 */
package com.drarono.carhousekeeper.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.data.CarImageRequest;
import com.drarono.carhousekeeper.data.GsonRequest;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.CarImage;
import com.drarono.carhousekeeper.model.Order;
import com.drarono.carhousekeeper.model.OrederInfo;
import com.drarono.carhousekeeper.util.DebugLog;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.NetworkHelper;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.net.MD5Sign;
import com.drarono.carhousekeeper.vendor.DealerApi;
import com.drarono.template.commonlib.utils.NetworkHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

/**
 * @ClassName: OnlineBookActivity
 * @Description: 在线预约页面
 */
public class OnlineBookActivity extends BaseActivity implements View.OnClickListener {
	
	/** 信息提示框 */
	private Dialog alertDialog;
	/**提示信息*/
	private TextView alertInfo;
	/**车型图片*/
	private ImageView ivCarImage;
	/**车型名称*/
	private TextView carName;
	/**用户名*/
	private EditText etUserName;
	/**电话号码*/
	private EditText etMobileNum;
	/**已行驶里程*/
	private EditText etMileage;
	/**购买日期*/
	private TextView etBuyTime;
	/**补充说明*/
	private EditText etSupplement;
	/**提交订单按钮*/
	private Button mSubmit;
	/**车型的id*/
	private String mCarId;
	private DatePickerDialog dialog;
	/**经销商的id*/
	private int mDealerId;
	/**城市的id*/
	private String cityId;
	/**提交成功提示框*/
	private Dialog subDialog;

    /**
     * Any message dismisses the success dialog if it is showing. showSubDialog posts the only such
     * message, so dismissing here also triggers finish() through the listener set in initDialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (subDialog != null && subDialog.isShowing()){
                subDialog.dismiss();
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_book);
		setTitle("在线预约");
		ivCarImage = (ImageView) findViewById(R.id.iv_car);
		carName = (TextView) findViewById(R.id.tv_car_name);
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etMobileNum = (EditText) findViewById(R.id.et_mobile);
		etMileage = (EditText) findViewById(R.id.et_mileage);
		etSupplement = (EditText) findViewById(R.id.et_supplement);
		mSubmit = (Button) findViewById(R.id.bt_submit);
		mSubmit.setOnClickListener(this);
		etBuyTime = (TextView) findViewById(R.id.et_buy_time);
		etBuyTime.setOnClickListener(this);
		// initView runs after the views are bound because its image callback writes to ivCarImage
		// and initDialog's date listener writes to etBuyTime.
		initView();
	}

	/**
	 * 初始化图片
	 */
	private void initView() {
		// The dialogs are built first so they exist before any click or response can show them.
		initDialog();
		FinalBitmap bitmapManager = KeeperApp.getInstance().getBitmapManager();
		Intent intent = getIntent();
		if (intent!=null){
			// When the car extra is missing, the dealer and city ids are still read, but mCarId
			// stays null and no image request is made.
			UserCarInfo mCarInfo = (UserCarInfo) intent.getSerializableExtra("usercarinfo");
			//获取到经销商的id
			mDealerId = intent.getIntExtra("dealerid", 0);
			//获取到城市的id
			cityId = intent.getStringExtra("cityid");
			if (mCarInfo!=null){
			//获取车型id来请求此车型对应的图片
				mCarId = mCarInfo.getmCarId();
				String carImageUrl = DealerApi.getCarImage(mCarInfo.getmSerialId());
				carName.setText(mCarInfo.getmCarName());
				CarImageRequest<CarImage> gsonRequest = new CarImageRequest<CarImage>(carImageUrl, new Response.Listener<List<CarImage>>() {

					@Override
					public void onResponse(List<CarImage> carImages) {
						String picUrl = "";
						// Only the first image is used, and an empty or null list leaves the image
						// view as laid out. The cover photo is preferred over the picture, and in
						// either URL each "{0}" is replaced with "1" before display.
						if (!ListUtils.isEmpty(carImages)){
							CarImage carImage = carImages.get(0);
							String coverPhoto = carImage.getCoverPhoto();
							String picture = carImage.getPicture();
							if (!TextUtils.isEmpty(coverPhoto)){
								picUrl = coverPhoto.replace("{0}", "1");
								bitmapManager.display(ivCarImage, picUrl);
							}else if (!TextUtils.isEmpty(picture)){
								picUrl = picture.replace("{0}", "1");
								bitmapManager.display(ivCarImage, picUrl);
							}
							
						}
					}
				}, errorListener());
				executeRequest(gsonRequest);
			}
		}
		
		
	}

	/**
	 * 初始化提示框
	 */
	private void initDialog() {
		// The success dialog can't be cancelled by back or by an outside touch, so it closes only
		// through the delayed handler message, and closing it ends the activity.
		subDialog = new Dialog(mContext, R.style.dialog_book_success);
		subDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		subDialog.setContentView(R.layout.dialog_submit_success);
		subDialog.setCancelable(false);
		subDialog.setCanceledOnTouchOutside(false);
		subDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
                finish();
			}
		});
		
		// The error dialog reuses the success layout but shows its OK button and can be dismissed
		// freely. alertInfo is the text view that each validation or response failure writes to
		// before show().
		alertDialog = new Dialog(mContext, R.style.dialog_book_success);
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		LayoutInflater inflater = ToolBox.getLayoutInflater();
		View inflate = inflater.inflate(R.layout.dialog_submit_success, null);
		alertDialog.setContentView(inflate);
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertInfo = (TextView) inflate.findViewById(R.id.tv_alert);
		Button bt = (Button) inflate.findViewById(R.id.bt_ok);
		bt.setVisibility(View.VISIBLE);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		//日期选择初始化
		Calendar calendar = Calendar.getInstance();
		dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based like Calendar.MONTH, so it passes straight through,
				// and the "MM" pattern prints it one-based.
				calendar.set(year, monthOfYear, dayOfMonth);
				Date time = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
				String format = sdf.format(time);
				etBuyTime.setText(format);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 各个按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_buy_time:
			//选择日期
			ToolBox.showDialog(activity, dialog);
			break;
		case R.id.bt_submit:
			//点击提交
			if (NetworkHelpers.isNetworkAvailable(mContext)){
				// The progress bar is shown before validation, so every failing check below must
				// dismiss it before breaking out.
				showProgressBar();
				String userName = etUserName.getText().toString();
				String mobile = etMobileNum.getText().toString();
				String mileage = etMileage.getText().toString();
				String buyTime = etBuyTime.getText().toString();
				String supplement = etSupplement.getText().toString();
				//用户名无效提示
				if (TextUtils.isEmpty(userName)){
					alertInfo.setText("用户名不能为空!");
					alertDialog.show();
					dismissProgressBar();
					break;
				}
				//手机号格式错误提示
				if (TextUtils.isEmpty(mobile) || !ToolBox.isMobileNO(mobile)){
					alertInfo.setText("手机号码不能为空或者格式不正确!");
					alertDialog.show();
					dismissProgressBar();
					break;
				}
				//里程数无效提示
				if (TextUtils.isEmpty(mileage) || parseMileage(mileage)<=0){
					alertInfo.setText("里程数不能为空!");
					alertDialog.show();
					dismissProgressBar();
					break;
				}
				//购买时间为空提示
				if (TextUtils.isEmpty(buyTime)){
					alertInfo.setText("购买时间不能为空!");
					alertDialog.show();
					dismissProgressBar();
					break;
				}
				//拼接提交到的数据的URL
				StringBuilder sb = new StringBuilder();
				sb.append("?method=bit.dealer.maintenanceorder&sourceid=71");
				sb.append("&carid=").append(mCarId);
				sb.append("&dealerid=").append(mDealerId);
				sb.append("&cityid=").append(cityId);
				sb.append("&uname=").append(NetworkHelper.encode(userName));
				sb.append("&umobile=").append(mobile);
				sb.append("&usedmiles=").append(mileage);
				sb.append("&buydate=").append(NetworkHelper.encode(buyTime));
				if (!TextUtils.isEmpty(supplement)){
					sb.append("&remark=").append(NetworkHelper.encode(supplement));
				}
				//生成签名消息
				String sign = MD5Sign.MD5Sign(sb.toString());
				//补全URL
				sb.append("&sign=").append(sign);
				String stringURL = "http://api.carkeeper.example/dealer/api.ashx".concat(sb.toString());
				GsonRequest<Order> request = new GsonRequest<Order>(stringURL, Order.class, new Response.Listener<Order>() {

					@Override
					public void onResponse(Order order) {
						dismissProgressBar();
						if (order!=null){
							int status = order.getStatus();//获取状态
							//判断请求状态是否为成功
							if (status==2){
								List<OrederInfo> data = order.getData();
								//判断返回结构是否能解析到数据
								if (!ListUtils.isEmpty(data)){
									OrederInfo orederInfo = data.get(0);
									int orderId = orederInfo.getOrderId();
									//orderId大于0或为-5时视为成功,否则提示错误信息
									if (orderId>0){
										showSubDialog();
									}else if (orderId == -5){
									    showSubDialog();
									} else{
										alertInfo.setText("订单提交失败!");
										alertDialog.show();
										DebugLog.e(orederInfo.getMessage());
									}
									
								}else{
									alertInfo.setText("订单提交失败!");
									alertDialog.show();
								}
							}else{//状态不成功,也提示错误信息
								alertInfo.setText("订单提交失败!");
								alertDialog.show();
							}
						}else{//没有解析到数据提示错误信息
							alertInfo.setText("订单提交失败!");
							alertDialog.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse errors show the Volley message as a toast, falling back
						// to the failure text when that message is null.
						dismissProgressBar();
						ToastUtils.showShort(error.getMessage() != null ? error.getMessage() : "订单提交失败!");
					}
				});
				executeRequest(request);
			}else{
				ToastUtils.showNetErr();
			}
			break;

		default:
			break;
		}
	}

	/**显示在线预约的提示框*/
	private void showSubDialog() {
		subDialog.show();
		// Dropping any pending message restarts the three-second timer, so a repeat success keeps
		// the dialog up for a full three seconds from now.
		if (handler.hasMessages(1001)){
			handler.removeMessages(1001);
		}
		handler.sendEmptyMessageDelayed(1001, 3000);
	}

	/**解析里程数,无法解析时返回-1*/
	private int parseMileage(String mileage) {
		try {
			return Integer.parseInt(mileage);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

}
