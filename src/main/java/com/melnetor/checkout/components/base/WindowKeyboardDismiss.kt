/*
 * Resolves the window that hosts a view by walking up its parents to the nearest Compose dialog
 * window, falling back to the activity found by unwrapping its context wrappers.
 */
package com.melnetor.checkout.components.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window

import androidx.compose.ui.window.DialogWindowProvider

internal fun View.findHostingWindow(): Window? {
    var currentParent = parent
    while (currentParent != null) {
        // The nearest dialog window wins over the activity window, because views shown in a
        // Compose dialog are hosted in the dialog's own window.
        if (currentParent is DialogWindowProvider) {
            return currentParent.window
        }
        currentParent = currentParent.parent
    }
    return context.findActivity()?.window
}

internal fun Context.findActivity(): Activity? {
    var current = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return current as? Activity
}
