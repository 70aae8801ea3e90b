/*
 * Stores login session values as strings in the "cookieConfig" preference store through
 * PrefsHelper, with one getter and setter pair per value. Getters return an empty string when
 * nothing is stored. The uin and login-user-number entries are keyed per user by adding the user
 * number to a fixed prefix, so several accounts keep separate values side by side.
 */
package cn.evledex.maillauncher.login;

import cn.evledex.maillauncher.util.PrefsHelper;

public class CookieConfig {

    public static final String getSid() {
        return PrefsHelper.getString("cookieConfig", "sid", "");
    }

    public static final void setSid(String sid) {
        PrefsHelper.putString("sid", sid, "cookieConfig");
    }

    public static final String getOsSsoSid() {
        return PrefsHelper
                .getString("cookieConfig", "os_sso_sid", "");
    }

    public static final void setOsSsoSid(String osSsoSid) {
        PrefsHelper.putString("os_sso_sid", osSsoSid, "cookieConfig");
    }

    /**
     * The argument is the key suffix that saveUin takes as usernumber; passing "abc" reads key
     * "uin_abc".
     */
    public static final String getUin(String uin) {
        return PrefsHelper.getString("cookieConfig", "uin_" + uin, "");
    }

    public static final void saveUin(String usernumber, String uin) {
        PrefsHelper.putString("uin_" + usernumber, uin, "cookieConfig");
    }

    /**
     * 获取rmKey
     */
    public static final String getRmKey() {
        return PrefsHelper.getString("cookieConfig", "rmkey", "");
    }

    public static final void setRmKey(String rmkey) {
        PrefsHelper.putString("rmkey", rmkey, "cookieConfig");
    }

    /**
     * Reads the value saved by saveLoginUserNumber for this user; user "abc" reads key
     * "login_user_number_abc".
     */
    public static final String getLoginUserNumber(String usernumber) {
        return PrefsHelper.getString("cookieConfig", "login_user_number_"
                + usernumber, "");
    }

    public static final void saveLoginUserNumber(String usernumber,
                                                 String loginUserNumber) {
        PrefsHelper.putString("login_user_number_" + usernumber,
                loginUserNumber, "cookieConfig");
    }

    public static final String getUserData() {
        return PrefsHelper.getString("cookieConfig", "userdata", "");
    }

    public static final void setUserData(String userdata) {
        PrefsHelper.putString("userdata", userdata, "cookieConfig");
    }

    public static final String getPartId() {
        // The key is "partid " with a trailing space. Getter and setter must use the identical
        // string, or reads return an empty string.
        return PrefsHelper.getString("cookieConfig", "partid ", "");
    }

    public static final void setPartId(String partid) {
        PrefsHelper.putString("partid ", partid, "cookieConfig");
    }

    public static final String getMid() {
        return PrefsHelper.getString("cookieConfig", "mid", "");
    }

    public static final void setMid(String mid) {
        PrefsHelper.putString("mid", mid, "cookieConfig");
    }

    public static final String getCookie() {
        return PrefsHelper.getString("cookieConfig", "cookie", "");
    }

    public static final void setCookie(String cookie) {
        PrefsHelper.putString("cookie", cookie, "cookieConfig");
    }
}
