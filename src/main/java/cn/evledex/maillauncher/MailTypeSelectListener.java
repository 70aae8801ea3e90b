/*
 * Handles a pick from the mail domain chooser. It hides the captcha row and clears
 * captchaRequired, so the next login does not send an old captcha, and then hands the domain to
 * MainActivity.onAccountTypeSelected.
 */
package cn.evledex.maillauncher;

import android.view.View;

import cn.evledex.maillauncher.util.AccountSelectListener;

class MailTypeSelectListener implements AccountSelectListener {
	final MainActivity activity;
	MailTypeSelectListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAccountSelected(String mailType, int clickedIndex) {
		activity.captchaLayout.setVisibility(View.GONE);
		activity.captchaRequired = false;
		activity.onAccountTypeSelected(mailType);
	}
	
}
