/*
 * Checks a risk screening payload field by field and folds every failure into a single
 * ValidationResult. The public entry walks items, the user IP, account, fulfillments and
 * transaction, and skips any part that is null. It hands each nested part to a private helper,
 * along with a dotted, indexed path and one shared mutable map. Helpers only write into that map,
 * keyed by the field's full path, so one call collects all failures rather than stopping at the
 * first. Validity is decided once at the end by whether the map stayed empty.
 */
package com.melnetor.checkout.utils

import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.kount.RiskScreeningAccount
import com.melnetor.checkout.services.kount.RiskScreeningAddress
import com.melnetor.checkout.services.kount.RiskScreeningData
import com.melnetor.checkout.services.kount.RiskScreeningFulfillment
import com.melnetor.checkout.services.kount.RiskScreeningItem
import com.melnetor.checkout.services.kount.RiskScreeningRecipientPerson
import com.melnetor.checkout.services.kount.RiskScreeningTransaction

object RiskScreeningValidationUtils {

    fun validateRiskScreeningData(riskScreeningData: RiskScreeningData): ValidationResult {
        // Shared by every helper. Keys are full field paths such as "items[2].price", so each
        // field holds at most one error and errors on different fields never overwrite each other.
        val fieldErrors = mutableMapOf<String, ValidationResult.ValidationFieldError>()

        // Validate items array
        riskScreeningData.items?.forEachIndexed { index, item ->
            validateItem(item, "items[$index]", fieldErrors)
        }

        // Validate user IP format
        riskScreeningData.userIp?.let { userIp ->
            val ipRegex = Regex("^((25[0-5]|(2[0-4]|1\\d|[1-9]|)\\d)\\.?\\b){4}$")
            // Each of the four octets must fall between 0 and 255, so an IPv6 address fails here.
            if (!userIp.matches(ipRegex)) {
                fieldErrors["userIp"] = ValidationResult.ValidationFieldError(
                    message = "userIp must be a valid IPv4 address",
                    code = "INVALID_IP_ADDRESS"
                )
            }
        }

        // Validate account
        riskScreeningData.account?.let { account ->
            validateAccount(account, fieldErrors)
        }

        // Validate fulfillments
        riskScreeningData.fulfillments?.forEachIndexed { index, fulfillment ->
            validateFulfillment(fulfillment, "fulfillments[$index]", fieldErrors)
        }

        // Validate transaction
        riskScreeningData.transaction?.let { transaction ->
            validateTransaction(transaction, fieldErrors)
        }

        // Valid only when no field failed. On success the message, code and validationErrors are all
        // null.
        return ValidationResult(
            isValid = fieldErrors.isEmpty(),
            errorMessage = if (fieldErrors.isNotEmpty()) "Risk screening data validation failed" else null,
            errorCode = if (fieldErrors.isNotEmpty()) "RISK_SCREENING_VALIDATION_ERROR" else null,
            validationErrors = if (fieldErrors.isNotEmpty()) fieldErrors else null
        )
    }

    /**
     * Price and quantity are checked independently, so a single item can add two entries to the
     * map.
     */
    private fun validateItem(
        item: RiskScreeningItem,
        path: String,
        fieldErrors: MutableMap<String, ValidationResult.ValidationFieldError>
    ) {
        // Validate price is non-negative
        item.price?.let { price ->
            if (price < 0) {
                // Zero passes. Only a negative value fails, and a null price is not checked at
                // all.
                fieldErrors["$path.price"] = ValidationResult.ValidationFieldError(
                    message = "item price must be a non-negative number",
                    code = "INVALID_TYPE"
                )
            }
        }

        // Validate quantity is non-negative
        item.quantity?.let { quantity ->
            if (quantity < 0) {
                fieldErrors["$path.quantity"] = ValidationResult.ValidationFieldError(
                    message = "item quantity must be a non-negative number",
                    code = "INVALID_TYPE"
                )
            }
        }
    }

    private fun validateAccount(
        account: RiskScreeningAccount,
        fieldErrors: MutableMap<String, ValidationResult.ValidationFieldError>
    ) {
        // The account is a single object rather than a list, so its path carries no index, unlike
        // items and fulfillments.
        val path = "account"

        // Validate ISO date format
        account.creationDateTime?.let { dateTime ->
            val isoDateRegex =
                Regex("^\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(\\.\\d{3})?(Z|[+-]\\d{2}:\\d{2})$")
            // Only the shape is checked. Seconds are required, any fraction must have exactly
            // three digits, and a zone of Z or ±hh:mm must follow, so a timestamp with no zone
            // fails.
            if (!dateTime.matches(isoDateRegex)) {
                fieldErrors["$path.creationDateTime"] = ValidationResult.ValidationFieldError(
                    message = "$path.creationDateTime must be a valid ISO 8601 date format",
                    code = "INVALID_DATE_FORMAT"
                )
            }
        }
    }

    private fun validateFulfillment(
        fulfillment: RiskScreeningFulfillment,
        path: String,
        fieldErrors: MutableMap<String, ValidationResult.ValidationFieldError>
    ) {
        // The path grows as it descends: "fulfillments[1]" becomes
        // "fulfillments[1].recipientPerson", and validateAddress extends it again with ".address".
        fulfillment.recipientPerson?.let { recipientPerson ->
            validateRecipientPerson(recipientPerson, "$path.recipientPerson", fieldErrors)
        }
    }

    private fun validateRecipientPerson(
        recipientPerson: RiskScreeningRecipientPerson,
        path: String,
        fieldErrors: MutableMap<String, ValidationResult.ValidationFieldError>
    ) {
        // Validate email format
        recipientPerson.email?.let { email ->
            if (email.isNotBlank()) {
                val emailRegex = Regex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")
                if (!email.matches(emailRegex)) {
                    fieldErrors["$path.email"] = ValidationResult.ValidationFieldError(
                        message = "$path.email must be a valid email address",
                        code = "INVALID_FORMAT"
                    )
                }
            }
        }

        // Validate address
        recipientPerson.address?.let { address ->
            validateAddress(address, "$path.address", fieldErrors)
        }
    }

    private fun validateAddress(
        address: RiskScreeningAddress,
        path: String,
        fieldErrors: MutableMap<String, ValidationResult.ValidationFieldError>
    ) {
        // Validate country code format (ISO-3166-1 alpha-2)
        address.countryCode?.let { countryCode ->
            val countryCodeRegex = Regex("^[A-Z]{2}$")
            // The code must be exactly two uppercase ASCII letters, so lowercase or three-letter
            // codes fail.
            if (!countryCode.matches(countryCodeRegex)) {
                fieldErrors["$path.countryCode"] = ValidationResult.ValidationFieldError(
                    message = "$path.countryCode must be a valid ISO-3166-1 alpha-2 country code (2 uppercase letters)",
                    code = "INVALID_COUNTRY_CODE"
                )
            }
        }
    }

    /**
     * Like the account, the transaction is one object, so the path is the fixed word "transaction"
     * with no index.
     */
    private fun validateTransaction(
        transaction: RiskScreeningTransaction,
        fieldErrors: MutableMap<String, ValidationResult.ValidationFieldError>
    ) {
        val path = "transaction"

        // Validate subtotal is non-negative
        transaction.subtotal?.let { subtotal ->
            if (subtotal < 0) {
                // This follows the same rule as item price and quantity: zero passes, negatives
                // fail, and null is skipped.
                fieldErrors["$path.subtotal"] = ValidationResult.ValidationFieldError(
                    message = "transaction subtotal must be a non-negative number",
                    code = "INVALID_TYPE"
                )
            }
        }
    }
}
