/*
 * Builds the personal-centre tab. onCreateView creates a CarPresenter first, then initData,
 * initView and initViewData fill the header, nickname and message icon from the current user and
 * their default car. onResume runs initViewData again. createPresenter attaches a
 * NotificationListPresenter to this fragment as its view. When a default car exists, initViewData
 * asks it for notes, and showNoteList shows the message icon only for a non-empty list. Several
 * click listeners send a user whose id is 0 to the login screen and everyone else to the matching
 * screen.
 */
package com.view.carhousekeeper.Personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.bean.home.Car;
import com.engine.bean.personal.Note;
import com.view.carhousekeeper.Personal.carfee.carfeelist.CarExpenseListActivity;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.Personal.carmanager.carlist.CarListActivity;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;
import com.view.carhousekeeper.Personal.feedback.FeedBackActivity;
import com.view.carhousekeeper.Personal.information.PersonalInfoActivity;
import com.view.carhousekeeper.Personal.login.LoginActivity;
import com.view.carhousekeeper.Personal.notification.NotificationListActivity;
import com.view.carhousekeeper.Personal.notification.NotificationListContract;
import com.view.carhousekeeper.Personal.notification.NotificationListPresenter;
import com.view.carhousekeeper.Personal.order.MyOrderListActivity;
import com.view.carhousekeeper.Personal.setting.SettingActivity;
import com.view.carhousekeeper.Personal.share.ShareActivity;
import com.view.carhousekeeper.base.BaseFragment;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.utils.circleImageView.CircleImageView;
import com.drarono.carhousekeeper.R;

import java.util.List;

@SuppressLint("CutPasteId")
public class PersonalFragment extends BaseFragment  implements NotificationListContract.View{
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity =  getActivity();
        View view = inflater.inflate(R.layout.fragment_personal,container,false);
        // The presenter must exist before initData runs, because initData reads the default car
        // through it.
        mCarPresenter = new CarPresenter(mActivity);
        initData();
        initView(view);
        // Runs after initView, since it writes into the views that initView looked up.
        initViewData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user and the default car each time the tab comes back, so changes made in
        // the screens launched from here show up.
        initViewData();
        cancelLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private RelativeLayout rl_car_expense,rl_myorder, rl_car_manage, rl_setting, rl_feedback, rl_share;
    private LinearLayout ll_personal_info;
    private CircleImageView civ_headimage;
    private ImageView im_msg;
    private TextView tv_nickname;
    /**
     * Null when the user has no default car; onCarExpense and initViewData branch on that.
     */
    private Car mCar;//默认车辆
    private CarPresenter mCarPresenter;


    @Override
    protected void initView(View view) {
        this.im_msg = (ImageView) view.findViewById(R.id.im_msg);
        this.im_msg.setOnClickListener(onMsgClick);
        ll_personal_info = (LinearLayout)view.findViewById(R.id.ll_personal_info);
        ll_personal_info.setOnClickListener(onPersonalInfo);
        civ_headimage = (CircleImageView)view.findViewById(R.id.civ_headimage);
        civ_headimage.setOnClickListener(onPersonalInfo);
        tv_nickname = (TextView)view.findViewById(R.id.tv_nickname);
        rl_car_expense = (RelativeLayout)view.findViewById(R.id.rl_car_expense);
        rl_car_expense.setOnClickListener(onCarExpense);
        rl_myorder = (RelativeLayout)view.findViewById(R.id.rl_myorder);
        rl_myorder.setOnClickListener(onMyOrder);
        rl_car_manage = (RelativeLayout)view.findViewById(R.id.rl_car_manage);
        rl_car_manage.setOnClickListener(onCarManage);
        this.rl_setting = (RelativeLayout)view.findViewById(R.id.rl_setting);
        this.rl_setting.setOnClickListener(onSetting);
        this.rl_feedback = (RelativeLayout)view.findViewById(R.id.rl_feedback);
        this.rl_feedback.setOnClickListener(onFeedBack);
        this.rl_share = (RelativeLayout)view.findViewById(R.id.rl_share);
        this.rl_share.setOnClickListener(onShare);
    }

