/*
 * Tracks which components to notify on keyboard dismissal. Keys are held weakly, so a component
 * that is otherwise unreachable drops out without unregistering.
 */
package com.melnetor.checkout.components.base

import java.util.Collections
import java.util.WeakHashMap

object KeyboardDismissFocusRegistry {
    private val focusedComponents = Collections.newSetFromMap(
        WeakHashMap<KeyboardDismissFocusAware, Boolean>(),
    )

    @Synchronized
    fun register(component: KeyboardDismissFocusAware) {
        focusedComponents.add(component)
    }

    @Synchronized
    fun unregister(component: KeyboardDismissFocusAware) {
        focusedComponents.remove(component)
    }

    @Synchronized
    fun notifyKeyboardDismissed() {
        // A copy is iterated so handlers may change the set mid-loop, but the clear that follows
        // discards anything they register.
        focusedComponents.toList().forEach { component ->
            component.handleKeyboardDismiss()
        }
        focusedComponents.clear()
    }
}
