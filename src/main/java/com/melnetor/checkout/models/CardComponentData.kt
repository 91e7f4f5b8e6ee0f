/*
 * Holds card input from a card component together with payment, shopper and recurring details. It
 * converts to and from the service-layer model of the same name, which carries the core card
 * fields but not the token, BIN, last-four, card type, issuer, masked PAN or cardVerificationCode
 * values. Expiry can be stored as separate month and year, as one expiryDate string, or both, and
 * each method picks its own preferred source. Parsing, formatting and the date check go through
 * ExpiryDateUtil.
 */
package com.melnetor.checkout.models

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.utils.ExpiryDateUtil

/**
 * Data class that contains the card data from card component
 */
data class CardComponentData(
    @SerializedName("number")
    val number: String? = null,
    
    @SerializedName("expiryMonth")
    val expiryMonth: String? = null,
    
    @SerializedName("expiryYear")
    val expiryYear: String? = null,
    
    @SerializedName("expiryDate")
    val expiryDate: String? = null,
    
    @SerializedName("cvc")
    val cvc: String? = null,
    
    @SerializedName("cardVerificationCode")
    val cardVerificationCode: String? = null,
    
    @SerializedName("holderName")
    val holderName: String? = null,
    
    @SerializedName("gatewayTokenId")
    var gatewayTokenId: String? = null,
    
    @SerializedName("schemeTokenId")
    var schemeTokenId: String? = null,
    
    val bin: String? = null,
    val last4: String? = null,
    val cardType: String? = null,
    val issuer: String? = null,
    
    @SerializedName("amount")
    val amount: Double? = null,
    
    @SerializedName("currency")
    val currency: String? = null,
    
    @SerializedName("transactionId")
    val transactionId: String? = null,
    
    @SerializedName("processingModel")
    val processingModel: String? = null,
    
    @SerializedName("maskedPan")
    var maskedPan: String? = null,
    
    // Shopper information
    @SerializedName("shopper")
    val shopper: Shopper? = null,
    
    @SerializedName("entryType")
    val entryType: String? = null,
    
    @SerializedName("intent")
    val intent: String? = null,
    
    // Recurring payment data
    @SerializedName("recurringFrequencyInDays")
    val recurringFrequencyInDays: Int? = null,
    
    @SerializedName("recurringFrequencyExpiration")
    val recurringFrequencyExpiration: String? = null
) {
    companion object {
        /**
         * Month and year from the service model win when non-empty; otherwise they come from
         * parsing its expiryDate. A null expiryDate becomes "".
         */
        fun fromServiceModel(serviceModel: com.melnetor.checkout.services.models.CardComponentData): CardComponentData {
            val (expiryMonth, expiryYear) = if (!serviceModel.expiryDate.isNullOrEmpty()) {
                // The member parser needs an instance, so an empty one is built only to call it.
                CardComponentData().parseExpiryDate(serviceModel.expiryDate)
            } else {
                "" to ""
            }
            return CardComponentData(
                number = serviceModel.number,
                expiryMonth = serviceModel.expiryMonth.takeIf { it.isNotEmpty() } ?: expiryMonth,
                expiryYear = serviceModel.expiryYear.takeIf { it.isNotEmpty() } ?: expiryYear,
                expiryDate = serviceModel.expiryDate ?: "",
                cvc = serviceModel.cvc,
                holderName = serviceModel.holderName,
                amount = serviceModel.amount,
                currency = serviceModel.currency,
                transactionId = serviceModel.transactionId,
                processingModel = serviceModel.processingModel,
                shopper = serviceModel.shopper,
                entryType = serviceModel.entryType,
                intent = serviceModel.intent,
                recurringFrequencyInDays = serviceModel.recurringFrequencyInDays,
                recurringFrequencyExpiration = serviceModel.recurringFrequencyExpiration
            )
        }
    }
    
    /**
     * Parses an expiry date string into month and year.
     */
    fun parseExpiryDate(expiryDate: String?): Pair<String, String> {
        // Null or empty input yields ("", "") without reaching ExpiryDateUtil.
        return if (!expiryDate.isNullOrEmpty()) {
            ExpiryDateUtil.parseExpiryDate(expiryDate)
        } else {
            "" to ""
        }
    }
    
    /**
     * Returns a copy with the given expiry date and the month and year parsed from it.
     */
    fun withExpiryDate(expiryDate: String): CardComponentData {
        val (month, year) = parseExpiryDate(expiryDate)
        // The copy keeps every other field, tokens and maskedPan included.
        return copy(
            expiryMonth = month,
            expiryYear = year,
            expiryDate = expiryDate
        )
    }

    /**
     * Gets formatted expiry date.
     */
    fun getFormattedExpiryDate(): String {
        // Prefers the stored expiryDate string and formats month and year only when it is missing.
        return when {
            !expiryDate.isNullOrEmpty() -> expiryDate
            !expiryMonth.isNullOrEmpty() && !expiryYear.isNullOrEmpty() -> {
                ExpiryDateUtil.formatExpiryDate(expiryMonth, expiryYear)
            }
            else -> ""
        }
    }
    
    /**
     * Checks if the card data is complete.
     */
    fun isComplete(requireHolderName: Boolean = false): Boolean {
        // This checks only that values are present, not that they are valid. Pair it with the
        // isValid methods for format checks.
        val hasNumber = !number.isNullOrEmpty()
        // Expiry counts as present if month and year are both set, or if expiryDate alone is set.
        val hasExpiry = (!expiryMonth.isNullOrEmpty() && !expiryYear.isNullOrEmpty()) || 
                       !expiryDate.isNullOrEmpty()
        // Only cvc is checked, so a value held only in cardVerificationCode leaves the card
        // incomplete.
        val hasCvc = !cvc.isNullOrEmpty()
        val hasHolderName = !holderName.isNullOrEmpty()
        
        return if (requireHolderName) {
            hasNumber && hasExpiry && hasCvc && hasHolderName
        } else {
            hasNumber && hasExpiry && hasCvc
        }
    }
    
    /**
     * Checks if the card is token-based.
     */
    fun isTokenBased(): Boolean {
        // A single non-empty token of either kind is enough.
        return !gatewayTokenId.isNullOrEmpty() || !schemeTokenId.isNullOrEmpty()
    }
    
    /**
     * Converts to service model.
     */
    fun toServiceModel(): com.melnetor.checkout.services.models.CardComponentData {
        // Falls back through getFormattedExpiryDate, so with no expiryDate and no full month/year
        // pair the result is "".
        val resolvedExpiryDate = expiryDate?.takeIf { it.isNotEmpty() }
            ?: getFormattedExpiryDate()
        // Null card strings become "" because the service model takes non-null values. The token
        // and card-detail fields are not passed on.
        return com.melnetor.checkout.services.models.CardComponentData(
            number = number ?: "",
            expiryDate = resolvedExpiryDate,
            expiryMonth = expiryMonth ?: "",
            expiryYear = expiryYear ?: "",
            cvc = cvc ?: "",
            holderName = holderName ?: "",
            amount = amount,
            currency = currency,
            transactionId = transactionId,
            processingModel = processingModel,
            shopper = shopper,
            entryType = entryType,
            intent = intent,
            recurringFrequencyInDays = recurringFrequencyInDays,
            recurringFrequencyExpiration = recurringFrequencyExpiration
        )
    }
    
    /**
     * Validates the card number using Luhn algorithm.
     */
    fun isValidCardNumber(): Boolean {
        if (number.isNullOrEmpty()) return false
        // Separators are dropped first, so "4111 1111-1111 1111" is checked as 16 digits.
        val cleanNumber = number.replace(Regex("\\D"), "")
        
        if (cleanNumber.length < 13 || cleanNumber.length > 19) return false
        
        var sum = 0
        var alternate = false
        // Walking from the right, every second digit is doubled. For 4111111111111111 the doubled
        // digits give 2×7 + 8 = 22 and the rest give 8, so the sum is 30 and the number passes.
        for (i in cleanNumber.length - 1 downTo 0) {
            var digit = cleanNumber[i] - '0'
            if (alternate) {
                digit *= 2
                // A doubled digit above 9 loses 9. For example, 7 becomes 14 and then 5, the same
                // as adding its two digits.
                if (digit > 9) {
                    digit -= 9
                }
            }
            sum += digit
            alternate = !alternate
        }
        
        return sum % 10 == 0
    }
    
    /**
     * Validates the expiry date format and validity.
     */
    fun isValidExpiryDate(): Boolean {
        // Unlike getFormattedExpiryDate, this prefers the month and year pair and parses
        // expiryDate only when the pair is incomplete.
        val (month, year) = if (!expiryMonth.isNullOrEmpty() && !expiryYear.isNullOrEmpty()) {
            expiryMonth to expiryYear
        } else if (!expiryDate.isNullOrEmpty()) {
            parseExpiryDate(expiryDate)
        } else {
            // With no expiry data at all, the method returns false from inside the if-expression.
            return false
        }
        
        return ExpiryDateUtil.isValidExpiryDate(month, year)
    }
    
    /**
     * Validates the CVC/CVV format.
     */
    fun isValidCvc(): Boolean {
        if (cvc.isNullOrEmpty()) return false
        // Any non-digit rejects the value, so "12a" fails.
        if (cvc.contains(Regex("[^0-9]"))) return false
        // Lengths 3 and 4 pass, so "1234" is valid and "12345" is not. Only cvc is validated, not
        // cardVerificationCode.
        return cvc.length in 3..4
    }
    
    /**
     * Gets the CVV value, preferring cardVerificationCode over cvc; null if both are blank.
     */
    fun getEffectiveCvc(): String? = cardVerificationCode?.takeIf { it.isNotBlank() } ?: cvc?.takeIf { it.isNotBlank() }
    
    /**
     * Gets the holder name, or null if it is blank.
     */
    fun getEffectiveHolderName(): String? = holderName?.takeIf { !it.isNullOrBlank() }
}
