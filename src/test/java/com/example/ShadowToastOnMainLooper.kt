package com.example

import android.os.Looper
import android.widget.Toast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/**
 * The Compose test rule runs rememberCoroutineScope coroutines on an unconfined test dispatcher, so
 * code after a withContext(Dispatchers.IO) call goes on in the IO thread, where the app itself is
 * back on the main thread. Toasts made there take the main looper instead of failing for want of one.
 */
@Implements(Toast::class)
class ShadowToastOnMainLooper : ShadowToast() {
    companion object {
        @JvmStatic
        @Implementation
        fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
    }
}
