package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Lazy list content block of the home screen; passes the captured state on to homeScreenLazyListContent.
class HomeScreenLazyListLambda(
    private val state0: MutableState<Any?>,
    private val context: Context,
    private val onChange: (Any?) -> Any?,
    private val state1: State<Any?>,
    private val state2: MutableState<Any?>,
    private val state3: MutableState<Any?>,
    private val state4: MutableState<Any?>,
    private val state5: MutableState<Any?>,
    private val index0: Int,
    private val index1: Int,
    private val state6: State<Any?>,
    private val state7: State<Any?>,
    private val onDismiss: () -> Any?,
    private val state8: State<Any?>,
    private val onConfirm: () -> Any?,
    private val state9: State<Any?>,
    private val state10: MutableState<Any?>,
    private val onAction: () -> Any?,
    private val state11: State<Any?>
) : (LazyListScope) -> Unit {
    /**
     * Compose runs this block whenever the list content is rebuilt. The State holders are passed
     * as objects, not their current values, so homeScreenLazyListContent reads them at that point.
     * Arguments are positional and many share a type, so they must keep the callee's parameter
     * order. The scope always goes last.
     */
    override fun invoke(scope: LazyListScope) {
        homeScreenLazyListContent(state0,context,onChange,state1,state2,state3,state4,state5,index0,index1,state6,state7,onDismiss,state8,onConfirm,state9,state10,onAction,state11,scope)
    }
}
