/*
 * Callback for a chosen entry, given as a mail type string and its list position.
 */
package cn.evledex.maillauncher.util;

public interface AccountSelectListener {
	
	void onAccountSelected(String mailType, int position);

}
