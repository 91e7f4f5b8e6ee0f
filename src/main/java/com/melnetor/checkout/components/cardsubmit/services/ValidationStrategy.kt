/*
 * Declares one validation contract that takes the card submit config and optional address
 * verification data and returns a list of validation results.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.ValidationResult

/**
 * Validation strategy interface
 */
interface ValidationStrategy {
    fun validate(
        config: CardSubmitComponentConfig,
        addressVerification: AddressVerification?
    ): List<ValidationResult>
}
