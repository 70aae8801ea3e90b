/*
 * Stand-in for the maker's update framework (not served by any registry): told of a download's
 * progress. state 0: downloading, with the percentage; 1: timed out or failed; 2: finished, 100.
 */
package cn.evledex.fmk.appupdate;

public abstract class AppUpdateListener {

    public abstract void onProgress(int state, int progress);
}
