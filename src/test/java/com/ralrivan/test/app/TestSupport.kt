package com.ralrivan.test.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import java.io.File
import java.time.Duration

// The stand-in backend, on the port that the build points ApiCovidConst at
val backend by lazy { StubBackend(Integer.getInteger("backend.port"), File("stubs/backend/data.json")) }

// Runs the main looper, where the app's callbacks land, until the condition holds
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}
