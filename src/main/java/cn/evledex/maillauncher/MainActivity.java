/*
 * Runs the login screen that signs a user into web mail and then hands off to a browser page.
 * Clicks and background callbacks are funnelled through MainActivityHandler messages, so view
 * changes run on the main thread. Listener classes in this package write shared fields such as
 * uin, agentId, captchaBitmap, captchaRequired and layoutState directly. The usual flow is:
 * onCreate reads saved credentials and intent extras; the update check may post MSG_DO_LOGIN;
 * doLogin picks domain, captcha or plain login; onLoginSuccess binds push and fetches unread
 * counts; and loadMainPage opens the mail URL when MSG_LOAD_MAIL_PAGE arrives.
 */
package cn.evledex.maillauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.common.util.StringUtils;
import cn.evledex.maillauncher.callback.LoginCallback;
import cn.evledex.maillauncher.login.AppUpdateHelper;
import cn.evledex.maillauncher.login.BrowserJumper;
import cn.evledex.maillauncher.login.CaptchaFetcher;
import cn.evledex.maillauncher.login.CookieConfig;
import cn.evledex.maillauncher.login.LoginUtils;
import cn.evledex.maillauncher.login.MailSmartRouter;
import cn.evledex.maillauncher.login.UnreadCountFetcher;
import cn.evledex.maillauncher.dialog.TitledProgressDialog;
import cn.evledex.maillauncher.dialog.UpdateDialogManager;
import cn.evledex.maillauncher.util.AccountCredentials;
import cn.evledex.maillauncher.util.AccountStatusChecker;
import cn.evledex.maillauncher.util.DomainChooser;
import cn.evledex.maillauncher.util.LoginState;
import cn.evledex.maillauncher.util.LoginStateUtils;
import cn.evledex.maillauncher.util.NetworkUtils;
import cn.evledex.maillauncher.util.NotificationHelper;
import cn.evledex.maillauncher.util.PackageInfoHelper;
import cn.evledex.pns.sdk.PushManager;

import com.chinaMobile.MobileAgent;

import java.util.Calendar;

