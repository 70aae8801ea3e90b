package cn.evledex.maillauncher.util;

public interface AccountSelectListener {
	
	void onAccountSelected(String accountId, int position);

}
