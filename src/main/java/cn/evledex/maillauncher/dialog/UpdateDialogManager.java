/*
 * Drives the in-app update prompt. checkUpdate shows an alert whose confirm button goes to
 * UpdateConfirmListener, which for a forced update creates the progress dialog and fills the
 * public view fields. Progress reports then return through DownloadProgressCallback into
 * updateProgress, which posts UI tasks to the activity. downloadState holds the last reported
 * state and, together with downloadDialog, answers isDownloading.
 */
package cn.evledex.maillauncher.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import mail139.launcher.R;

import cn.evledex.maillauncher.login.AppUpdateHelper;

public class UpdateDialogManager{
	
	public ProgressBar progressBar;

	public Dialog downloadDialog;
	
	public Button okButton;
	
	public Button cancelButton;
	
	public TextView versionText;
	
	AlertDialog alertDialog;
	
	public int downloadState = -1;

	Context context;

	Activity activity;

	/**
	 * The context must be an Activity, or the cast throws. The listener field initializers run
	 * right after super(), handing this manager to both listeners.
	 */
	private UpdateDialogManager(Context context) {
		super();
		this.context = context;
		activity = (Activity) context;
	}
	
	public static final UpdateDialogManager create(Context context){
		return new UpdateDialogManager(context);
	}

	private void showAlert(int forceUpdate,DialogInterface.OnClickListener listener, String title,
			String message, String okMessage) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// Mode 0 is a forced update: the alert has only the confirm button and cannot be
		// cancelled. Any other value adds an R.string.setting_later button that only closes the
		// alert, and the alert stays cancelable.
		if(forceUpdate==0){
			builder.setTitle(title).setMessage(message)
			  .setPositiveButton(okMessage, listener);
		}else{
			builder.setTitle(title).setMessage(message)
				.setNegativeButton(R.string.setting_later, new DismissDialogListener(this))
				.setPositiveButton(okMessage,listener);
		}
		
		alertDialog = builder.create();
		
		if(forceUpdate==0){
			alertDialog.setCancelable(false);
		}
		alertDialog.show();
		
	}
	
	DialogInterface.OnClickListener confirmListener = new UpdateConfirmListener(this);

	View.OnClickListener buttonListener = new UpdateButtonListener(this);

	/**
	 * state: 0 downloading, 1 timed out, 2 finished
	 */
	public void updateProgress(int state, int progress) {
		if (downloadDialog != null) {
			switch (state) {
			case 0:
				progressBar.setProgress(progress);
				activity.runOnUiThread(new DownloadStartedTask(this));
				break;
			case 1:
				activity.runOnUiThread(new DownloadTimeoutTask(this));
				break;
			case 2:
				progressBar.setProgress(progress);
				activity.runOnUiThread(new DownloadFinishedTask(this));
				break;
			default:
				break;
			}
		}
		System.out.println("progress===" + progress);
	}
	
	public boolean isDownloading(){
		// Returns true while a progress dialog exists and the last state is not 2. A timed-out
		// download (state 1) or one with no report yet (-1) still counts as downloading.
		if (downloadDialog != null && downloadState!=2) {
			return true;
		}
		return false;
	}
	
	public void checkUpdate(){
		AppUpdateHelper.setLastUpdateTime(AppUpdateHelper.getTodayDate());
		int needUpdate = AppUpdateHelper.getNeedUpdate();
		String version = "发现新版本（" + AppUpdateHelper.getVersion() + "）\n";
		String log = "\n" + AppUpdateHelper.getLog();
		if(needUpdate==0){
			showAlert(needUpdate,confirmListener, "邮箱启动器更新提示", version + log+"\n本次更新为强制更新，建议现在升级，否则将导致客户端无法正常使用", "现在升级");
		}else{
			showAlert(needUpdate,confirmListener, "邮箱启动器更新提示", version + log, "现在升级");
		}
	}

}
