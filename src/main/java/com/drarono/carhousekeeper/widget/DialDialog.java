/*
 * Shows a full-width sheet at the bottom of the screen that lists phone numbers as buttons, along
 * with a cancel button. Tapping a number hands it to the registered listener and closes the sheet.
 * The layout and the button container are set up in onCreate, so setTel needs the dialog to be
 * created or shown first. Each dismiss removes the added buttons again, so the next setTel starts
 * from the layout's own children instead of stacking new buttons on old ones.
 */
package com.drarono.carhousekeeper.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarono.carhousekeeper.R;

public class DialDialog extends Dialog {

	private Button mCanBtn;
	private Context context;
	View view;
	/**
	 * This must be set before any number button is tapped, because the click handler calls it
	 * directly.
	 */
	private OnWheelOnClickListener onWheelOnClickListener = null;
	/**
	 * Indexed like the array passed to setTel; slots for null or empty numbers stay null.
	 */
	private Button[] buttons;
	private LinearLayout ll;

	private static final String TAG = "DialDialog";

	/**
	 * 回调接口
	 */
	public interface OnWheelOnClickListener {

		void onClick(View view, String tel);
	}

	public DialDialog(Context context) {
		super(context, R.style.wheel_view_dialog);

		this.context = context;
	}

	public OnWheelOnClickListener getOnWheelOnClickListener() {
		return onWheelOnClickListener;
	}

	public void setOnWheelOnClickListener(
			OnWheelOnClickListener onWheelOnClickListener) {
		this.onWheelOnClickListener = onWheelOnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dail);
		initView();
		windowDeploy();
	}

	/**
	 * 设置界面宽度、透明度、位置
	 */
	private void windowDeploy() {
		Window window = getWindow(); // 得到对话框
		WindowManager m = window.getWindowManager();
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		Display d = m.getDefaultDisplay();

		// The width is the full display width in pixels, so the sheet spans the screen from edge
		// to edge.
		p.width = d.getWidth();

		p.alpha = 1.0f; // 设置透明度

		getWindow().setAttributes(p);

		getWindow().setGravity(Gravity.BOTTOM);
	}

	private void initView() {
		mCanBtn = (Button) findViewById(R.id.cancel_btn);
		ll = (LinearLayout) findViewById(R.id.dealer_dail);

		/**
		 * 取消按钮事件
		 */
		mCanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialDialog.this.dismiss();
			}
		});
	}

	public void setTel(final String tel) {
		String[] tels = { tel };
		setTel(tels);
	}

	/**
	 * Builds one bold, white-text button for each non-empty number, with 10 dp margins converted
	 * to pixels for the screen density.
	 */
	public void setTel(final String[] tels) {
		buttons = new Button[tels.length];
		for (int i = 0; i < tels.length; i++) {
			final String tel = tels[i];
			if (tel == null || tel.equals("")) {
				continue;
			}
			Button button = new Button(context);
			int px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
							.getDisplayMetrics());
			button.setBackgroundResource(R.drawable.btn_call_selector);
			ColorStateList csl = context.getResources()
					.getColorStateList(R.color.white);
			button.setTextColor(csl);
			TextPaint paint = button.getPaint();
			paint.setFakeBoldText(true); // 设置加粗
			button.setTextSize(18);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			p.setMargins(px, px, px, px);
			button.setLayoutParams(p);
			button.setText(tel);
			// Inserting at index 0 puts each new button first, so the list appears in reverse
			// order: for {"A","B"}, B is shown above A.
			ll.addView(button, 0);

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// tel is the final copy taken in each loop pass, so every button reports its
					// own number.
					onWheelOnClickListener.onClick(v, tel);
					DialDialog.this.dismiss();
				}
			});

			buttons[i] = button;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// 未设置电话时没有按钮可移除
		if (buttons == null) {
			return;
		}
		// Removes every button recorded by the last setTel, returning the container to its
		// layout-defined children.
		for (int i = 0; i < buttons.length; i++) {
			Button button = buttons[i];
			ll.removeView(button);
		}
	}
}
