/*
 * Immutable UI state of the payout amount field; defaults describe an empty, pristine, disabled
 * but visible field with no error.
 */
package com.melnetor.checkout.components.payoutamount

import com.melnetor.checkout.validators.ValidationState

data class PayoutAmountState(
    val value: String = "",
    val formattedValue: String = "",
    val validationState: ValidationState = ValidationState.PRISTINE,
    val errorMessage: String? = null,
    val hasFocus: Boolean = false,
    val isEnabled: Boolean = false,
    val isVisible: Boolean = true
)
