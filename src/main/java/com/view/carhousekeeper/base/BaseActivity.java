/*
 * Base for the app's screens. onCreate installs a font-replacing inflater factory, runs the
 * AppCompat setup, creates and attaches the subclass's presenter, records the screen size and
 * registers a connectivity receiver, and onDestroy releases the receiver and the presenter.
 * Subclasses supply createPresenter, initData and initView and call them after super.onCreate. The
 * class also implements the IBaseView callbacks a presenter drives (error dialog, exception toast,
 * loading spinner), offers title-bar setters that act on whatever layout is current, and wraps
 * permission requests whose results come back through onRequestPermissionsResult.
 */
package com.view.carhousekeeper.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.bean.personal.BUUser;
import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.pub.BaseFun;
import com.view.pub.permission.AndPermission;
import com.view.utils.network_monitor.NetWorkUtil;
import com.drarono.carhousekeeper.R;

import java.lang.ref.WeakReference;

/**
 * V is the view type handed to the presenter; onCreate casts this activity to V, so a subclass
 * must implement that interface for the presenter's calls on it to work.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends AppCompatActivity implements IBaseView {
    public static final String CACHE_FOLDER_NAME = "autoeasy";
    public String error;
    protected T mPresenter;
    /**
     * Screen width and height in pixels, read once in initBaseData during onCreate.
     */
    protected int winW;
    protected int winH;
    protected ProgressBar mProgressBar;
    private String mecxception;

    /**
     * Asks UserPresenter for the current user on each call; nothing is cached here.
     */
    public BUUser getUser_2() {
        return UserPresenter.getUser(this);
    }

    /**
     * Reacts only to connectivity-change broadcasts; NetWorkUtil's -1 means no network, so any
     * other state counts as connected and is passed on as the network type.
     */
    protected BroadcastReceiver mNetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int netWorkState = NetWorkUtil.getNetWorkState(context);
                boolean isconnect = netWorkState != -1;
                onNetworkChanged(isconnect, netWorkState);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate: a LayoutInflater accepts a factory only once and
        // AppCompat installs its own during super.onCreate, so installing this one first keeps the
        // font hook in place.
        replaceFont();
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and before initBaseData; a null presenter is allowed and
        // skips the attach here and the detach in onDestroy.
        mPresenter = createPresenter();
        if (mPresenter != null) mPresenter.attachView((V) this);
        initBaseData();
        initProgress();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetBroadcastReceiver, filter);
    }

    private void replaceFont() {
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/FZLTHJW.TTF");
        LayoutInflaterCompat.setFactory(LayoutInflater.from(this), new LayoutInflaterFactory() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                AppCompatDelegate delegate = getDelegate();
                // Delegating to AppCompat keeps its widget substitutions; the typeface is then
                // applied to TextView results, and a null result is returned as is so the inflater
                // falls back to its default view creation.
                View view = delegate.createView(parent, name, context, attrs);
                if (view != null) {
                    if (view instanceof TextView)
                        ((TextView) view).setTypeface(typeface);
                    else if (view instanceof Button)
                        ((Button) view).setTypeface(typeface);
                    else if (view instanceof RadioButton)
                        ((RadioButton) view).setTypeface(typeface);
                }
                return view;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so AndPermission can dispatch it by request code; the permission
        // request methods at the end of this class depend on this forwarding.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected abstract T createPresenter();


    @Override
    public void onError(String err) {
        // A null message is ignored; otherwise it is shown in a dialog and kept in error,
        // replacing any earlier one.
        if (err != null) {
            BaseFun.showPositiveDialog(this, err);
            error = err;
        }
    }

    @Override
    public void onException(String ecxception) {
        // Same pattern as onError, but shown as a toast and stored only in the private field.
        if (ecxception != null) {
            BaseFun.makeToast(this, ecxception);
            mecxception = ecxception;
        }
    }

    @Override
    public void onComplete(int taskid) {


    }

    @Override
    public void onNetworkChanged(boolean isconnected, int networkt_type) {
        if (isconnected) {
            Log.d("cxd network", "网络已连接");
        } else {
            Log.d("cxd network", "网络已断开");
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNetBroadcastReceiver);
        // Swaps in the null_layout view tree before the presenter is detached, which also removes
        // the old content views, the spinner among them, from the content container.
        setContentView(R.layout.null_layout);
        if (mPresenter != null) {
            mPresenter.detacheView();
            mPresenter = null;
        }
        // Hiding the bar and dropping the reference is enough here, since the content container
        // that held it was already cleared above.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            mProgressBar = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化基本数据
     */
    protected void initBaseData() {
        winW = getResources().getDisplayMetrics().widthPixels;
        winH = getResources().getDisplayMetrics().heightPixels;

    }

    public boolean isLoading() {
        // isShown is true only while the bar and all its ancestors are visible and attached, so a
        // bar in a removed tree counts as not loading.
        return mProgressBar != null && mProgressBar.isShown();
    }

    /**
     * 初始化数据方法
     */
    protected abstract void initData();
    /**
     * 初始化视图方法
     */
    protected abstract void initView();

    @Override
    protected void onPause() {
        super.onPause();
        // A visible spinner is hidden whenever the screen pauses and is not restored on resume.
        if (isLoading()) cancelLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Empty hook called from onCreate after initBaseData; the bar itself is built by showLoading.
     */
    protected void initProgress() {
    }

    @Override
    public void showLoading() {
        // Each call hides and removes the previous bar and builds a fresh one, then shows it.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            if (mProgressBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) mProgressBar.getParent()).removeView(mProgressBar);
            }
            mProgressBar = null;
        }
        if (mProgressBar == null) {
            // CreateProgressBar adds the bar hidden, so the visibility step below is what actually
            // shows it.
            mProgressBar = CreateProgressBar(this, null);

        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancelLoading() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Adds a centered, hidden ProgressBar to the container found by android.R.id.content, which
     * must be a FrameLayout for the cast to succeed. A null drawable keeps the default
     * indeterminate spinner, and a null activity makes it return null.
     */
    public ProgressBar CreateProgressBar(Activity activity, Drawable customIndeterminateDrawable) {
        ProgressBar progressBar = null;
        WeakReference<Activity> mactivity = new WeakReference<>(activity);
        if (mactivity != null && mactivity.get() != null) {
            FrameLayout rootContainer = (FrameLayout) activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            progressBar = new ProgressBar(activity);
            progressBar.setVisibility(View.GONE);
            progressBar.setLayoutParams(lp);
            if (customIndeterminateDrawable != null) {
                progressBar.setIndeterminateDrawable(customIndeterminateDrawable);
            }
            // Added as the last child, so it draws above the layout's existing views.
            rootContainer.addView(progressBar);
            Log.d("cxd", rootContainer.getChildCount() + "");
        }
        return progressBar;
    }

    public String getStringData(int id) {
        return getResources().getString(id);
    }

    public void onBack(View v) {
        onBackPressed();
    }

    public void onIVRight(View v) {

    }

    public void onTVRight(View v) {

    }

    /**
     * Sets a password text input type so typing is masked, and filters input to characters found
     * in the login_only_can_input string; if that string were "abc123", typing "a-1" would leave
     * "a1".
     */
    public DigitsKeyListener digitsLinster = new DigitsKeyListener() {


        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        @Override
        protected char[] getAcceptedChars() {
            // Read from resources on each call, so the allowed set follows the string resource.
            char[] data = getStringData(R.string.login_only_can_input).toCharArray();
            return data;
        }
    };
    /**
     * When set as a text field's action mode callback, creation is refused, so the selection
     * action mode never starts; the other methods only satisfy the interface.
     */
    public ActionMode.Callback etCallback = new ActionMode.Callback() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            //返回false，不弹出复制粘贴菜单
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            //当item被点击时,会回调此方法
            return false;
        }
    };

    /**
     * Like the other title-bar setters below, it looks the view up by id on each call and does
     * nothing when the current layout lacks it, so it only takes effect after setContentView.
     */
    protected void setTitleSize(int size) {
        TextView tv_title = (TextView) findViewById(R.id.title);
        if (tv_title != null) {
            tv_title.setTextSize(size);
        }
    }

    protected void setRight(String content) {
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        if (tv_right != null) {
            tv_right.setText(content);
        }
    }

    protected void setRightSize(int size) {
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        if (tv_right != null) {
            tv_right.setTextSize(size);
        }
    }

    protected void setRTextVisibility(int visibility) {
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        if (tv_right != null) {
            tv_right.setVisibility(visibility);
        }
    }

    protected void setRImageResource(int resource) {
        // Cast to ImageView, so iv_right must be an ImageView in any layout that has it.
        ImageView tv_right = (ImageView) findViewById(R.id.iv_right);
        if (tv_right != null) {
            tv_right.setImageResource(resource);
        }
    }

    protected void setRImageVisibility(int visibility) {
        ImageView tv_right = (ImageView) findViewById(R.id.iv_right);
        if (tv_right != null) {
            tv_right.setVisibility(visibility);
        }
    }

    protected void setBackVisibility(int visibility) {
        ImageView tv_back = (ImageView) findViewById(R.id.iv_back);
        if (tv_back != null) {
            tv_back.setVisibility(visibility);
        }
    }

    protected void setBottomLineVisibility(int visibility) {
        RelativeLayout line = (RelativeLayout) findViewById(R.id.rl_bottom_line);
        if (line != null) {
            line.setVisibility(visibility);
        }
    }

    /**
     * Takes a String, so it overloads rather than overrides Activity.setTitle(CharSequence):
     * String arguments reach this method and set the title TextView, while CharSequence arguments
     * still set the window title.
     */
    protected void setTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }


    /**
     * 定位相关的权限
     */
    public void requestLocationPermision(Activity a, int requestcode) {
        // Each request method builds an AndPermission request for the given activity and code; the
        // grant or denial returns through onRequestPermissionsResult, matched by requestcode. This
        // one asks for storage and network state along with location.
        AndPermission.with(a)
                .requestCode(requestcode)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE)
                .send();
    }

    /**
     * 日历权限
     */
    public void requestCalendarPermision(Activity a, int requestcode) {
        // Calendar read and write only, without storage.
        AndPermission.with(a)
                .requestCode(requestcode)
                .permission(
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR)
                .send();
    }

    /**
     * 申请相机或者录像权限
     */
    public void requestCameraPermision(Activity a, int requestcode) {
        // Storage is requested together with the camera.
        AndPermission.with(a)
                .requestCode(requestcode)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .send();
    }

    /**
     * 申请麦克风权限
     */
    public void requestMicroPhonePermision(Activity a, int requestcode) {
        // Storage is requested together with audio recording.
        AndPermission.with(a)
                .requestCode(requestcode)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .send();
    }

    /**
     * 申请短信权限
     */
    public void requestSMSPhonePermision(Activity a, int requestcode) {
        // Storage plus sending and reading SMS and receiving WAP push and MMS.
        AndPermission.with(a)
                .requestCode(requestcode)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_WAP_PUSH,
                        Manifest.permission.RECEIVE_MMS)
                .send();
    }


    /**
     * 通迅录的权限
     */
    public void requestContactsPhonePermision(Activity a, int requestcode) {
        // Storage plus contacts and account access.
        AndPermission.with(a)
                .requestCode(requestcode)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.GET_ACCOUNTS)
                .send();
    }


}
