package com.melnetor.checkout.components.base

import android.view.MotionEvent
import android.view.ViewGroup
import android.view.Window

internal object WindowKeyboardDismissInstaller {

    data class DismissRegistration(
        val dismissAction: () -> Unit,
        val shouldDismiss: (rootView: ViewGroup, event: MotionEvent) -> Boolean,
    )

    data class Installation(
        val originalCallback: Window.Callback,
        val registrations: MutableSet<DismissRegistration>,
        var referenceCount: Int,
    )

    private val installations = mutableMapOf<Window, Installation>()

    /**
     * Adds a keyboard-dismiss handler to the given window. Multiple components
     * may register on the same window simultaneously; the underlying window
     * callback wrapper is installed only once and shared among all registrations.
     *
     * Returns a release lambda that must be called when the owning component is
     * torn down. The last active registration for a window restores the original callback.
     *
     * [shouldDismiss] defaults to [KeyboardDismissHitTest.shouldDismissKeyboard].
     */
    @Synchronized
    fun acquire(
        window: Window,
        dismissAction: () -> Unit,
        shouldDismiss: ((rootView: ViewGroup, event: MotionEvent) -> Boolean)? = null,
    ): () -> Unit {
        val registration = DismissRegistration(
            dismissAction = dismissAction,
            shouldDismiss = shouldDismiss ?: KeyboardDismissHitTest::shouldDismissKeyboard,
        )
        val installation = installations[window]
        if (installation == null) {
            // This may already be another wrapper; release restores exactly this value, not the
            // platform default.
            val originalCallback = window.callback
            // The wrapper callback is given this same set instance, so later adds and removes here
            // reach it without wrapping the window again.
            val registrations = mutableSetOf<DismissRegistration>()
            window.callback = KeyboardDismissWindowCallback(
                delegate = originalCallback,
                decorViewProvider = { window.decorView as? ViewGroup },
                registrations = registrations,
            )
            installations[window] = Installation(
                originalCallback = originalCallback,
                registrations = registrations,
                referenceCount = 0,
            )
        }

        val activeInstallation = installations.getValue(window)
        activeInstallation.registrations.add(registration)
        activeInstallation.referenceCount += 1

        return { release(window, registration) }
    }

    @Synchronized
    private fun release(
        window: Window,
        registration: DismissRegistration,
    ) {
        // A window with no entry has already been restored, so the call does nothing.
        val installation = installations[window] ?: return
        installation.registrations.remove(registration)
        installation.referenceCount -= 1
        // The last release puts back the saved callback and drops the entry, so a later acquire
        // wraps the window afresh.
        if (installation.referenceCount <= 0) {
            window.callback = installation.originalCallback
            installations.remove(window)
        }
    }
}
