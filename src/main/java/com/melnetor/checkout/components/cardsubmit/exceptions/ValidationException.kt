/*
 * Reports failed validation under error code SDK0002 and carries the whole ValidationResult, so
 * callers can read the errors for each field.
 */
package com.melnetor.checkout.components.cardsubmit.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class ValidationException(
    val validationResult: ValidationResult,
) : BaseSdkException(
        message = SdkErrorCodes.getMessage("SDK0002"),
        errorCode = "SDK0002",
    )