import mail139.launcher.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener {
	private EditText accountEdit, passwordEdit;
	private Button loginButton, registerButton;
	private TextView forgetPasswordText, questionText, aboutText, copyrightText, versionText, mailTypeText;
	private LinearLayout netTipLayout;
	/**
	 * Holds the account in use. It is set from saved credentials, from the chosen domain's saved
	 * account, or from the account field in validateInput, and UpdateCheckListener also reads it.
	 */
	String uin;
	private String password;
	private TitledProgressDialog progressDialog;
	/**
	 * loadMainPage appends a client id parameter to this field itself before it builds the target
	 * URL.
	 */
	String baseUrl = "http://html5.mail.10086.cn";
	/**
	 * Starts true and is set false by a login click or by picking a domain while offline; after
	 * that, validateInput shows its empty-field messages.
	 */
	private boolean suppressErrorFlag = true;

	private ImageView captchaImageView, logoImageView, captchaPicView;
	ImageView logoImageBottom;
	/**
	 * Set by CaptchaCallback when a captcha image loads and cleared by MailTypeSelectListener.
	 * While it is true, validateInput requires a captcha code and doLogin sends the login with it.
	 */
	boolean captchaRequired = false;
	private EditText captchaInputEdit;
	private TextView refreshCaptchaText;
	Bitmap captchaBitmap;
	/**
	 * Holds the id returned with the last captcha image; sendLoginWithCaptcha sends it together
	 * with the typed code.
	 */
	String agentId;

	/**
	 * targetMailLink comes from the launching intent's data. pendingMailType stays non-null only
	 * for a non-default domain picked in the chooser, and while set it makes doLogin use domain
	 * routing.
	 */
	private String targetMailLink = null, pendingMailType = null;
	/**
	 * comeFromNotification and notificationMid are read from intent extras; loadMainPage opens the
	 * notified mail once and then clears both.
	 */
	private boolean comeFromNotification = false;
	private String notificationMid = null;
	private TextView promptText;
	private String captchaCode;
	RelativeLayout captchaLayout;

	View appInfoView;
	int layoutState = 0; // 0是未隐藏错误提示框，1是已隐藏错误提示框

	// 获取图片验证码消息号
	static final int MSG_FETCH_CAPTCHA = 9437185;
	/**
	 * MainActivityHandler dispatches on each of these codes, and the listener classes also send
	 * them, so every value must stay distinct.
	 */
	static final int MSG_NETWORK_FAIL = 9437186;
	static final int MSG_LOGIN_ACTIVITY_FINISH = 65540;
	static final int MSG_SHOW_PROGRESS = 65537;
	static final int MSG_SHOW_ERRORS = 65538;
	static final int MSG_SHOW_VERIFY_CODE_ERRORS = 65539;
	static final int MSG_LOAD_MAIL_PAGE = 65541;
	static final int MSG_DO_LOGIN = 65542;
	static final int MSG_SHOW_UPDATE_DIALOG = 65543;
	static final int MSG_ENABLE_INPUTS = 65544;
	static final int MSG_JUMP_URL = 65545;
	public static final int LAUNCHER_ERROR = 131074;
	static final int LAUNCHER_NEW_MAIL_NOTIFY = 131073;

	/**
	 * Runs on MSG_JUMP_URL after a domain login. It saves the credentials under the pending domain
	 * and then clears pendingMailType, so a later login without a new pick takes the default path.
	 * Inputs are restored before the jump.
	 */
	final void openWebPage(String url) {
		AccountCredentials.saveAccountAt(pendingMailType, uin, password);
		pendingMailType = null;
		dismissProgressDialog();
		enableLoginInputs();
		BrowserJumper.jumpUrl(MainActivity.this, url, true, handler);
	}

	/**
	 * Puts the message into the error text and makes it visible. For the two wrong-credential
	 * messages compared below, it also clears the password field.
	 */
	final void showError(String errorMsg) {
		if (suppressErrorFlag) {
		}
		Log.d("MainActivity", "errorMsg:" + errorMsg);
		if ("用户名或密码错误，请重新输入,密码大小写必须正确。".equals(errorMsg) || "登录失败，请重新输入用户名和密码登录！".equals(errorMsg)) {
			passwordEdit.setText("");
		}
		errorMsgText.setVisibility(View.VISIBLE);
		errorMsgText.setText(errorMsg);
	}

	/**
	 * When the device is offline, this shows the network error but still carries on. A true result
	 * from routeByDomain means the domain was handled there, so nothing here changes. Otherwise
	 * the picked domain becomes pendingMailType and the label shows it.
	 */
	final void onAccountTypeSelected(String mailType) {
		
		if (!NetworkUtils.isNetworkConnected(this)) {
			suppressErrorFlag = false;
			showError(getString(R.string.msg_net_invaliable));
		}

		if (MailSmartRouter.routeByDomain(this, mailType, handler)) {
			return;
		}
		pendingMailType = mailType;
		mailTypeText.setText(mailType);
		// The default domain clears pendingMailType again and restores the saved default account.
		// The two other listed domains switch the logo and hint, hide the register and
		// forgot-password links, and load that domain's saved account. Any other domain keeps
		// pendingMailType and only updates the label.
		if (DomainChooser.domain139.equals(mailType)) {
			pendingMailType = null;
			logoImageView.setBackgroundResource(R.drawable.bg_icon);
			registerButton.setVisibility(View.VISIBLE);
			forgetPasswordText.setVisibility(View.VISIBLE);
			accountEdit.setHint(R.string.hint_139_account);
			restoreAccount();
		} else if (DomainChooser.domainSinaCn.equals(mailType) || DomainChooser.domainSina.equals(mailType)) {
			logoImageView.setBackgroundResource(R.drawable.logo_sina);
			accountEdit.setHint(R.string.hint_sina_account);
			registerButton.setVisibility(View.GONE);
			forgetPasswordText.setVisibility(View.GONE);
			loadSavedAccount(pendingMailType);
		}

	}

	/**
	 * Must run before initViews and fillAccountFields in onCreate, since those fill the fields
	 * from the uin and password set here. A cf extra equal to wd also sends the clear broadcast.
	 */
	private void readIntentExtras() {
		Intent rawIntent = getIntent();
		if (rawIntent != null) {
			targetMailLink = rawIntent.getDataString();
			Log.d("MainActivity", "targetMailLink::" + targetMailLink);
			comeFromNotification = rawIntent.getBooleanExtra("cfn", false);
			notificationMid = rawIntent.getStringExtra("nfmid");
			Log.i("MainActivity", "comeFromNotification:" + comeFromNotification);
			Log.i("MainActivity", "notificationMID:" + notificationMid);

			if ("wd".equals(rawIntent.getStringExtra("cf"))) {
				sendBroadcast(new Intent("cn.evledex.maillauncher.clear"));
			}
		}

		// load the saved account
		uin = AccountCredentials.getSavedAccount();
		password = AccountCredentials.getSavedPassword();
	}

	/**
	 * uin is always overwritten, even with an empty value. When it is empty, the method returns
	 * early and leaves password and the fields as they were; only a found account loads its
	 * password and fills the fields.
	 */
	private void loadSavedAccount(String mailType) {
		uin = AccountCredentials.getAccountAt(mailType);
		if (StringUtils.isEmpty(uin)) {
			return;
		}
		password = AccountCredentials.getPasswordFor(mailType, uin);
		fillAccountFields();
	}

	/**
	 * setContentView must come first, because every findViewById below looks up views in this
	 * layout.
	 */
	private void initViews() {
		setContentView(R.layout.activity_main);
		logoImageView = (ImageView) findViewById(R.id.img_title);
		accountEdit = (EditText) findViewById(R.id.edt_account);
		passwordEdit = (EditText) findViewById(R.id.edt_password);

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);

		errorMsgText = (TextView) findViewById(R.id.txt_errormsgs);

		registerButton = (Button) findViewById(R.id.btn_register);
		forgetPasswordText = (TextView) findViewById(R.id.txt_toforgetpasswordpage);
		questionText = (TextView) findViewById(R.id.txt_question);
		aboutText = (TextView) findViewById(R.id.txt_about);
		copyrightText = (TextView) findViewById(R.id.txt_cmcccopyright);
		versionText = (TextView) findViewById(R.id.txt_v);
		netTipLayout = (LinearLayout) findViewById(R.id.netTip);
		mailTypeText = (TextView) findViewById(R.id.txt_mailType);

		promptText = (TextView) findViewById(R.id.txt_prompt);
		captchaImageView = (ImageView) findViewById(R.id.img_valifycodepic);
		logoImageBottom = (ImageView) findViewById(R.id.img_title);

		captchaPicView = (ImageView) findViewById(R.id.img_valifycodepic);
		appInfoView = findViewById(R.id.rl_appInfo);
		captchaInputEdit = (EditText) findViewById(R.id.edt_msgvalifycode);
		refreshCaptchaText = (TextView) findViewById(R.id.txt_refresh_valifycodepic);
		captchaLayout = (RelativeLayout) findViewById(R.id.ll_verifycode);

		promptText.setText(Html.fromHtml("请输入正确答案前的<font color=\"#e40177\">字母或数字</font>:"));

		refreshCaptchaText.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		questionText.setOnClickListener(this);
		captchaPicView.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		copyrightText.setOnClickListener(this);
		mailTypeText.setOnClickListener(this);

		final View rootView = findViewById(R.id.main_root);
		// The keyboard listener watches the root view so it can compare that view's height with
		// the window root's height.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, rootView));

	}

	/**
	 * Parses the body as JSON, reading urmc as the unread count and qt as epoch milliseconds. A
	 * missing key or bad JSON throws JSONException, which is only printed, so no notification
	 * appears.
	 */
	final void showNewMailNotification(String body) {

		try {
			JSONObject mailJson = new JSONObject(body);
			String unReadCount = mailJson.getString("urmc");
			long qt = mailJson.getLong("qt");

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(qt);
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			// Minutes under 10 get a leading zero, giving 9:05 rather than 9:5; hours are not
			// padded.
			String minute = String.valueOf(c.get(Calendar.MINUTE) > 9 ? c.get(Calendar.MINUTE) : "0" + c.get(Calendar.MINUTE));
			RemoteViews mailNotifyView = new RemoteViews(getPackageName(), R.layout.notification_mail);
			mailNotifyView.setTextViewText(R.id.txt_mail_comeFrom, getText(R.string.app_name_notify));
			mailNotifyView.setTextViewText(R.id.txt_mailContent, String.format("收到%s新封邮件", unReadCount));
			mailNotifyView.setTextViewText(R.id.txt_mailTime, String.format("%s:%s", hour, minute));

			// Tapping the notification launches this same activity class with a custom action.
			Intent jumpActivity = new Intent("mail139.launcher.notification.jump");
			jumpActivity.setClass(this, this.getClass());
			NotificationHelper.getInstance().init(this).sendKimNotification(R.drawable.ic_notify, null, getText(R.string.app_name_notify).toString(), jumpActivity,
					String.format("收到%s新封邮件", unReadCount));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created along with the activity on the main thread, so its messages run on the main looper,
	 * where touching views is allowed.
	 */
	Handler handler = new MainActivityHandler(this);

	/**
	 * One shared listener serves both plain and captcha logins.
	 */
	LoginCallback loginListener = new LoginResultListener(this);

	/**
	 * Skips the check while a download is already running, so repeated update messages do not
	 * start a second one.
	 */
	final void showUpdateDialog() {
		UpdateDialogManager manager = UpdateDialogManager.create(this);
		if (!manager.isDownloading()) {
			manager.checkUpdate();
		}
	}

	private void showVersion() {
		String version = "v" + PackageInfoHelper.getInstance(this).getVersionName();
		versionText.setText(version);
	}

	/**
	 * Order matters: validateInput reloads uin and password from the fields before the
	 * account-status and network checks use them.
	 */
	final void doLogin() {
		if (!validateInput() || !checkAccountStatus()) {
			return;
		}
		if (!NetworkUtils.isNetworkConnected(this)) {
			showError(getString(R.string.msg_net_invaliable));
			return;
		}
		// Inputs stay disabled until an error message, MSG_ENABLE_INPUTS, a captcha reset or
		// openWebPage enables them again.
		disableLoginInputs();
		String savedAccount = AccountCredentials.getSavedAccount();
		// When a different account logs in, the push uid of the previously saved account is
		// unbound first, so push messages stop going to it.
		if (!uin.equals(savedAccount)) {
			String savedUin = CookieConfig.getUin(savedAccount);
			if (!StringUtils.isEmpty(savedUin)) {
				PushManager.getInstance().unBindUid(MailLauncherApplication.appContext, savedUin);
			}
		}
		handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		// Priority is a pending non-default domain first, then a required captcha, then a plain
		// login, which passes the target link as the short address when one exists.
		if (pendingMailType != null) {
			MailSmartRouter.loginByDomain(uin, password, pendingMailType, new DomainLoginListener(this));
		} else if (captchaRequired) {
			sendLoginWithCaptcha();
		} else {
			if (targetMailLink != null) {
				LoginUtils.create(loginListener).setNotNotify(false).setShortAddr(targetMailLink).loginAsync(uin, password);
			} else {
				LoginUtils.create(loginListener).setNotNotify(false).loginAsync(uin, password);
			}
		}
	}

	/**
	 * Runs on MSG_LOGIN_ACTIVITY_FINISH. It binds push to this account, starts the service with
	 * action_type loginsuccess and saves the credentials as the default account. It then starts
	 * the background login and the unread-count fetch, each with its own callback.
	 */
	final void onLoginSuccess() {
		String uinForPush = CookieConfig.getUin(uin);
		Log.d("MainActivity", "uin::" + uinForPush);
		PushManager.getInstance().bindUid(MailLauncherApplication.appContext, uinForPush, CookieConfig.getLoginUserNumber(uin));
		hideError();
		Intent startService = new Intent();
		startService.setAction("cn.evledex.mail_launcher");
		startService.setPackage(getPackageName());
		startService.putExtra("action_type", "loginsuccess");
		startService(startService);

		AccountCredentials.saveAccount(uin, password);
		LoginUtils.loginInBackground(new MainLoginCallback(this));

		UnreadCountFetcher.fetch(new UnreadCountCallback(this));
	}

	/**
	 * Picks the URL in this order: a target link from the launch intent, then a notification mail
	 * id, else the base page alone.
	 */
	final void loadMainPage() {
		dismissProgressDialog();
		baseUrl += "&clientId=10239";

		if (targetMailLink != null) {
			StringBuffer buffer = new StringBuffer(baseUrl);
			String mid = CookieConfig.getMid();
			// With a stored mid, the page opens that mail and the stored mid is cleared so it is
			// used once. With no mid and a link containing the subscription prefix, the page opens
			// the subscription list instead.
			if (firstRunFlag && !StringUtils.isEmpty(mid)) {
				buffer.append("&mid=").append(mid).append("&id=readmail");
				CookieConfig.setMid("");
			}
			if (firstRunFlag && StringUtils.isEmpty(mid) && targetMailLink.contains("http://y.10086.cn/s?v=")) {
				buffer.append("&id=subscribeList");
			}
			BrowserJumper.jumpUrl(this, buffer.toString(), true, handler);
		} else if (comeFromNotification && notificationMid != null) {
			StringBuffer buffer = new StringBuffer(baseUrl);
			buffer.append("&mid=").append(notificationMid).append("&id=readmail");
			BrowserJumper.jumpUrl(this, buffer.toString(), true, handler);
			notificationMid = null;
			comeFromNotification = false;
		} else {
			BrowserJumper.jumpUrl(this, baseUrl, true, handler);
		}

		// Moves a LOGOUT state back to LOGIN; any other state is left unchanged.
		if (LoginState.LOGOUT.equals(LoginStateUtils.getLoginState(uin))) {
			LoginStateUtils.setLoginState(uin, LoginState.LOGIN);
		}
	}

	/**
	 * Reads both fields into uin and password, then checks in order for an empty account, an empty
	 * password and, when captchaRequired, an empty captcha code, which is also stored in
	 * captchaCode. The first two messages are skipped while suppressErrorFlag is true, but the
	 * captcha message always shows. Returns true only when every required value is present.
	 */
	private boolean validateInput() {
		uin = accountEdit.getText().toString();
		password = passwordEdit.getText().toString();

		if (StringUtils.isEmpty(uin)) {
			if (!suppressErrorFlag) {
				showError("请输入别名或手机号码");
			}
		} else if (StringUtils.isEmpty(password)) {
			if (!suppressErrorFlag) {
				showError("请输入邮箱密码");
			}
		} else if (captchaRequired) {
			captchaCode = captchaInputEdit.getText().toString();
			if (StringUtils.isEmpty(captchaCode)) {
				showError("未输入验证码");
			} else {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * AccountStatusChecker returns the string 0 for an allowed account; any other returned value
	 * is shown as the error text itself.
	 */
	private boolean checkAccountStatus() {
		String check = AccountStatusChecker.check(uin);
		if ("0".equals(check)) {
			return true;
		} else {
			showError(check);
		}
		return false;
	}

	/**
	 * Package-visible so KeyboardVisibilityListener can hide and restore it.
	 */
	TextView errorMsgText;

	private void hideError() {
		errorMsgText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_mailType:
			hideError();
			showAccountTypePicker();
			break;
		case R.id.img_valifycodepic:
		case R.id.txt_refresh_valifycodepic:
			refreshCaptcha();
			break;
		case R.id.btn_register:
			hideError();
			if (!NetworkUtils.isNetworkConnected(this)) {
				showError(getString(R.string.msg_net_invaliable));
				return;
			}
			BrowserJumper.jumpUrl(this, "http://mail.10086.cn/s?func=umc:rdirectTo&optype=2&_fv=66", false, handler);
			break;
		case R.id.btn_login:
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			hideError();
			suppressErrorFlag = false;
			doLogin();
			break;
		case R.id.txt_toforgetpasswordpage:
			if (!NetworkUtils.isNetworkConnected(this)) {
				showError(getString(R.string.msg_net_invaliable));
				return;
			}
			BrowserJumper.jumpUrl(this, "http://mail.10086.cn/s?func=umc:rdirectTo&optype=10&_fv=66", false, handler);
			break;
		case R.id.txt_question:
			BrowserJumper.jumpUrl(this, "http://www.10086.cn/service/advise/index.htm", false, handler);
			break;
		case R.id.txt_about:
			BrowserJumper.jumpUrl(this, "http://www.10086.cn/aboutus", false, handler);
			break;
		}
	}

	/**
	 * Writes only non-empty values, so an empty saved password leaves the field's current text in
	 * place.
	 */
	private void fillAccountFields() {
		if (!StringUtils.isEmpty(uin)) {
			accountEdit.setText(uin);
		}
		if (!StringUtils.isEmpty(password)) {
			passwordEdit.setText(password);
		}
	}

	private void disableLoginInputs() {
		accountEdit.setEnabled(false);
		passwordEdit.setEnabled(false);
		loginButton.setBackgroundResource(R.drawable.btn_login_disable);
		loginButton.setTextColor(getResources().getColor(R.color.loginDisabledColor));
		loginButton.setEnabled(false);
	}

	final void enableLoginInputs() {
		accountEdit.setEnabled(true);
		passwordEdit.setEnabled(true);
		loginButton.setBackgroundResource(R.drawable.selector_login);
		// Padding is reset after the background swap, because setBackgroundResource can apply the
		// new drawable's padding.
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.setTextColor(getResources().getColor(R.color.loginNarmalColor));
		loginButton.setEnabled(true);
	}

	/**
	 * The dialog is created once and reused for later logins.
	 */
	final void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new TitledProgressDialog(this, "正在登录...");
		}
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog has been created or it is already hidden.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void showAccountTypePicker() {
		DomainChooser.showChooser(MainActivity.this, new MailTypeSelectListener(this));
	}

	/**
	 * readIntentExtras loads the saved account before the views exist, and fillAccountFields then
	 * writes it into them. loadConfig starts the update check, whose callback may begin an
	 * automatic login.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		initViews();
		fillAccountFields();
		loadConfig();

	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.f.a(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.f.a(this);
		MobileAgent.onResume(this);

		// Runs on every resume and writes the version name into the footer label.
		showVersion();
	}

	private void restoreAccount() {
		uin = AccountCredentials.getSavedAccount();
		password = AccountCredentials.getSavedPassword();
		fillAccountFields();
	}

	/**
	 * Shows the bitmap that CaptchaCallback stored before it posted MSG_FETCH_CAPTCHA.
	 */
	final void showCaptcha() {
		captchaImageView.setImageBitmap(captchaBitmap);
	}

	/**
	 * Fallback image shown when the captcha fetch fails.
	 */
	final void showCaptchaPlaceholder() {
		captchaImageView.setImageResource(R.drawable.verifycode);
	}

	private void loadConfig() {
		AppUpdateHelper.checkUpdate(this, new UpdateCheckListener(this));
	}

	/**
	 * Starts true; loadMainPage adds the mid or subscription parameters only while it is true.
	 */
	private boolean firstRunFlag = true;

	/**
	 * Sends the agent id from the last captcha load together with the code read by validateInput.
	 * Unlike doLogin's plain path, it does not call setNotNotify.
	 */
	public void sendLoginWithCaptcha() {
		if (targetMailLink != null) {
			LoginUtils.create(loginListener).setShortAddr(targetMailLink).loginWithVerifyCode(uin, password, agentId, captchaCode);
		} else {
			LoginUtils.create(loginListener).loginWithVerifyCode(uin, password, agentId, captchaCode);
		}
		Log.d("MainActivity", String.format("agentid:%s|verifycode:%s", agentId, captchaCode));
	}

	/**
	 * Re-enables the inputs, shows the captcha row and clears the old code, so the user must type
	 * a fresh one.
	 */
	public void resetCaptchaInputs() {
		enableLoginInputs();
		captchaLayout.setVisibility(View.VISIBLE);
		captchaInputEdit.setText("");
	}

	/**
	 * When offline it shows a toast rather than the error text; otherwise a new fetch reports back
	 * through CaptchaCallback.
	 */
	public void refreshCaptcha() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.msg_net_invaliable, Toast.LENGTH_SHORT).show();
		} else {
			CaptchaFetcher.create(new CaptchaCallback(this)).fetch();
		}
	}

}
