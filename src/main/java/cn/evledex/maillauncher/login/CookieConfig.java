package cn.evledex.maillauncher.login;

import cn.evledex.maillauncher.util.PrefsHelper;

public class CookieConfig {

    public static final String getSid() {
        return PrefsHelper.getString2("cookieConfig", "sid", "");
    }

    public static final void setSid(String sid) {
        PrefsHelper.putString2("sid", sid, "cookieConfig");
    }

    public static final String getOsSsoSid() {
        return PrefsHelper
                .getString2("cookieConfig", "os_sso_sid", "");
    }

    public static final void setOsSsoSid(String os_sno_sid) {
        PrefsHelper.putString2("os_sso_sid", os_sno_sid, "cookieConfig");
    }

    public static final String getUin(String uin) {
        return PrefsHelper.getString2("cookieConfig", "uin_" + uin, "");
    }

    public static final void saveUin(String usernumber, String uin) {
        PrefsHelper.putString2("uin_" + usernumber, uin, "cookieConfig");
    }

    /**
     * 获取rmKey
     */
    public static final String getRmKey() {
        return PrefsHelper.getString2("cookieConfig", "rmkey", "");
    }

    public static final void setRmKey(String rmkey) {
        PrefsHelper.putString2("rmkey", rmkey, "cookieConfig");
    }

    public static final String getLoginUserNumber(String usernumber) {
        return PrefsHelper.getString2("cookieConfig", "login_user_number_"
                + usernumber, "");
    }

    public static final void saveLoginUserNumber(String usernumber,
                                                 String loginUserNumber) {
        PrefsHelper.putString2("login_user_number_" + usernumber,
                loginUserNumber, "cookieConfig");
    }

    public static final String getUserData() {
        return PrefsHelper.getString2("cookieConfig", "userdata", "");
    }

    public static final void setUserData(String userdata) {
        PrefsHelper.putString2("userdata", userdata, "cookieConfig");
    }

    public static final String getPartId() {
        return PrefsHelper.getString2("cookieConfig", "partid ", "");
    }

    public static final void setPartId(String partid) {
        PrefsHelper.putString2("partid ", partid, "cookieConfig");
    }

    public static final String getMid() {
        return PrefsHelper.getString2("cookieConfig", "mid", "");
    }

    public static final void setMid(String mid) {
        PrefsHelper.putString2("mid", mid, "cookieConfig");
    }

    public static final String getCookie() {
        return PrefsHelper.getString2("cookieConfig", "cookie", "");
    }

    public static final void setCookie(String cookie) {
        PrefsHelper.putString2("cookie", cookie, "cookieConfig");
    }
}
