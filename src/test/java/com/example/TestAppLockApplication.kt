package com.example

import com.example.stubs.AndroidKeyStoreStub

/** The app as the tests start it: with the key store stand-in registered first. */
class TestAppLockApplication : AppLockApplication() {
    override fun onCreate() {
        AndroidKeyStoreStub.install()
        super.onCreate()
    }
}
