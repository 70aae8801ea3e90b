package cn.evledex.maillauncher.request;

import android.content.Context;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import cn.evledex.core.http.HttpResponse;
import cn.evledex.core.http.HttpResponseListener;
import cn.evledex.maillauncher.util.PackageInfoHelper;

/**
 * Asks the update service for the newest release, with the app's version code and channel.
 */
public class CheckForAppUpdateEntity extends HttpResponse {

    /** 0 when the service answered; -1 until an answer is read. */
    public int returnCode = -1;

    /** 0 for a forced update. */
    public int updateFlag;

    /** The new version's name. */
    public String updateLevel;

    /** Where the package is; empty when there is no newer release. */
    public String updateUrl;

    public String updateLog;

    public String packageSize;

    private final Context context;

    public CheckForAppUpdateEntity(Context context, HttpResponseListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public String getUrl() {
        // Uri.encode keeps a channel name with & or spaces from breaking the query string.
        return "http://mail.10086.cn/launcher/checkUpdate?versionCode="
                + PackageInfoHelper.getInstance(context).getVersionCode()
                + "&channel=" + Uri.encode(PackageInfoHelper.getChannelName(context));
    }

    @Override
    public void parse(Map<String, List<String>> headers, byte[] body) throws Exception {
        // getInt and getString throw JSONException for a missing key or a wrong type, so one
        // absent field fails the whole parse.
        JSONObject answer = new JSONObject(new String(body, StandardCharsets.UTF_8));
        updateFlag = answer.getInt("updateFlag");
        updateLevel = answer.getString("updateLevel");
        updateUrl = answer.getString("updateUrl");
        updateLog = answer.getString("updateLog");
        packageSize = answer.getString("packageSize");
        // Read last, so returnCode stays -1 unless every other field was read; after a partial
        // answer the earlier fields still hold what was read.
        returnCode = answer.getInt("returnCode");
    }
}
