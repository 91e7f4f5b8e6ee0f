package com.melnetor.checkout.components.checkbox

/**
 * Events describing state-changing operations on the checkbox component.
 *
 * Example usage:
 * ```kotlin
 * CheckboxEvent.UpdateChecked(true)
 * CheckboxEvent.Validate
 * ```
 */
sealed class CheckboxEvent {
    /**
     * Updates the checked state programmatically.
     *
     * @property isChecked Whether the checkbox should be checked
     */
    data class UpdateChecked(val isChecked: Boolean): CheckboxEvent()

    /**
     * Updates the visibility of the checkbox.
     *
     * @property isVisible Whether the checkbox should be visible
     */
    data class UpdateVisibility(val isVisible: Boolean): CheckboxEvent()

    /**
     * Updates the enabled state of the checkbox.
     *
     * @property isEnabled Whether the checkbox should be interactive
     */
    data class UpdateEnabled(val isEnabled: Boolean): CheckboxEvent()

    /**
     * Updates the error message displayed to the user.
     *
     * @property errorMessage The error message to display, or null to clear
     */
    data class UpdateErrorMessage(val errorMessage: String?) : CheckboxEvent()

    /**
     * Requests validation of the checkbox.
     */
    object Validate : CheckboxEvent()

    /**
     * Marks the checkbox as touched (user has interacted).
     */
    object SetTouched : CheckboxEvent()
}
