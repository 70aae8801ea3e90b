package cn.evledex.maillauncher;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.evledex.maillauncher.callback.LoginCallback;

/** Keeps the first result a background login hands back (code "success" or the error code) and counts them. */
public class RecordingCallback implements LoginCallback {
    private final CountDownLatch done = new CountDownLatch(1);
    public volatile String code;
    public volatile String message;
    public final AtomicInteger calls = new AtomicInteger();

    @Override
    public void onSuccess(String result) {
        record("success", result);
    }

    @Override
    public void onError(String code, String message) {
        record(code, message);
    }

    /**
     * Synchronized so the kept code and message come from the same first call. Later calls are
     * only counted.
     */
    private synchronized void record(String code, String message) {
        calls.incrementAndGet();
        if (this.code == null) {
            this.code = code;
            this.message = message;
        }
        // The latch counts one, so the first answer releases await and later countDowns change
        // nothing.
        done.countDown();
    }

    public void await() {
        try {
            // Fails the test when no answer arrives within 10 seconds, instead of hanging.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("no answer");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
