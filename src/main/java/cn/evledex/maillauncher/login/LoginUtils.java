/*
 * Logs a mail account in by POSTing form-encoded credentials to a login endpoint and reading the
 * redirect it returns instead of following it. The public entry points hand this instance and the
 * credentials to task objects on new threads. sendLoginRequest opens the connection and passes the
 * response headers to handleLoginResponse. That method compares the Location header with an
 * expected welcome page, then either copies session values from Set-Cookie into CookieConfig and
 * calls onSuccess, or parses an error code from the Location query and calls onError. The error
 * fields are static, so they are shared by all instances and read by isKnownErrorCode, while a
 * per-user login timestamp in preferences decides whether a notification flag is added to the URL.
 */
package cn.evledex.maillauncher.login;

import android.util.Log;

import cn.evledex.common.util.StringUtils;
import cn.evledex.core.http.task.RequestTask;
import cn.evledex.core.http.proxy.ProxyConfig;
import cn.evledex.core.http.proxy.ProxyManager;
import cn.evledex.maillauncher.callback.LoginCallback;
import cn.evledex.maillauncher.util.AccountCredentials;
import cn.evledex.maillauncher.util.PrefsHelper;
import cn.evledex.maillauncher.request.DispatchUrlEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginUtils{

	/**
	 * Filled once by the static block; final fixes only the reference, so the ArrayList contents
	 * can still be changed by any caller.
	 */
	public static final List<String> captchaCodes;
	
	/**
	 * Maps the code parsed from the failure redirect's m= parameter to the text passed to onError;
	 * a code with no entry yields a null message.
	 */
	public static HashMap errorMessages;

	/**
	 * isKnownErrorCode reads only its keys, so a code counts as known by being present here,
	 * whatever its value.
	 */
	private static HashMap serverMessages;
	
	/**
	 * Static and shared by every instance: set from the m= value of a failure redirect and reset
	 * on a successful login, so concurrent logins overwrite each other's value.
	 */
	private static String lastErrorCode;
	
	/**
	 * Same lifecycle as lastErrorCode but taken from the ec= parameter; a failed parse leaves the
	 * previous value in place.
	 */
	private static String lastErrorDetail;
	
	/**
	 * When true, buildLoginUrl switches loginUrl to the alternate host and handleLoginResponse
	 * expects that host's welcome page; it is checked before useTsHost, so it wins if both are
	 * true.
	 */
	private boolean useRdHost;
	
	private boolean useTsHost;
	
	private LoginCallback listener;
	
	/**
	 * When non-null it is appended to the login URL, and success is then judged by the absence of
	 * "&m=" in Location rather than by the welcome page.
	 */
	private String shortAddress;
	
	/**
	 * Once buildLoginUrl sets it to true it is not cleared there, so later logins on the same
	 * instance keep the flag unless setNotNotify resets it.
	 */
	private boolean notNotify;
	
	public Map responseHeaders;
	
	/**
	 * "SUCCESS" only records that the server answered 200 or 302; whether the login succeeded is
	 * reported to the listener.
	 */
	public String loginResult;
	
	/**
	 * Default endpoint; buildLoginUrl replaces it only on host switches and appends per-call
	 * parameters to a new URL, not to this field.
	 */
	private String loginUrl;
	
	static {
		
		captchaCodes = new ArrayList<String>();
		captchaCodes.add("0");		
		captchaCodes.add("11");
		
		captchaCodes.add("103");
		captchaCodes.add("104");
		captchaCodes.add("201");
		captchaCodes.add("202");
		
		captchaCodes.add("203");
		captchaCodes.add("204");		
		captchaCodes.add("205");
		captchaCodes.add("S025");
		
		errorMessages = new HashMap();
		
		errorMessages.put("0", "系统检测您可能不在常用地区登录邮箱，为了帐号安全性，请输入图片验证码");
		errorMessages.put("1", "用户名或密码错误，请重新输入,密码大小写必须正确。");
		errorMessages.put("2", "别名或手机号码不存在，请重新输入");
		errorMessages.put("3", "您的帐户已注销，如果要继续使用邮箱，请重新注册");
		errorMessages.put("4", "您的账户还没有开通邮箱，请通过注册入口注册");
		errorMessages.put("5", "由于手机号码欠费停机或者其它原因，您的139邮箱账号已被暂时冻结");
		errorMessages.put("6", "操作错误次数达到了系统限制，请在30分钟后再试");
		errorMessages.put("7", "系统繁忙，请稍候重试");
		errorMessages.put("10", "由于手机号码欠费停机或者其它原因，您的139邮箱账号已被暂时冻结");
		errorMessages.put("11", "您登录次数过于频繁，为保障安全，请输入图片验证码");
		errorMessages.put("24", "邮箱需验证身份后才可登录，请编辑短信JS发送到10658139或电脑访问mail.10086.cn按提示登录");
		
		errorMessages.put("100", "请输入别名或手机号码");
		errorMessages.put("101", "请输入邮箱密码");
		errorMessages.put("102", "邮箱密码不能超过30个字符");
		errorMessages.put("103", "您登录次数过于频繁，为保障安全，请输入图片验证码");
		errorMessages.put("104", "您输入的验证码不正确,请重新输入");
		
		errorMessages.put("201", "请输入验证码");
		errorMessages.put("202", "验证码错误，请重新输入");
		errorMessages.put("203", "验证码异常，请重试");
		errorMessages.put("204", "验证码已失效，请重新输入");
		errorMessages.put("205", "您验证码操作太过频繁，请稍后再试");
		
		errorMessages.put("999", "系统繁忙，请稍候重试");
		
		serverMessages = new HashMap();
		
		serverMessages.put("0", "系统检测您可能不在常用地区登录邮箱，为了帐号安全性，请输入图片验证码");
		serverMessages.put("1", "您输入的用户名或密码错误，请重新输入");
		serverMessages.put("2", "别名或手机号码不存在，请重新输入");
		serverMessages.put("3", "您的帐户已注销，如果要继续使用邮箱，请重新注册");
		serverMessages.put("4", "您的账户还没有开通邮箱，请通过注册入口注册");
		serverMessages.put("5", "由于手机号码欠费停机或者其它原因，您的139邮箱账号已被暂时冻结");
		serverMessages.put("10", "由于手机号码欠费停机或者其它原因，您的139邮箱账号已被暂时冻结");
		serverMessages.put("11", "输错次数过多，请输入图片验证码");
		serverMessages.put("24", "邮箱需验证身份后才可登录，请编辑短信JS发送到10658139或电脑访问mail.10086.cn按提示登录");
		
		serverMessages.put("S025", "异地登录需要图片验证码");
		serverMessages.put("S026", "强制修改密码");
		
		serverMessages.put("100", "请输入别名或手机号码");
		serverMessages.put("101", "请输入邮箱密码");
		serverMessages.put("102", "邮箱密码不能超过30个字符");
		serverMessages.put("103", "您登录次数过于频繁，为保障安全，请输入图片验证码");
		serverMessages.put("104", "您输入的验证码不正确,请重新输入");
		
		serverMessages.put("201", "请输入验证码");
		serverMessages.put("202", "验证码错误，请重新输入");
		serverMessages.put("203", "验证码异常，请重试");
		serverMessages.put("204", "验证码已失效，请重新输入");
		serverMessages.put("205", "您验证码操作太过频繁，请稍后再试");
		
		serverMessages.put("999", "系统繁忙，请稍候重试");
		
		// All of these map to the same value, so they matter only as keys for isKnownErrorCode.
		serverMessages.put("S001", "S001");
		serverMessages.put("S003", "S001");
		serverMessages.put("S010", "S001");
		serverMessages.put("S006", "S001");
		serverMessages.put("S024", "S001");
		
		serverMessages.put("S219", "S001");
		serverMessages.put("S011", "S001");
		
		serverMessages.put("MW0005", "S001");
		serverMessages.put("MW0008", "S001");
		serverMessages.put("MW0009", "S001");
		
		lastErrorCode = "";
		lastErrorDetail = "";
	}
	
	private LoginUtils(LoginCallback listener) {
		useRdHost = false;
		useTsHost = false;
		
		shortAddress = null;
		notNotify = false;
		
		loginUrl = "https://mail.10086.cn/Login/Login.ashx?&f=1&w=1&c=1&_lv=0.2&_fv=66&atl=1&clientId=10239&loginFailureUrl=http%3A%2F%2Fhtml5.mail.10086.cn%2F&loginSuccessUrl=http%3A%2F%2Fhtml5.mail.10086.cn%2Fhtml%2Fwelcome.html";
		this.listener = listener;
	}

	/**
	 * Substitutes EmptyLoginCallback for null, because sendLoginRequest and several error paths in
	 * handleLoginResponse call the listener without a null check.
	 */
	public static final LoginUtils create(LoginCallback cb) {
		return new LoginUtils(cb == null ? new EmptyLoginCallback() : cb);
	}
	
	/**
	 * Stores the timestamp under the per-user key, e.g. "ltk_user1" for user1; getLoginTime reads
	 * it back with 0 as the default.
	 */
	private static void saveLoginTime(String userName, long loginTimeStamp) {
		PrefsHelper.putLong(buildLoginTimeKey(userName), loginTimeStamp, "lt");
	}

	
	/*************************************************************************************************
	 * 
	 * 其它方法
	 * 
	 * **********************************************************************************************/	
	final void sendLoginRequest(String userName, String postData, String verifyAgentId) {
		// Runs synchronously on the caller's thread and reports only through the listener: any
		// exception, including a null URL from buildLoginUrl, ends in onError("-1", ...) with a
		// fixed network message.
		HttpURLConnection connection = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			URL url = buildLoginUrl(userName, verifyAgentId);
			Log.d("LoginUtils", "URL:" + url);
			// A proxy config with a non-empty host routes the request through an HTTP proxy at
			// that host and port; otherwise the connection is direct.
			ProxyConfig proxyConfig = ProxyManager.getInstance().getProxyConfig();
			if (proxyConfig != null && !StringUtils.isEmpty(proxyConfig.host))
				connection = (HttpURLConnection) url
						.openConnection(new Proxy(Proxy.Type.HTTP,
								new InetSocketAddress(proxyConfig.host,
										proxyConfig.port)));
			else {
				connection = (HttpURLConnection) url.openConnection();
			}
			// In the verify-code flow the agent id is sent both as this cookie and, through
			// buildLoginUrl, as the "&v=1" URL switch.
			if (verifyAgentId != null) {
				connection.addRequestProperty(
						"Cookie",
						"agentid=" + verifyAgentId + ";");
			}
			// Redirects must not be followed: the 302's Location header is what
			// handleLoginResponse inspects, and following it would replace those headers with the
			// target page's.
			connection.setInstanceFollowRedirects(false);
			connection.addRequestProperty("Accept-Encoding", "gzip,deflate");
			// 60,000 ms is one minute each for connecting and for reading; a timeout throws into
			// the catch below.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			out = connection.getOutputStream();
			// the post data carries the password, so only its length is logged
			Log.d("LoginUtils", "postData length:" + (postData != null ? postData.length() : 0));
			if (postData != null) {
				byte[] postDataBytes = postData.getBytes("UTF-8");
				out.write(postDataBytes, 0, postDataBytes.length);
				out.flush();
			}
			// 200 and 302 both go to header parsing; any other status reports the network error
			// without parsing.
			int code = connection.getResponseCode();
			Log.d("LoginUtils", "doLogin|HttpResponseCode:" + code);
			if (code == HttpURLConnection.HTTP_OK
					|| code == HttpURLConnection.HTTP_MOVED_TEMP) {
				responseHeaders = connection.getHeaderFields();
				// handleLoginResponse reports success or failure itself; loginResult is then set
				// to SUCCESS whichever it reported.
				handleLoginResponse(userName);
				loginResult = "SUCCESS";
			} else {
				loginResult = "ERROR_SERVER";
				listener.onError("-1", "\u7F51\u7EDC\u4E0D\u7ED9\u529B\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5");
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError("-1", "\u7F51\u7EDC\u4E0D\u7ED9\u529B\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5");		
		} finally {
			
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (connection != null) {
				connection.disconnect();
			}			

		}
	}
	
	/**
	 * Static and independent of any instance: the DispatchUrlEntity, built with a
	 * DispatchResponseHandler for the callback, is wrapped in a RequestTask and run on a new
	 * thread via HttpTaskRunner, and nothing here waits for it.
	 */
	public static final void loginInBackground(LoginCallback cb) {
		
		DispatchUrlEntity request = new DispatchUrlEntity(new DispatchResponseHandler(cb));
		RequestTask requestTask = new RequestTask(request);
		new Thread(new HttpTaskRunner(requestTask)).start();

	}
	
	/**
	 * onSuccess is called only when the Location check passes, Set-Cookie is present and listener
	 * is non-null; a success redirect without cookies falls through to the onError call at the
	 * end.
	 */
	private final void handleLoginResponse(String userName) {

		if (responseHeaders != null) {
			Exception ex = null;
			try {
				// Upper-casing the keys makes "Location" and "location" resolve alike;
				// HttpURLConnection's null key for the status line is stored as "NULL".
				HashMap headers = new HashMap();
				for (Map.Entry entry : (Set<Map.Entry>) responseHeaders.entrySet()) {
					if (entry.getKey() == null) {
						headers.put("NULL", entry.getValue());
						continue;
					}
					headers.put(((String) entry.getKey()).toUpperCase(), entry.getValue());
				}
				// Only the first Location value is used; with no Location header the list is null,
				// and the resulting exception becomes onError("-1", null) in the outer catch.
				String location = (String) ((List) headers.get("LOCATION")).get(0);
				boolean loginSuccess = false;
				if (location != null) {
					// The welcome-page match is case-insensitive and is a substring test, so extra
					// query parameters on Location still count as success.
					if (useRdHost) {
						loginSuccess = location.toUpperCase().contains("http://ipad.mail.10086rd.cn:8082/html/welcome.html".toUpperCase());
					} else if (useTsHost) {
						loginSuccess = location.toUpperCase().contains("http://ipad.mail.10086ts.cn:18082/html/welcome.html".toUpperCase());
					} else {
						if (null != shortAddress) {
							loginSuccess = !location.contains("&m=");
						} else {
							loginSuccess = location.toUpperCase().contains("http://html5.mail.10086.cn/html/welcome.html".toUpperCase());
						}
					}
				}

				if (loginSuccess) {
					lastErrorDetail = "";
					lastErrorCode = "";

					List cookies = (List) headers.get("SET-COOKIE");
					if (cookies != null) {
						// The separator is appended in the loop's update clause, so ["a=1;
						// Path=/", "b=2"] becomes "a=1; Path=/;b=2;".
						StringBuffer cookieHeader = new StringBuffer();
						for (Iterator iterator = cookies.iterator(); iterator.hasNext(); cookieHeader.append(";")) {
							String cookie = (String) iterator.next();
							cookieHeader.append(cookie);
						}

						CookieConfig.setCookie(cookieHeader.toString());
						// Each extraction loop takes the first cookie containing its key followed
						// later by ";", stores the text between, and stops; "Os_SSo_Sid=abc;
						// Path=/" gives "abc", while a matching cookie with no later ";" is
						// skipped.
						for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
							String cookie = (String) iterator.next();
							String keyString = "Os_SSo_Sid=";
							int startIndex = cookie.indexOf(keyString);
							if (startIndex == -1)
								continue;
							int endIndex = cookie.indexOf(";", startIndex);
							if (endIndex == -1)
								continue;
							CookieConfig.setSid(cookie.substring(
									startIndex + keyString.length(), endIndex));
							break;
						}

						// Must run after the sid loop because the name comes from
						// CookieConfig.getSid(): for sid "abc" it looks for "Os_SSO_abc=".
						String ssoKeyString = "Os_SSO_"
								+ CookieConfig.getSid() + "=";
						for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
							String cookie = (String) iterator.next();
							int startIndex = cookie.indexOf(ssoKeyString);
							if (startIndex == -1)
								continue;
							int endIndex = cookie.indexOf(";", startIndex);
							if (endIndex == -1)
								continue;
							CookieConfig.setOsSsoSid(cookie.substring(
									(startIndex + ssoKeyString.length()), endIndex));
							break;
						}

						for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
							String cookie = (String) iterator.next();
							String keyString = "RMKEY=";
							int startIndex = cookie.indexOf(keyString);
							if (startIndex == -1)
								continue;
							int endIndex = cookie.indexOf(";", startIndex);
							if (endIndex == -1)
								continue;
							CookieConfig.setRmKey(cookie.substring((startIndex + keyString.length()), endIndex));
							break;
						}

						for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
							String cookie = (String) iterator.next();
							String keyString = "UserData=";
							int startIndex = cookie.indexOf(keyString);
							if (startIndex == -1)
								continue;
							int endIndex = cookie.indexOf(";", startIndex);
							if (endIndex == -1)
								continue;
							CookieConfig.setUserData(cookie.substring(
									(startIndex + keyString.length()), endIndex));
							break;
						}

						for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
							String cookie = (String) iterator.next();
							String keyString = "cookiepartid=";
							int startIndex = cookie.indexOf(keyString);
							if (startIndex == -1)
								continue;
							int endIndex = cookie.indexOf(";", startIndex);
							if (endIndex == -1)
								continue;
							CookieConfig.setPartId(cookie.substring(
									startIndex + keyString.length(), endIndex));
							break;
						}

						for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
							String cookie = (String) iterator.next();
							String keyString = "uin=";
							int startIndex = cookie.indexOf(keyString);
							if (startIndex == -1)
								continue;
							int endIndex = cookie.indexOf(";", startIndex);
							if (endIndex == -1)
								continue;
							CookieConfig.saveUin(userName, cookie.substring(
									startIndex + keyString.length(), endIndex));
							break;
						}

						// mid comes from the Location query rather than from cookies:
						// "...?mid=xyz&k=1" gives "xyz", and with no "&" after it the rest of the
						// string is taken.
						String midKey = "mid=";
						int i = location.indexOf(midKey);
						if (i != -1) {
							int j = location.indexOf("&", i);
							CookieConfig
									.setMid((j != -1) ? location.substring(
											(i + midKey.length()), j) : location
											.substring(i + midKey.length()));
						}

						String userNumberKey = "login_userNumber=";
						// The key is matched on an upper-cased copy, ignoring case, but the value
						// is cut from the original cookie at the same offsets.
						for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
							String cookie = (String) iterator.next();
							int startIndex = cookie.toUpperCase().indexOf(
									userNumberKey.toUpperCase());
							if (startIndex == -1)
								continue;
							int endIndex = cookie.indexOf(";", startIndex);
							if (endIndex == -1)
								continue;
							CookieConfig.saveLoginUserNumber(userName,
									cookie.substring(
											startIndex + userNumberKey.length(), endIndex));
							break;
						}
						if (listener != null) {
							listener.onSuccess(null);
							return;
						}
					}
				} else {
					Log.d("LoginUtils", "FailUrl:" + location);
					String errorCode = null;
					String errorMessage = null;
					try {
						// The code is the text between the first "m=" and the next "&":
						// "...&m=104&ec=S025&x=1" gives "104". With no "&" after it, substring
						// throws and the generic error below is sent.
						int startIndex = location.indexOf("m=");
						int endIndex = location.indexOf("&", startIndex);
						errorCode = location.substring(startIndex, endIndex)
								.replace("m=", "");
						Log.d("LoginUtils", "errorCode:" + errorCode);

						errorMessage = (String) errorMessages.get(errorCode);
						// An unknown code is still recorded, and its null message is passed to
						// onError.
						lastErrorCode = errorCode;
					} catch (Exception e) {
						ex = e;
					}

					if (ex == null) {
						try {
							// Failures here are swallowed, so a missing ec= still lets the code be
							// reported; lastErrorDetail then keeps its old value.
							int startIndex = location.indexOf("ec=");
							int endIndex = location.indexOf("&", startIndex);
							lastErrorDetail = location.substring(startIndex, endIndex)
									.replace("ec=", "");
						} catch (Exception e) {
						}

						// If the listener itself throws, the exception is kept and the generic
						// message below is sent instead.
						try {
							listener.onError(errorCode, errorMessage);
							return;
						} catch (Exception e) {
							ex = e;
						}
					}

					// the error code could not be parsed or reported
					listener.onError("-1", "\u770B\u6765\u9047\u5230\u70B9\u9EBB\u70E6\uFF0C\u8BF7\u91CD\u65B0\u518D\u8BD5");
					if (ex != null) {
						ex.printStackTrace();
					}
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				listener.onError("-1", null);
				return;
			}
		}

		// Reached when responseHeaders is null or when a success path did not return.
		if (listener != null) {
			listener.onError("-1", null);
		}
	}

	
	/**
	 * True if either static value is a serverMessages key, e.g. lastErrorCode "1" or
	 * lastErrorDetail "S025".
	 */
	public static boolean isKnownErrorCode() {
		
		return (serverMessages.containsKey(lastErrorCode) || serverMessages.containsKey(lastErrorDetail));
	}	
	
	/**
	 * Builds "UserName=...&Password=..." with UTF-8 encoded values, so "a b" becomes "a+b"; if
	 * encoding throws, for instance on a null argument, the partly built body is returned.
	 */
	static final String buildLoginParams(String userName, String password) {
		
		StringBuilder body = new StringBuilder();

		try {
			body.append(URLEncoder.encode("UserName", "UTF-8")).append("=")
					.append(URLEncoder.encode(userName, "UTF-8"));
			body.append("&");
			body.append(URLEncoder.encode("Password", "UTF-8")).append("=")
					.append(URLEncoder.encode(password, "UTF-8"));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return body.toString();
	}
	
	/**
	 * Appends VerifyCode and verifyAgentId, in that order, to the login body, with the same
	 * partial result on exceptions.
	 */
	static final String buildVerifyParams(String userName, String password,
			String verifyCode, String verifyAgentId) {
		
		StringBuilder body = new StringBuilder(buildLoginParams(userName, password));

		try {

			body.append("&");
			body.append(URLEncoder.encode("VerifyCode", "UTF-8")).append("=")
					.append(URLEncoder.encode(verifyCode, "UTF-8"));

			body.append("&");
			body.append(URLEncoder.encode("verifyAgentId", "UTF-8")).append("=")
					.append(URLEncoder.encode(verifyAgentId, "UTF-8"));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return body.toString();
	}
	
	
	private static String buildLoginTimeKey(String userName) {
		
		return String.format("%s_%s", "ltk", userName);		
	}
	
	/**
	 * On an exception the URL built so far is returned, which is null if the first URL could not
	 * be built.
	 */
	private URL buildLoginUrl(String userName, String verifyAgentId) {
		
		if (useRdHost) {
			loginUrl = "http://mail.10086rd.cn/Login/Login.ashx?&f=1&w=1&c=1&_lv=0.2&_fv=66&atl=1&clientId=10239&loginFailureUrl=http%3A%2F%2Fipad.mail.10086rd.cn:8082%2F&loginSuccessUrl=http%3A%2F%2Fipad.mail.10086rd.cn:8082%2Fhtml%2Fwelcome.html";
		} else if (useTsHost) {
			loginUrl = "http://ipad.mail.10086ts.cn:18082/Login/Login.ashx?&f=1&w=1&c=1&_lv=0.2&_fv=66&atl=1&clientId=10239&loginFailureUrl=http%3A%2F%2Fipad.mail.10086ts.cn:18082%2F&loginSuccessUrl=http%3A%2F%2Fipad.mail.10086ts.cn:18082%2Fhtml%2Fwelcome.html";
		}
		
		URL url = null;
		try {
			if (verifyAgentId != null) {
				url = new URL(loginUrl + "&v=1");
			} else {				
				url = new URL(loginUrl);
			}
			
			if (null != shortAddress) {
				// "&ver=66" is encoded together with the short address in GBK, so it becomes part
				// of the shortAddr value ("%26ver%3D66") rather than a separate parameter.
				url = new URL(url.toString() + "&shortAddr=" + URLEncoder.encode(shortAddress + "&ver=66", "GBK"));
			}
			
			// Has a side effect: the timestamp is saved only when two hours have passed, and a
			// login within two hours of the saved time sets notNotify.
			if (!checkAndSaveLoginTime(userName, System.currentTimeMillis())) {
				notNotify = true;			
			}			
			
			url = (notNotify) ? new URL(url.toString() + "&isnotnotify=1") : url;		
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}
	
	/**
	 * With stored time t, a call at t+3,600,000 returns false and saves nothing, while a call at
	 * t+7,200,000 returns true and saves. With no stored value the default 0 makes the gap the
	 * whole current time, so the first call saves.
	 */
	private static boolean checkAndSaveLoginTime(String userName, long currentTime) {
		
		final long ONE_HOUR = 60 * 60 * 1000;
		
		if (currentTime - getLoginTime(userName) < 2 * ONE_HOUR) {
			
			return false;
		}

		saveLoginTime(userName, currentTime);
		return true;	
	}
	
	private static long getLoginTime(String userName) {
		
		return PrefsHelper.getLong("lt", buildLoginTimeKey(userName), 0L);
	}
	
	
	/*************************************************************************************************
	 * 
	 * 配置方法
	 * 
	 * **********************************************************************************************/	
	
	public LoginUtils setShortAddr(String shortAddress) {		
		
		// Only the host prefix is removed, so the remaining path is what gets sent; a null
		// argument throws NullPointerException.
		this.shortAddress = shortAddress.replace("http://y.10086.cn", "");
		return this;		
	}

	public LoginUtils setNotNotify(boolean notNotify) {
		
		this.notNotify = notNotify;
		return this;		
	}
	
	/*************************************************************************************************
	 * 
	 * 登录方法
	 * 
	 * **********************************************************************************************/	
	
	public final void autoLogin() {
		
		// If either saved credential is empty, the method returns without starting a thread or
		// calling the listener.
		String userName = AccountCredentials.getSavedAccount();
		String password = AccountCredentials.getSavedPassword();
		if (StringUtils.isEmpty(userName)
				|| StringUtils.isEmpty(password)) {
			return;
		} 
		
		new Thread(new AutoLoginTask(this, userName, password)).start();
	}
	
	public final void loginAsync(final String userName, final String password) {

		// Unlike autoLogin, empty credentials here throw instead of returning silently.
		if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {

			throw new RuntimeException( String.format("bad parameters[userName:%s|password:%s]", 
					userName, password));
		} 
		
		new Thread(new AsyncLoginTask(this, userName, password)).start();
	}

	public final void loginWithVerifyCode(String userName, String password,
			final String verifyAgentId, final String verifyCode) {
		
		if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {

			throw new RuntimeException( String.format("bad parameters[userName:%s|password:%s]", 
					userName, password));
		} 
				
		// The task receives verifyCode before verifyAgentId, the reverse of this method's
		// parameter order.
		new Thread(new LoginVerifyTask(this, userName, password, verifyCode, verifyAgentId))
				.start();
	}
	

}
