/*
 * Binds a list of CarFee records to ListView rows, each showing a weekday header on head rows, the
 * date, a type icon and "type ￥fee" text. Tapping a row's icon slides in a bar with edit and
 * delete buttons. mPosition and mShowView record which row's bar is open, so only one bar is
 * tracked at a time, and the click handlers reset them. Delete removes the record through
 * UserCarFeeInfoDao, drops it from the list, broadcasts "feeupdate" and starts a server sync. Edit
 * opens CarExpenseActivity with the fee. setData must run before the list is displayed.
 */
package com.view.carhousekeeper.Personal.carfee.carfeelist;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.bean.home.CarFee;
import com.view.carhousekeeper.Home.carexpense.CarExpenseActivity;
import com.view.carhousekeeper.service.SyncService;
import com.view.dao.UserCarFeeInfoDao;
import com.view.pub.BaseViewHolder;
import com.view.utils.TimeUtil;
import com.drarono.carhousekeeper.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CarFee> mItemList;
	
	/**
	 * Index of the row whose edit/delete bar is open, or -1 when none is open; getView compares
	 * against it so that recycled views show the bar only on that row.
	 */
	private int mPosition = -1 ;
	/**
	 * Holder of the row whose bar is open, kept so that tapping another row's icon can slide this
	 * one shut first.
	 */
	private ViewHolder mShowView ;
	private UserCarFeeInfoDao mCarFeeDao ; 
	
	/**
	 * img_text and img_view are parallel arrays: the i-th type label pairs with the i-th drawable.
	 * They must keep the same length and order because the constructor zips them by index.
	 */
	public  String[] img_text = {"加油", "保养","停车", "洗车", "维修" ,"违章","保险", "其他"};
    public  int[] img_view = {R.drawable.fee_jy,R.drawable.fee_by,R.drawable.fee_tc,R.drawable.fee_xc,
                                     R.drawable.fee_wx,R.drawable.fee_wz,R.drawable.fee_bx,R.drawable.fee_qt};
    /**
     * Keyed by the consume type string. Every fee shown must carry one of the img_text labels,
     * since getView unboxes the looked-up Integer for getDrawable.
     */
    public Map<String,Integer> map=new HashMap<String,Integer>();
    
	public ExpenseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		mCarFeeDao = new UserCarFeeInfoDao(mContext);
		for (int i = 0; i < img_text.length; i++) {
			map.put(img_text[i],img_view[i]);
		}
	}
	
	/**
	 * Stores the caller's list by reference, so deletes made in this adapter also remove items
	 * from that list; it does not call notifyDataSetChanged itself.
	 */
	public void setData(List<CarFee> list) {
		mItemList = list;
	}

	@Override
	public int getCount() {
		// Reads the list directly, so setData must have been called before the ListView queries
		// the count.
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids of later rows shift down by one after a delete.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final CarFee carFee = mItemList.get(position);
		
		if (mItemList == null || (position < 0 || position > getCount())) {
			return null;
		}
		
		final ViewHolder currentHolder ;
		
		// A fresh row inflates the layout and caches its child views in a ViewHolder stored as the
		// view tag; a recycled row takes its holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_expense_list_item, parent, false);
			currentHolder = new ViewHolder();
			currentHolder.mHead = BaseViewHolder.get(convertView, R.id.tv_head);
			currentHolder.mHeadIcon = BaseViewHolder.get(convertView, R.id.iv_head_icon);
			currentHolder.mIcon = BaseViewHolder.get(convertView, R.id.iv_icon);		
			currentHolder.mDate = BaseViewHolder.get(convertView, R.id.tv_date);
			currentHolder.mExpense = BaseViewHolder.get(convertView, R.id.tv_expense);
			currentHolder.mBottomLine = BaseViewHolder.get(convertView, R.id.rl_bottom_line);
			currentHolder.mExpenseEdit = BaseViewHolder.get(convertView, R.id.ll_expense_edit);
			currentHolder.mDelImage = BaseViewHolder.get(convertView, R.id.iv_expense_delete);
			currentHolder.mEditImage = BaseViewHolder.get(convertView, R.id.iv_expense_edit);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (ViewHolder)convertView.getTag();
		}
		
		// The fee and position are rebound on every call because a recycled holder may last have
		// served another row; the click listeners read these fields when clicked, not when
		// created.
		currentHolder.carfee = carFee;
		currentHolder.position = position;
		
		// 显示星期
		if (mItemList.get(position).isHead()) {
			currentHolder.mHead.setVisibility(View.VISIBLE);
			currentHolder.mHeadIcon.setVisibility(View.VISIBLE);
			// Head rows show the weekday header, its icon and the divider; other rows hide all
			// three so a recycled row does not keep a stale header.
			currentHolder.mBottomLine.setVisibility(View.VISIBLE);
			currentHolder.mHead.setText(TimeUtil.formatWeek(mItemList.get(position).getConsumedate()));
		} else {
			currentHolder.mHead.setVisibility(View.GONE);
			currentHolder.mHeadIcon.setVisibility(View.GONE);
			currentHolder.mBottomLine.setVisibility(View.GONE);
		}
		// The first row never shows the divider, even when it is a head row.
		if (position == 0) {
			currentHolder.mBottomLine.setVisibility(View.GONE);
		}
		
		currentHolder.mDate.setText(TimeUtil.formatDate(mItemList.get(position).getConsumedate()));
		currentHolder.mIcon.setImageDrawable(mContext.getResources().getDrawable(map.get(mItemList.get(position).getConsumetype())));	
		currentHolder.mExpense.setText(mItemList.get(position).getConsumetype()+ " ￥" + mItemList.get(position).getConsumefee());
		
		// 只有当前选中的条目显示编辑、删除按钮
		if (mPosition != currentHolder.position) {
			currentHolder.mExpenseEdit.setVisibility(View.GONE);
		} else {
			currentHolder.mExpenseEdit.setVisibility(View.VISIBLE);
		}
		
		// 删除费用
		currentHolder.mDelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fee is converted to the DAO's record type and deleted, then removed from the
				// list by index; intValue() selects remove(int) instead of remove(Object).
				mCarFeeDao.deleteCarFeeInfo(mCarFeeDao.carFee2CarFeeInfo(currentHolder.carfee));
				mItemList.remove(currentHolder.position.intValue());
				notifyDataSetChanged();
				currentHolder.mExpenseEdit.setVisibility(View.GONE);	
				
				// Other components listening for "feeupdate" are told the fees changed; the
				// open-row state is then cleared and a sync is started.
				Intent intent = new Intent("feeupdate");
				intent.putExtra("fee_notice", "fee_update");
				mContext.sendBroadcast(intent);
				mPosition = -1 ;
				mShowView = null ;	
				SyncService.syncServer(mContext);
			}
		});
		
		// 编辑费用
		currentHolder.mEditImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CarExpenseActivity.class);
				// Hyphen separators in the consume date become dots before being passed as the
				// DATE extra.
				intent.putExtra(CarExpenseActivity.DATE, currentHolder.carfee.getConsumedate().replaceAll("-", "."));
				intent.putExtra(CarExpenseActivity.ISUPDATE, true);
				intent.putExtra(CarExpenseActivity.CARFEE, currentHolder.carfee);
				mContext.startActivity(intent);
				currentHolder.mExpenseEdit.setVisibility(View.GONE);
				mPosition = -1 ;
				mShowView = null ;
			}
		});
		
		// 点击图标显示或隐藏编辑、删除按钮
		currentHolder.mIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentHolder.mExpenseEdit.getVisibility() == View.GONE) {
					int position = currentHolder.position;
					// When another row's bar is open, that bar is slid shut before this one opens.
					if (mShowView != null) {
						if (mPosition != position) {
							hideView(mShowView);
						} 
					}
					mShowView = currentHolder ;
					mPosition = currentHolder.position ;
					currentHolder.mExpenseEdit.setVisibility(View.VISIBLE);
					// Both buttons slide in on translationX from -500 to the bar's current
					// translation over 1000 ms.
					float curTranslationX = currentHolder.mExpenseEdit.getTranslationX();
					ObjectAnimator moveInDel = ObjectAnimator.ofFloat(currentHolder.mDelImage, "translationX",
							-500, curTranslationX);
					ObjectAnimator moveInEdit = ObjectAnimator.ofFloat(currentHolder.mEditImage, "translationX",
							-500, curTranslationX);
					if (!moveInDel.isRunning() && !moveInEdit.isRunning()) {
						moveInDel.setDuration(1000);
						moveInDel.start();
						moveInEdit.setDuration(1000);
						moveInEdit.start();
					}
				} else {
					hideView(currentHolder);
				}
			}
			// Clears the open-row state at once, then slides both buttons out to -500; the bar
			// itself is set GONE only when the delete button's animation ends.
			private void hideView(final ViewHolder viewHolder) {
				mPosition = -1 ;
				mShowView = null ;
				float curTranslationX = viewHolder.mExpenseEdit.getTranslationX();
				ObjectAnimator moveOutDel = ObjectAnimator.ofFloat(viewHolder.mDelImage, "translationX",
						curTranslationX, -500);
				ObjectAnimator moveOutEdit = ObjectAnimator.ofFloat(viewHolder.mEditImage, "translationX",
						curTranslationX, -500);
				if (!moveOutDel.isRunning() && !moveOutEdit.isRunning()) {
					moveOutDel.setDuration(1000);
					moveOutDel.start();
					moveOutEdit.setDuration(1000);
					moveOutEdit.start();
					moveOutDel.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						@Override
						public void onAnimationEnd(Animator animation) {
							// Until this runs the bar stays VISIBLE, so a second icon tap during
							// the slide-out takes the hide branch again.
							viewHolder.mExpenseEdit.setVisibility(View.GONE);
						}
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Caches a row's child views together with the fee and position last bound to it.
	 */
	static class ViewHolder  {
		TextView mHead;
		ImageView mHeadIcon;
		ImageView mIcon;
		TextView mDate;
		TextView mExpense;
		RelativeLayout mBottomLine;
		LinearLayout mExpenseEdit;
		ImageView mDelImage ;
		ImageView mEditImage ;
		Integer position ;
		CarFee carfee ;
	}
}
