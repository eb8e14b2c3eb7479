/*
 * Signs a user in, then syncs their data and moves on to the next screen. onClick checks the
 * fields, shows a progress dialog that cannot be cancelled, and calls AccountController.login.
 * UserLogin branches on the returned status, and on success UserInfoCallBack passes the user id to
 * loginSuccess. That starts push and the reminder broadcasts, then runs a chain of callbacks: car
 * info is uploaded then downloaded, then expenses are uploaded then downloaded. The chain ends in
 * goToActivity, after the expense download or through handleSyncErr; goToActivity picks the next
 * screen from the fromintent argument and finishes the host. mIsVCode and mVCodeId carry captcha
 * state from one login attempt to the next.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragment;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.MyAskAndQuestionsActivity;
import com.drarono.carhousekeeper.activity.QuestFragmentActivity;
import com.drarono.carhousekeeper.activity.UserFragmentActivity;
import com.drarono.carhousekeeper.activity.UserInfoActivity;
import com.drarono.carhousekeeper.controller.AccountController;
import com.drarono.carhousekeeper.controller.GetViolationcitiesCityController;
import com.drarono.carhousekeeper.controller.SyncController;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.UserExpenseDao;
import com.drarono.carhousekeeper.db.model.BbsUserModel;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.db.model.UserLoginModel;
import com.drarono.carhousekeeper.db.model.ValidateCodeModel;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.interfaces.OnClickCallBack;
import com.drarono.carhousekeeper.interfaces.TaskManager;
import com.drarono.carhousekeeper.model.SyncUserExpense;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.model.WeizhangProvince;
import com.drarono.carhousekeeper.push.PushUtils;
import com.drarono.carhousekeeper.receiver.AlarmReceiver;
import com.drarono.carhousekeeper.receiver.LimitReceiver;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.ExpenseTools;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.SyncUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;
import com.drarono.carhousekeeper.util.WeizhangUtils;
import com.drarono.carhousekeeper.widget.AskTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener
{
	private EditText mUserNameEdt;
	private EditText mUserPassEdt;
	private View mVCardView;
	private EditText mVCodeEdt;
	private ImageView mVCodeImageView;
	private TextView mResetPwd;
	private Button mLoginBtn;
	/**
	 * Set by ValidateCodeCallBack and passed to the captcha form of login together with the typed
	 * code.
	 */
	private String mVCodeId;
	/**
	 * Value of the fromintent argument; goToActivity compares it with "login", "asknet" and
	 * "answerandquestion" to choose the next screen.
	 */
	private String mPointTo;
	private String mPassword;
	private String mUsername;
	private ProgressDialog mProgressDialog;
	private AskTitleView mAskTitleView;
	/**
	 * Only the constructor sets this false, so once a captcha is requested it stays required for
	 * this fragment instance; it makes validate() demand a code and makes onClick use the captcha
	 * login call.
	 */
	private boolean mIsVCode;
	private SyncUtils syncTool;
	/**
	 * Status that the first element of an upload or download reply must carry for that sync step
	 * to count as a success.
	 */
	public static final int SUCCESS = 2;
	private KeeperApp bitApp;

	private UserExpenseDao mExpenseDao;
	private UserCarInfoDao dao;
	private Button mRegiterBtn;
	/**
	 * Inner callback classes use self because inside them this is the callback, while the
	 * controllers need the fragment as a TaskManager.
	 */
	private TaskManager self = this;


	public LoginFragment() {
		mVCodeId = "";
		mIsVCode = false;
		bitApp = KeeperApp.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		ToolBox.showImputMethod(getActivity());
		return inflater.inflate(R.layout.view_login, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		syncTool = new SyncUtils(mContext);
		dao = new UserCarInfoDao(mContext);
		mExpenseDao = new UserExpenseDao(mContext);
	}

	@Override
	public void initView()
	{
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		mRegiterBtn = (Button) findViewById(R.id.login_register);
		mResetPwd = (TextView) findViewById(R.id.resetPwdBtn);

		// Registration is offered through the title bar's right button, so the register button in
		// the layout is hidden, and onClick has no case for it.
		mRegiterBtn.setVisibility(View.GONE);
		mAskTitleView = (AskTitleView)getActivity().findViewById(R.id.title_view);
		mAskTitleView.setRightBtn("注册", new OnClickCallBack()
		{
			@Override
			public void onClick()
			{
				MobclickAgent.onEvent(getActivity(), "Center_login_register");
				Intent i = new Intent(getActivity(), UserFragmentActivity.class);
				// Layout type 2 goes with this register button; NormalQuestFragment passes 1 when
				// it sends a user here to log in.
				i.putExtra("user_layout_type", 2);
				startActivity(i);
			}

			@Override
			public void onCancel()
			{

			}
		});
		mUserNameEdt = (EditText) findViewById(R.id.txt_username);
		mUserPassEdt = (EditText) findViewById(R.id.txt_password);
		mVCardView = findViewById(R.id.vcode);
		mVCodeEdt = (EditText) findViewById(R.id.edittext_vcode);
		mVCodeImageView = (ImageView) findViewById(R.id.vcode_image);

	}

	@Override
	public void initData()
	{
		// Needs fragment arguments; on the asknet route goToActivity also reads queststr from
		// them.
		mPointTo = getArguments().getString("fromintent");
	}

	@Override
	public void initNetData()
	{
	}

	@Override
	public void setEventListener()
	{
		mLoginBtn.setOnClickListener(this);
		mResetPwd.setOnClickListener(this);
		mVCodeImageView.setOnClickListener(this);
		mRegiterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.vcode_image:// 加载验证码
			// Tapping the image loads a fresh captcha, and from then on login requires the code.
			mIsVCode = true;
			AccountController.getValidateCodeImage(self,
					new ValidateCodeCallBack());
			break;
		case R.id.loginBtn:
			MobclickAgent.onEvent(getActivity(), "Center_login_submit");

			mUsername = mUserNameEdt.getText().toString();
			mPassword = mUserPassEdt.getText().toString();

			// validate() returns null when the input is acceptable, otherwise the message to show.
			String validateString = validate();
			if (validateString != null)
			{
				Toast.makeText(getApplicationContext(), validateString,
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				ToolBox.hideSoftKeyBoard(getActivity());
				// A new dialog is made for each attempt. It stays up until a status branch, the
				// user-info step or the sync chain calls dismissProgress.
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage("登录中，请稍候...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				// Once a captcha is in play, the id of the shown image and the typed code are sent
				// with the credentials.
				if (mIsVCode)
				{
					AccountController.login(this, new UserLogin(), mUsername,
							mPassword, mVCodeId, mVCodeEdt.getText().toString());
				}
				else
				{
					AccountController.login(this, new UserLogin(), mUsername,
							mPassword);
				}
			}
			break;
		case R.id.resetPwdBtn:
			MobclickAgent.onEvent(getActivity(), "Center_login_forget");

			((UserFragmentActivity) getActivity())
					.changeFragmentToRetrievePwd();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证登录输入 ret:为null表示登陆信息填写正确，不为Null表示填写错误，ret的内容为错误信息
	 * 
	 * @return
	 */
	private String validate()
	{
		// Checks run in the order username, password, captcha, and ret keeps only the first
		// failure; with both fields empty the username message is returned.
		String ret = null;

		String username = mUserNameEdt.getText().toString();

		if (username == null || username.equals("") && ret == null)
		{
			ret = "用户名不能为空";
		}

		String pwd = mUserPassEdt.getText().toString();
		if (pwd == null || pwd.equals(""))
		{
			if (ret == null)
			{
				ret = "密码不能为空";
			}
		}

		// The captcha field is checked only after a captcha has been requested.
		if (mIsVCode)
		{
			String vcode = mVCodeEdt.getText().toString();
			if (vcode == null || vcode.equals(""))
			{
				if (ret == null)
				{
					ret = "请输入验证码";
				}
			}
		}

		return ret;
	}

	class UserLogin implements HttpCallBack<UserLoginModel>
	{
		@Override
		public void onReceive(UserLoginModel user, int state)
		{
			// A null model is shown as a network error.
			if (user != null)
			{
				// Status 1 shows the server's failure message, 2 loads the profile to continue, -2
				// reveals the captcha row and loads an image, and -3 opens the activation screen
				// with the entered credentials; any other value takes no branch.
				switch (user.getStatus())
				{
				case 1:
					dismissProgress();
					Toast.makeText(getApplicationContext(), "登录失败" + user.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// The dialog is left showing here; the sync chain dismisses it later.
					AccountController.getUserInfo(self, new UserInfoCallBack(),
							user.getUId());
					break;
				case -2:
					dismissProgress();
					// Setting the flag before the user retries makes the next validate() ask for
					// the code and the next login send mVCodeId.
					mIsVCode = true;
					mVCardView.setVisibility(View.VISIBLE);
					AccountController.getValidateCodeImage(self,
							new ValidateCodeCallBack());
					break;
				case -3:
					dismissProgress();
					((UserFragmentActivity) getActivity()).changeFragmentToActivate(mUsername, mPassword);
					break;
				}
			}
			else
			{
				dismissProgress();
				ToastUtils.showMessage(mContext, R.string.comm_net_error);
			}
		}

		@Override
		public void onException(Exception exception)
		{
			dismissProgress();
			ToastUtils.showNetErr();
		}
	}

	class UserInfoCallBack implements HttpCallBack<BbsUserModel>
	{
		@Override
		public void onReceive(BbsUserModel user, int state)
		{
			// Second step after status 2: the profile's userid is what loginSuccess receives.
			if (user == null)
			{
				dismissProgress();
				ToastUtils.showMessage(mContext, R.string.comm_net_error);
				return;
			}
			loginSuccess(user.getUserid());
		}

		@Override
		public void onException(Exception exception)
		{
			dismissProgress();
			ToastUtils.showMessage(getActivity(), R.string.comm_net_error);
		}
	}

	class ValidateCodeCallBack implements HttpCallBack<ValidateCodeModel>
	{
		@Override
		public void onReceive(ValidateCodeModel result, int state)
		{
			// The id is kept so the next captcha login can refer to this image; the bytes are
			// decoded into the bitmap shown.
			mVCodeId = result.getValidateCodeID();
			mVCodeImageView.setImageBitmap(ToolBox.getPicFromBytes(result.getValidateCodeData()));
		}

		@Override
		public void onException(Exception exception)
		{
		}
	}


	/**
	 * 登录成功，提示
	 * 
	 * @param uUserName
	 */
	private void loginSuccess(String uUserName)
	{
		// With an empty id, none of the post-login work starts.
		if (!TextUtils.isEmpty(uUserName))
		{
			PushUtils.startPush(getApplicationContext());
			ExpenseTools.addBroadcast(AlarmReceiver.class, getActivity());
			ExpenseTools.addBroadcast(LimitReceiver.class, getActivity());
			// Only the sync chain leads on to goToActivity; getCity's callbacks do nothing here.
			autoSyncInfos();
			getCity();
		}
	}

	/**
	 * 申请城市代码
	 */
	private void getCity()
	{
		// Asks for the violation city data for the app's version name; all three callbacks are
		// empty, so the result is left to the controller.
		bitApp.getViolationcitiesCity().requestLoading(new GetViolationcitiesCityController.GetCityCallback()
		{
			@Override
			public void getLocalEntity(ArrayList<WeizhangProvince> cityItem)
			{
			}

			@Override
			public void getFail()
			{
			}

			@Override
			public void getComplete(ArrayList<WeiZhangCity.CityItem> entity)
			{
			}
		}, WeizhangUtils.getVersionName(getActivity()));
	}




	/**
	 * 跳转activity
	 */
	private void goToActivity()
	{
		// A missing or unknown fromintent leaves intent null, so no new screen starts but the host
		// still finishes; asknet opens QuestFragmentActivity with queststr passed on from the
		// arguments.
		Intent intent = null;
		if (TextUtils.equals(mPointTo, "login"))
		{
			intent = new Intent(getActivity(), UserInfoActivity.class);
		}
		else if (TextUtils.equals(mPointTo, "asknet"))
		{
			intent = new Intent(getActivity(), QuestFragmentActivity.class);
			intent.putExtra("queststr", getArguments().getString("queststr"));
		}
		else if (TextUtils.equals(mPointTo, "answerandquestion"))
		{
			intent = new Intent(getActivity(),
					MyAskAndQuestionsActivity.class);
		}
		dismissProgress();
		if (null != intent)
		{
			startActivity(intent);
		}

		getActivity().finish();
	}

	/**
	 * 自动同步车辆信息
	 */
	public void autoSyncInfos()
	{
		// Without a network the whole sync is skipped through handleSyncErr, which still moves on
		// to the next screen.
		if (NetworkUtils.isNetworkAvailable(mContext))
		{
			ToastUtils.showMessage(mContext, R.string.start_sync);
			syncTool.deleteUserCar();
			// Only cars not yet uploaded are sent; when there are none, the download starts at
			// once.
			ArrayList<UserCarInfo> list = dao.queryNotUploadCarInfo();
			if (!ListUtils.isEmpty(list))
			{
				SyncController.uploadCarInfo(list,
						new HttpCallBack<List<UserCarInfo>>()
						{

							@Override
							public void onReceive(List<UserCarInfo> result,
									int state)
							{
								// Success needs a non-empty reply whose first element has status
								// SUCCESS (2); an empty list counts as a failure.
								if (!ListUtils.isEmpty(result)
										&& result.get(0).getStatus() == SUCCESS)
								{
									// After a successful upload every local car is flagged as
									// synced before the download runs.
									dao.setAllSyncFlagSyncd();
									downloadCarInfos();
								}
								else
								{
									handleSyncErr();
								}
							}

							@Override
							public void onException(Exception exception)
							{
								handleSyncErr();
							}
						});
			}
			else
			{
				downloadCarInfos();
			}
		}
		else
		{
			handleSyncErr();
		}
	}

	/**
	 * 拉取车辆信息
	 */
	private void downloadCarInfos()
	{
		SyncController.downloadCarInfo(new HttpCallBack<List<UserCarInfo>>()
		{

			@Override
			public void onReceive(List<UserCarInfo> result, int state)
			{
				if (!ListUtils.isEmpty(result) && result.get(0).getStatus() == SUCCESS)
				{
					// Rows flagged as synced are deleted and the server list is inserted in their
					// place, then the violation count, last sync time and notices are updated
					// before the expense sync.
					dao.deleteCarByFlagSynced();
					dao.insertCarInfo(result);
					dao.setWeizhangCount();
					UserInfoPreferenceUtils.setLastSyncTime(DateUtils.getDate());
					ExpenseTools.syncHouseKeeperNotice(result, mContext);
					SyncUserExpense();
				}
				else
				{
					handleSyncErr();
				}
			}

			@Override
			public void onException(Exception exception)
			{
				handleSyncErr();
			}
		});
	}

	/**
	 * 同步花费
	 */
	public void SyncUserExpense()
	{
			// Expenses are uploaded before they are downloaded. For example, with 3 unsynced rows
			// they are uploaded, the callback marks them synced and calls this method again, which
			// now finds 0 and downloads.
			ArrayList<UserExpense> addList = mExpenseDao.queryNotUploadExpense();
			if (ListUtils.isEmpty(addList))
			{
				// 同步原始数据
				SyncController.downloadUserExpense(new UserExpenseDownloadCallback());
			}
			else
			{
				uploadUserExpense(addList);
			}
	}

	/**
	 * 同步花费下载回调
	 */
	private class UserExpenseDownloadCallback implements HttpCallBack<List<SyncUserExpense>>
	{
		@Override
		public void onException(Exception exception)
		{
			handleSyncErr();
		}

		@Override
		public void onReceive(List<SyncUserExpense> result, int state)
		{
			// This callback answers both uploads and downloads; the method of the first element
			// tells which request replied, and a method matching neither branch takes no further
			// step.
			if (!ListUtils.isEmpty(result)
					&& result.get(0).getStatus() == SUCCESS)
			{
				SyncUserExpense expense = result.get(0);
				if (expense.getMethod().equals("user.carfee.add"))
				{
					// 上传完成，标记本地数据为已同步后继续同步
					mExpenseDao.setAllSyncFlagSyncd();
					SyncUserExpense();
				}
				else if (expense.getMethod().equals("user.carfee.get"))
				{
					// 拉取到的数据
					List<UserExpense> list = ExpenseTools.changeExpense(result);
					// The local expense table is replaced as a whole, and left empty when the
					// download has no rows.
					mExpenseDao.deleteAll();
					if (!ListUtils.isEmpty(list))
					{
						mExpenseDao.insert(list);
					}
					ToastUtils.showMessage(mContext, R.string.sync_success);
					// The normal end of the login and sync chain.
					goToActivity();
				}
			}
			else
			{
				handleSyncErr();
			}
		}
	}

	/**
	 * 上传本地的花费
	 * 
	 * @param addList
	 */
	private void uploadUserExpense(ArrayList<UserExpense> addList)
	{
		try
		{
			// The upload runs only while ToolBox.isLogin() holds; an exception thrown here goes to
			// handleSyncErr.
			if (ToolBox.isLogin())
			{
				if (NetworkUtils.isNetworkAvailable(mContext))
				{
					// The reply comes back with method user.carfee.add and is handled by the
					// branch that marks rows synced.
					SyncController.uploadUserExpense(addList,
							new UserExpenseDownloadCallback(), 0);
				}
				else
				{
					handleSyncErr();
				}
			}
		}
		catch (Exception e)
		{
			handleSyncErr();
		}
	}

	/**
	 * 处理同步失败逻辑
	 */
	private void handleSyncErr()
	{
		// Every sync failure shows the same message and still moves on, so a failed sync does not
		// undo the login.
		dismissProgress();
		ToastUtils.showMessage(mContext, R.string.sync_fail_net_err);
		goToActivity();
	}

	private void dismissProgress()
	{
		// The dialog is null until a login attempt passes validation; isShowing avoids a second
		// dismiss when several paths end here.
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The dialog is dismissed on destroy so that it does not outlive the fragment.
		dismissProgress();
	}
}
