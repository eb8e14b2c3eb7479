/*
 * Shows a small dialog, sized 200 by 70 dp, built from the loading layout. Its close button
 * cancels the dialog, which notifies the cancel listener passed to the constructor. The
 * constructor builds the view, then the data, then the events, and this order matters because the
 * click handler is attached to the close button found in initView.
 */
package com.drarono.carhousekeeper.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.interfaces.InitViewInterface;
import com.drarono.carhousekeeper.util.ToolBox;

public class CancelableDialog extends Dialog implements InitViewInterface {

	private ImageButton mImgClose;
	
	private TextView mText;
	
	private Context mContext;
	
	public CancelableDialog(Context context, DialogInterface.OnCancelListener listener) {
		super(context,R.style.custom_progress_dialog);
		mContext = context;
		// A null listener, as passed by the one-argument constructor, means nothing is notified on
		// cancel.
		setOnCancelListener(listener);
		
		//加载UI
		initView();
		initData();
		initEvent();
	}
	
	public CancelableDialog(Context context) {
		this(context, null);
	}
	
	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.common_loading_dialog, null);
		mImgClose = (ImageButton)view.findViewById(R.id.btn_close);
		setContentView(view);
		
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Sizes are given in dp and converted to pixels for the screen density before being
		// written back into the window attributes.
		params.width = ToolBox.dip2px(mContext, 200);
		params.height = ToolBox.dip2px(mContext, 70);
		this.getWindow().setAttributes(params);
		
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		
	}

	/**
	 * 初始化事件
	 */
	@Override
	public void initEvent() {
		//取消Dialog
		mImgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike dismiss, cancel also fires the registered cancel listener.
				cancel();
			}
		});		
	}
	public void setText(String msg) {
		// Each call looks up the message view in the content view that initView set.
		TextView tv = (TextView)findViewById(R.id.comm_dialog_msg);
		tv.setText(msg);
	}
}