    @Override
    protected void initData() {
        // A user id of 0 is the signed-out case in this class, and the lookup is still made with
        // it.
        this.mCar = mCarPresenter.getDefalut(this.getUser().getUserid());
    }
    private void initViewData(){
        // Repeated here as well as in initData because onResume calls only this method, so mCar
        // stays current after the user edits cars.
        this.mCar = mCarPresenter.getDefalut(this.getUser().getUserid());
        // With user id 0 the default face and the login prompt text replace the user's header
        // image and show name.
        if (this.getUser().getUserid()!=0){
            // The placeholder face is shown until the header URL has loaded.
            Glide.with(PersonalFragment.this).load(this.getUser().getHeaderurl()).dontAnimate().placeholder(R.drawable.head_face).into(civ_headimage);
            tv_nickname.setText(this.getUser().getShowname());
        }else{
            // Loads the local drawable through Glide as well, so the same image view is not left
            // showing a previous user's header.
            Glide.with(PersonalFragment.this).load(R.drawable.head_face).into(civ_headimage);
            tv_nickname.setText("登录");
        }

        if (this.mCar!=null)//若有默认车辆，才查询信息提醒
            this.mNotificationListPresenter.get(this.mCar.getUserid(), this.mCar.getUsercarid());
        else
            this.im_msg.setVisibility(View.GONE);
    }
    @Override
    public void clear() {

    }

    /**
     * Like onPersonalInfo and onMyOrder, this checks for user id 0 at click time and opens the
     * login screen instead of the target.
     */
    View.OnClickListener onMsgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PersonalFragment.this.getUser().getUserid()==0) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                PersonalFragment.this.startActivity(intent);
            }else
            {
                Intent intent = new Intent(PersonalFragment.this.getActivity(), NotificationListActivity.class);
                PersonalFragment.this.getActivity().startActivity(intent);
            }


        }
    };
    View.OnClickListener onPersonalInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PersonalFragment.this.getUser().getUserid()==0) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                PersonalFragment.this.startActivity(intent);
            }else
            {
                Intent intent = new Intent(mActivity, PersonalInfoActivity.class);
                PersonalFragment.this.startActivity(intent);
            }


        }
    };
    View.OnClickListener onMyOrder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PersonalFragment.this.getUser().getUserid()==0) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                PersonalFragment.this.startActivity(intent);
            }else
            {
                Intent intent = new Intent(mActivity, MyOrderListActivity.class);
                PersonalFragment.this.startActivity(intent);
            }

        }
    };
    /**
     * Car management, settings, feedback and share open with no login check.
     */
    View.OnClickListener onCarManage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, CarListActivity.class);
            PersonalFragment.this.startActivity(intent);
        }
    };
    View.OnClickListener onCarExpense = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // mCar reflects the last initData or initViewData. With no default car, the user is
            // sent to the car editor instead of the expense list.
            if (PersonalFragment.this.mCar==null){
                Intent intent = new Intent(PersonalFragment.this.getActivity(), CarEditActivity.class);
                PersonalFragment.this.getActivity().startActivity(intent);
            }else{
                Intent intent = new Intent(mActivity, CarExpenseListActivity.class);
                PersonalFragment.this.startActivity(intent);
            }

        }
    };
    View.OnClickListener onSetting = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, SettingActivity.class);
            PersonalFragment.this.startActivity(intent);
        }
    };
    View.OnClickListener onFeedBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, FeedBackActivity.class);
            PersonalFragment.this.startActivity(intent);
        }
    };
    View.OnClickListener onShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, ShareActivity.class);
            PersonalFragment.this.startActivity(intent);
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Attaches this fragment as the presenter's view, so its results come back through
        // showNoteList. The method returns null rather than this presenter.
        this.mNotificationListPresenter = new NotificationListPresenter(mcontext);
        this.mNotificationListPresenter.attachView( this);
        return null;
    }

    @Override
    public void onComplete(int taskid) {

    }

    @Override
    public void onNetworkChanged(boolean isconnected, int networkt_type) {

    }
    /**
     * Set in createPresenter and used by initViewData only when a default car exists.
     */
    private NotificationListPresenter mNotificationListPresenter;
    @Override
    public void showNoteList(List<Note> localDates) {
        // A null or empty list hides the icon, so it is visible only when at least one note came
        // back.
        if (localDates==null||localDates.size()==0)
        {
            PersonalFragment.this.im_msg.setVisibility(View.GONE);
        }else
        {
            PersonalFragment.this.im_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {

    }


}
