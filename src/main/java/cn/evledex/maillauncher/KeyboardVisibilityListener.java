/*
 * Guesses soft-keyboard visibility on each global layout by comparing the watched view's height
 * with its root's height. While the keyboard is up it hides the error text, bottom logo and app
 * info view, and it restores them once the gap closes.
 */
package cn.evledex.maillauncher;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final MainActivity activity;
	final View view;
	 KeyboardVisibilityListener(MainActivity activity,View view){
		this.activity = activity;
		this.view = view;
	}
	@Override
	public void onGlobalLayout() {
		int heightDiff = view.getRootView().getHeight() - view.getHeight();
		Log.d("MainActivity", "heightDiff: " + heightDiff);
		// A gap over 100 px counts as keyboard shown; for example, a root of 1920 and a view of
		// 1100 give 820, so the views are hidden.
		if (heightDiff > 100) {
			// 键盘弹出
			if(activity.errorMsgText.getVisibility()==View.VISIBLE){
				// Setting layoutState to 1 records that the keyboard hid a visible error, so the
				// else branch re-shows only an error that was showing before; nothing in this
				// class sets it back to 0.
				activity.layoutState=1;
				activity.errorMsgText.setVisibility(View.GONE);
			}
				activity.logoImageBottom.setVisibility(View.GONE);
				activity.appInfoView.setVisibility(View.GONE);
		} else {
			if(activity.errorMsgText.getVisibility()==View.GONE&& activity.layoutState==1){
				activity.errorMsgText.setVisibility(View.VISIBLE);
			}
				activity.logoImageBottom.setVisibility(View.VISIBLE);
				activity.appInfoView.setVisibility(View.VISIBLE);
		}
	}	
}
