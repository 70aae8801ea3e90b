/*
 * Builds a non-cancelable dialog from the view_progress layout, centered and three quarters of the
 * screen wide. setTitle writes into the layout's own title view rather than the window title. The
 * context must be an Activity, because its window manager supplies the display width.
 */
package cn.evledex.maillauncher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mail139.launcher.R;

public class TitledProgressDialog extends Dialog {

	private TextView titleView;

	private String title;

	private View contentView;

	private Activity activity;

	private int layoutRes;

	public TitledProgressDialog(Context context, String title) {
		super(context, R.style.dialogCustomer);
		// This must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.title = title;
		layoutRes = R.layout.view_progress;
		contentView = LayoutInflater.from(context).inflate(layoutRes, null);
		this.setContentView(contentView);
		this.setTitle(this.title);
		activity = (Activity) context;
		this.setCancelable(false);
		applyWindowLayout();
	}

	/**
	 * 应用弹出对话框之窗口布局
	 */
	private void applyWindowLayout() {
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// For example, a 1080-pixel-wide display gives an 810-pixel-wide dialog, with any fraction
		// truncated toward zero.
		p.width = (int) (d.getWidth() * 0.75);
		dialogWindow.setAttributes(p);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView = (TextView) contentView.findViewById(R.id.txt_title);
		titleView.setText(title);
	}
}
