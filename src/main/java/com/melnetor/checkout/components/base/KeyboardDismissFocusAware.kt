/*
 * Callback for components that react when the keyboard is dismissed.
 */
package com.melnetor.checkout.components.base

interface KeyboardDismissFocusAware {
    fun handleKeyboardDismiss()
}
