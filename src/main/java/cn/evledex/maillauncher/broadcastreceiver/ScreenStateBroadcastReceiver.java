package cn.evledex.maillauncher.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Told when the screen goes on or off; nothing else reads the screen state, so it is logged.
 */
public class ScreenStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getAction tells which screen broadcast arrived; it is logged as is.
		Log.d("ScreenStateReceiver", "screen:" + intent.getAction());
	}

}
