/*
 * Builds validators for checkout fields. Each public factory gives the validator builder a lambda
 * that adds rules to the Validator it receives. The rules are either required, pattern, minLength
 * and maxLength with a message and code, or a custom rule passed to addRule. getValidator picks a
 * factory from a field name. Two rules are written inline here: a checkbox rule, and a click-once
 * rule that passes a map's entries to ClickOnceValidation.
 */
package com.melnetor.checkout.validation

import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.ValidationResult

/**
 * Validation registry that configures validators using the core validation rules.
 */
object ValidationRegistry {
    fun cardNumberValidator(): Validator {
        return validator { v ->
            configureCardNumber(v)
        }
    }

    fun cvcValidator(
        brand: CardBrand? = null,
        minLength: Int = -1,
        maxLength: Int = -1,
    ): Validator {
        return validator { v ->
            configureCvc(
                brand = brand,
                minLength = when {
                    // A positive minLength wins. Zero or the default -1 falls back to 4 for Amex
                    // and 3 for any other or null brand, so cvcValidator(CardBrand.AMEX) gives 4
                    // and cvcValidator() gives 3.
                    minLength > 0 -> minLength
                    brand == CardBrand.AMEX -> 4
                    else -> 3
                },
                v = v,
            )
        }
    }

    fun expiryDateValidator(): Validator {
        return validator { v ->
            configureExpiryDate(v)
        }
    }

    fun cardholderNameValidator(): Validator {
        return validator { v ->
            configureCardholderName(v)
        }
    }

    fun cardConsentValidator(): Validator {
        return validator { v ->
            configureCardConsent(v)
        }
    }

    fun checkboxValidator(): Validator {
        return validator { v ->
            configureCheckbox(v)
        }
    }

    fun postcodeValidator(): Validator {
        return validator { v ->
            configurePostcode(v)
        }
    }

    fun addressValidator(): Validator {
        return validator { v ->
            configureAddress(v)
        }
    }

    fun stringValidator(): Validator {
        return validator { v ->
            configureString(v)
        }
    }

    fun clickOnceValidator(): Validator {
        return validator { v ->
            configureClickOnce(v)
        }
    }

    fun countryCodeValidator(): Validator {
        return validator { v ->
            configureCountryCode(v)
        }
    }

    fun amountValidator(): Validator {
        return validator { v ->
            configureAmount(v)
        }
    }

    fun receiverValidator(): Validator {
        return validator { v ->
            configureReceiver(v)
        }
    }

    /**
     * The name is lowercased first, so "CardNumber" and "cardnumber" pick the same factory. "cvc"
     * uses the defaults, so it requires 3 digits. stringValidator, amountValidator and
     * receiverValidator have no name here. Any unmatched name gets configureEmpty, which adds no
     * rules.
     */
    fun getValidator(name: String): Validator {
        return when (name.lowercase()) {
            "cardnumber" -> cardNumberValidator()
            "cvc" -> cvcValidator()
            "expirydate" -> expiryDateValidator()
            "cardholdername" -> cardholderNameValidator()
            "cardconsent" -> cardConsentValidator()
            "checkbox" -> checkboxValidator()
            "postcode" -> postcodeValidator()
            "address" -> addressValidator()
            "clickonce" -> clickOnceValidator()
            "countrycode" -> countryCodeValidator()
            else -> validator { configureEmpty(it) }
        }
    }

    private fun configureCardNumber(v: Validator) {
        with(v) {
            required("Card number is required", "CN01")
            // The pattern allows spaces, so grouped input such as "4242 4242" passes it. Further
            // checks come from CardNumberLuhnRule.
            pattern(Regex("^[0-9 ]+$"), "Card number contains invalid characters", "CN02")
            addRule(CardNumberLuhnRule())
        }
    }

    // The resolved minimum length is used as the exact digit count.
    private fun configureCvc(
        brand: CardBrand?,
        minLength: Int,
        v: Validator,
    ) {
        with(v) {
            required("Security code is required", "CVC01")
            // Amex differs only in the message and code (CVC04 versus CVC03). The pattern is the
            // same, for example four digits exactly: both "123" and "12345" fail.
            if (brand == CardBrand.AMEX) {
                pattern(
                    Regex("^[0-9]{${minLength}}$"),
                    "Security code must be $minLength digits for Amex cards",
                    "CVC04",
                )
            } else {
                pattern(
                    Regex("^[0-9]{${minLength}}$"),
                    "Security code must be $minLength digits",
                    "CVC03",
                )
            }
        }
    }

