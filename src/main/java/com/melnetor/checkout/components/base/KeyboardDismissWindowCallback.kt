/*
 * Wraps a window callback and forwards everything to the delegate. After each touch-down is
 * dispatched, it posts a task to the decor view that runs every registration's dismiss test and
 * calls the action for those that match.
 */
package com.melnetor.checkout.components.base

import android.view.MotionEvent
import android.view.ViewGroup
import android.view.Window

internal class KeyboardDismissWindowCallback(
    private val delegate: Window.Callback,
    private val decorViewProvider: () -> ViewGroup?,
    private val registrations: Set<WindowKeyboardDismissInstaller.DismissRegistration>,
) : Window.Callback by delegate {

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val handled = delegate.dispatchTouchEvent(event)
        // Only ACTION_DOWN triggers a check; other events return the delegate's result unchanged.
        if (event.actionMasked != MotionEvent.ACTION_DOWN) return handled

        val decorView = decorViewProvider()
        // Copy the event, since the original is recycled once dispatch returns.
        val motionEvent = MotionEvent.obtain(event)
        if (decorView != null) {
            // The posted check sees the hierarchy after the touch has been dispatched. The finally
            // block recycles the copy even if a check throws.
            decorView.post {
                try {
                    registrations.forEach { registration ->
                        if (registration.shouldDismiss(decorView, motionEvent)) {
                            registration.dismissAction()
                        }
                    }
                } finally {
                    motionEvent.recycle()
                }
            }
        }
        return handled
    }
}
