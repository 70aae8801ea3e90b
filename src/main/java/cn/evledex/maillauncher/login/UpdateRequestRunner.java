/*
 * Runnable that executes the wrapped update-check HttpTask on whichever thread runs it.
 */
package cn.evledex.maillauncher.login;

import cn.evledex.core.http.HttpTask;

final class UpdateRequestRunner implements Runnable {
    final HttpTask task;

    UpdateRequestRunner(HttpTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
