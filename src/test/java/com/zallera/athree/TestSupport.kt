package com.zallera.athree

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs what is due on the main thread. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main thread until the condition holds, for work that comes back from another thread. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        idleMain()
    }
}
