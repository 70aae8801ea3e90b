/*
 * Runnable that executes the wrapped HttpTask on whichever thread runs it.
 */
package cn.evledex.maillauncher.login;

import cn.evledex.core.http.HttpTask;

final class HttpTaskRunner implements Runnable {
    final HttpTask task;

    HttpTaskRunner(HttpTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
