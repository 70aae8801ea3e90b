/*
 * Stand-in for the maker's HTTP library (not served by any registry): a task that a runner
 * executes on a background thread.
 */
package cn.evledex.core.http;

public abstract class HttpTask {

    public abstract void execute();
}
