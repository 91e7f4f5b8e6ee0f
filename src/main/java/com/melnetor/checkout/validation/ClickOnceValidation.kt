/*
 * Checks a saved-card choice and, when required, its CVC, adding one error result per problem with
 * a componentId naming the failing input, or a single success when nothing failed. The one
 * instance is obtained through getInstance, which creates it on first use and then keeps returning
 * it.
 */
package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

class ClickOnceValidation private constructor() {
    companion object {
        private var sharedInstance: ClickOnceValidation? = null
        
        @JvmStatic
        fun getInstance(): ClickOnceValidation {
            if (sharedInstance == null) {
                sharedInstance = ClickOnceValidation()
            }
            return sharedInstance!!
        }
    }
    
    fun validateClickOnceData(
        tokenId: String?,
        cvc: String?,
        isCvcRequired: Boolean,
        cvcLength: Int
    ): List<ValidationResult> {
        val results = mutableListOf<ValidationResult>()
        
        // Validate token selection
        if (tokenId.isNullOrEmpty()) {
            results.add(ValidationResult.error(
                errorMessage = "Please select a card",
                componentId = "card-token"
            ))
        }
        
        // Validate CVC if required
        if (isCvcRequired) {
            // The when stops at its first matching branch, so at most one CVC error is added;
            // length is tested before content, so "12a" with cvcLength 4 reports the length error.
            when {
                cvc.isNullOrEmpty() -> {
                    results.add(ValidationResult.error(
                        errorMessage = "CVC is required",
                        componentId = "card-cvc"
                    ))
                }
                // After the null-or-empty branch, cvc is smart-cast to non-null here and below.
                cvc.length != cvcLength -> {
                    results.add(ValidationResult.error(
                        errorMessage = "CVC must be $cvcLength digits",
                        componentId = "card-cvc"
                    ))
                }
                !cvc.all { it.isDigit() } -> {
                    results.add(ValidationResult.error(
                        errorMessage = "CVC must contain only digits",
                        componentId = "card-cvc"
                    ))
                }
            }
        }
        
        // The returned list is never empty, and success appears only when it is alone.
        if (results.isEmpty()) {
            results.add(ValidationResult.success())
        }
        
        return results
    }
}
