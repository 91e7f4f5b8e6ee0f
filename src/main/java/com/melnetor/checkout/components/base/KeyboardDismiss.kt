/*
 * Hides the soft keyboard and clears focus by applying several overlapping mechanisms in turn.
 * These are the focus registry callbacks, Compose focus and the keyboard controller, the view
 * system's focused view, InputMethodManager on the root window and on the focused view's window,
 * the insets controller on API 30 and up, and finally the activity's current focus.
 */
package com.melnetor.checkout.components.base

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal object KeyboardDismiss {
    fun perform(
        focusManager: FocusManager,
        keyboardController: SoftwareKeyboardController?,
        view: View,
    ) {
        // Registered components are notified, and the registry emptied, before any focus is
        // cleared below.
        KeyboardDismissFocusRegistry.notifyKeyboardDismissed()
        focusManager.clearFocus(force = true)
        keyboardController?.hide()

        val rootView = view.rootView
        // The focused view is captured before its focus is cleared, so its window token can still
        // be used for the second hide request.
        val focusedView = rootView.findFocus()
        focusedView?.clearFocus()

        val inputMethodManager = view.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(rootView.windowToken, 0)

        val windowToken = focusedView?.windowToken
        if (focusedView != null && windowToken != null) {
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }

        // WindowInsetsController is available from API 30 (R); older releases fall back to
        // hideSoftInputFromWindow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rootView.windowInsetsController?.hide(WindowInsets.Type.ime())
        } else if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                rootView.windowToken,
                0,
            )
        }

        // Activity focus is cleared last; a missing activity or focused view skips this step.
        view.context.findActivity()?.currentFocus?.clearFocus()
    }
}
