package com.melnetor.checkout.models

/**
 * Represents localisation metadata for a specific form field inside the Components SDK.
 *
 * This model allows each field (e.g. holderName, expiryDate, cardNumber, cvc) to define its own:
 *
 * - `label` → the visible label displayed on top of the field
 * - `placeholder` → hint text shown inside the field
 * - `guideText` → additional instructional text shown below the field
 * - `validations` → a map of error keys (e.g. "REQUIRED", "INVALID") paired with localized messages
 *
 * ---
 * ### Example
 *
 * ```
 * FieldLocalisation(
 *     label = "Card Number",
 *     placeholder = "Enter your card number",
 *     guideText = "Card number must be valid",
 *     validations = mapOf(
 *         "REQUIRED" to "Required",
 *         "INVALID" to "Invalid"
 *     )
 * )
 * ```
 */
data class FieldLocalisation(
    val label: String? = null,
    val placeholder: String? = null,
    val guideText: String? = null,
    val validations: Map<String, String>? = null
)
