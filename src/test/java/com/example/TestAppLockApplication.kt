package com.example

import com.example.stubs.AndroidKeyStoreStub
import java.lang.reflect.Method
import org.robolectric.TestLifecycleApplication

/**
 * The app as the tests start it: with the key store stand-in registered first. After each test it
 * closes the activities the test started, so no composition outlives its test.
 */
class TestAppLockApplication : AppLockApplication(), TestLifecycleApplication {
    override fun onCreate() {
        // Registered before super.onCreate, so the stub is in place before any app start-up code
        // runs.
        AndroidKeyStoreStub.install()
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        // runCatching: one close that throws must not leave the remaining scenarios open.
        openScenarios.forEach { runCatching { it.close() } }
        openScenarios.clear()
    }
}
