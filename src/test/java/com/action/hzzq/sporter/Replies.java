/*
 * Polls a condition while draining the Robolectric main looper, because replies reach the UI as
 * main-thread messages that run only when the looper is idled.
 */
package com.action.hzzq.sporter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * 测试用：运行主线程消息循环，直到服务器的回复处理完（最多 10 秒）
 */
public final class Replies {

    private Replies() {
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline is 10 seconds from now. The condition is checked after every idle, with a
        // 20 ms pause between checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // The pause gives background threads time to make progress before the next idle.
            Thread.sleep(20);
        }
        throw new AssertionError("no reply in time");
    }
}
