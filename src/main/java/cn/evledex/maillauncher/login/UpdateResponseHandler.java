/*
 * Saves the result of an update check into AppUpdateHelper's stored config. With return code 0 and
 * a non-empty update URL, it stores the need-update flag, version, URL, log and size. With code 0
 * and an empty URL, it clears the config. In both cases it then calls the listener if one is set,
 * while any other return code changes nothing and sends no notice.
 */
package cn.evledex.maillauncher.login;

import cn.evledex.core.http.HttpResponse;
import cn.evledex.core.http.HttpResponseListener;
import cn.evledex.maillauncher.request.CheckForAppUpdateEntity;

final class UpdateResponseHandler implements HttpResponseListener {
    final UpdateCallback listener;

    UpdateResponseHandler(UpdateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(HttpResponse response) {
        CheckForAppUpdateEntity entity = (CheckForAppUpdateEntity) response;

        if (entity.returnCode == 0) {
            if (!"".equals(entity.updateUrl)) {
                // Any nonzero updateFlag, for example 2, is stored as 1.
                if (entity.updateFlag == 0) {
                    AppUpdateHelper.setNeedUpdate(0);
                } else {
                    AppUpdateHelper.setNeedUpdate(1);
                }

                AppUpdateHelper.setVersion(entity.updateLevel);
                AppUpdateHelper.setUrl(entity.updateUrl);
                AppUpdateHelper.setLog(entity.updateLog);
                AppUpdateHelper.setSize(entity.packageSize);

                if (listener != null) {
                    listener.onFinished();
                }
            } else {
                AppUpdateHelper.clearConfig();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }

    }
}
