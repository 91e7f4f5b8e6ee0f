/*
 * Four singleton field interaction states; the companion factories return those same objects
 * rather than new instances.
 */
package com.melnetor.checkout.models

sealed class InteractionState {
    object Initial : InteractionState()
    object Focused : InteractionState()
    object Touched : InteractionState()
    object Dirty : InteractionState()

    companion object {
        fun initial() = Initial
        fun focused() = Focused
        fun touched() = Touched
        fun dirty() = Dirty
    }
}
