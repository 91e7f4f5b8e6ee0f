package com.melnetor.checkout.components.preBuilt

/**
 * Interface for pre-built component elements
 *
 * This interface defines the contract that all pre-built UI elements must implement.
 * It provides a common way for the base class to interact with different types of
 * pre-built elements (text fields, dropdowns, etc.).
 *
 */
interface PreBuiltComponentElement {
    /**
     * Mark the element as touched
     *
     * This indicates that the user has interacted with the element.
     * Useful for showing validation errors only after user interaction.
     */
    fun markAsTouched()
}