    private fun configureExpiryDate(v: Validator) {
        with(v) {
            required("Please enter expiry date", "ED05")
            addRule(ExpiryDateRule())
        }
    }

    private fun configureCardholderName(v: Validator) {
        with(v) {
            required("Cardholder name is required", "CHN01")
            minLength(3, "Name is too short", "CHN02")
            // Allows only ASCII letters, whitespace, hyphens and apostrophes, so a name with an
            // accented letter such as é fails.
            pattern(Regex("^[a-zA-Z\\s\\-']+$"), "Card holder name contains invalid characters", "CHN03")
            maxLength(100, "Card holder name is too long", "CHN04")
        }
    }

    private fun configureCardConsent(v: Validator) {
        // RequiredRule rejects false, null and empty strings, so consent passes only with true or
        // another non-empty value.
        v.addRule(RequiredRule("You must accept the terms and conditions", "CC01"))
    }

    private fun configureCheckbox(v: Validator) {
        v.addRule(
            object : ValidationRule {
                override fun validate(value: Any?): ValidationResult {
                    // Unlike card consent, any non-Boolean value passes here, including null. Only
                    // false fails.
                    if (value is Boolean) {
                        return if (value) {
                            ValidationResult.success()
                        } else {
                            ValidationResult.error("CHK01", "This checkbox must be checked")
                        }
                    }
                    return ValidationResult.success()
                }
            },
        )
    }

    private fun configurePostcode(v: Validator) {
        with(v) {
            required("Please enter postcode", "PC01")
            // The pattern and max-length failures share PC02, and the required and min-length
            // failures share PC01, so the code alone does not show which check failed.
            pattern(Regex("^[a-zA-Z0-9 -]+$"), "Please enter a valid postcode", "PC02")
            maxLength(20, "Your postcode exceeded maximum length", "PC02")
            minLength(1, "Please enter postcode", "PC01")
        }
    }

    private fun configureAddress(v: Validator) {
        with(v) {
            required("Please enter address", "AD01")
            maxLength(100, "Your address exceeded maximum length", "AD02")
            minLength(1, "Please enter address", "AD01")
        }
    }

    private fun configureString(v: Validator) {
        with(v) {
            required("Value is required", "REQUIRED")
            minLength(1, "Value cannot be empty", "INVALID")
        }
    }

    private fun configureClickOnce(v: Validator) {
        v.addRule(
            object : ValidationRule {
                override fun validate(value: Any?): ValidationResult {
                    // The rule expects a map with the keys tokenId, cvc, isCvcRequired and
                    // cvcLength. Any value that is not a map passes.
                    if (value !is Map<*, *>) {
                        return ValidationResult.success()
                    }
                    val tokenId = value["tokenId"] as? String
                    val cvc = value["cvc"] as? String
                    // A missing or wrongly typed entry falls back to a default: false for
                    // isCvcRequired and 3 for cvcLength. tokenId and cvc become null.
                    val isCvcRequired = value["isCvcRequired"] as? Boolean ?: false
                    val cvcLength = value["cvcLength"] as? Int ?: 3

                    val results =
                        ClickOnceValidation.getInstance().validateClickOnceData(
                            tokenId,
                            cvc,
                            isCvcRequired,
                            cvcLength,
                        )
                    // Only the first invalid result is returned. An empty list, or a list where
                    // every result is valid, gives success.
                    return results.firstOrNull { !it.isValid } ?: ValidationResult.success()
                }
            },
        )
    }

    private fun configureCountryCode(v: Validator) {
        with(v) {
            required("Please select a country", "CO01")
            // Both checks share CO01 and the same message. Any string of two or more characters
            // passes the length check.
            minLength(2, "Please select a country", "CO01")
        }
    }

    private fun configureAmount(v: Validator) {
        v.addRule(AmountNumericRule())
        v.addRule(AmountPositiveRule())
    }

    private fun configureReceiver(v: Validator) {
        v.addRule(EmailFormatRule())
    }

    private fun configureEmpty(@Suppress("UNUSED_PARAMETER") v: Validator) {}
}
