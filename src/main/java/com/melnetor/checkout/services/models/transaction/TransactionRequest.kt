/*
 * Holds a transaction request whose fields Gson maps to JSON using the SerializedName keys, and
 * checks the request before it is sent. The companion factory takes RiskScreeningData and converts
 * it to the RiskScreeningRequestData form that the request stores. validate() runs its checks in a
 * fixed order: first the required transaction fields, then card or token checks chosen by which
 * card field is set, then the recurring and address checks, which run only when those sections are
 * present. Each check throws on the first field that fails, so one call reports at most one error.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.exceptions.validation.AmountInvalidException
import com.melnetor.checkout.services.exceptions.validation.CardExpiryMonthInvalidException
import com.melnetor.checkout.services.exceptions.validation.CardExpiryYearInvalidException
import com.melnetor.checkout.services.exceptions.validation.CardHolderNameInvalidException
import com.melnetor.checkout.services.exceptions.validation.CardNumberInvalidException
import com.melnetor.checkout.services.exceptions.validation.CountryCodeInvalidException
import com.melnetor.checkout.services.exceptions.validation.CurrencyCodeInvalidException
import com.melnetor.checkout.services.exceptions.validation.GatewayTokenIdInvalidException
import com.melnetor.checkout.services.exceptions.validation.HouseNumberInvalidException
import com.melnetor.checkout.services.exceptions.validation.MerchantTransactionIdInvalidException
import com.melnetor.checkout.services.exceptions.validation.PostalCodeInvalidException
import com.melnetor.checkout.services.exceptions.validation.ProcessingModelInvalidException
import com.melnetor.checkout.services.exceptions.validation.TransactionIntentInvalidException
import com.melnetor.checkout.services.kount.RiskScreeningData
import com.melnetor.checkout.services.kount.RiskScreeningRequestData
import com.melnetor.checkout.utils.StringUtils

/**
 * Request object for transaction initiation
 */
data class TransactionRequest(
    @SerializedName("merchantTransactionId")
    val merchantTransactionId: String? = null,

    @SerializedName("merchantTransactionDate")
    val merchantTransactionDate: String? = null,

    @SerializedName("fundingData")
    val fundingData: FundingData? = null,

    @SerializedName("identityVerification")
    val identityVerification: IdentityVerification? = null,

    @SerializedName("amounts")
    val amounts: Amounts? = null,

    @SerializedName("addressVerification")
    val addressVerification: AddressVerification? = null,

    @SerializedName("transactionMethod")
    val transactionMethod: TransactionMethod? = null,

    @SerializedName("shopper")
    val shopper: Shopper? = null,

    @SerializedName("recurring")
    val recurring: Recurring? = null,

    @SerializedName("psd2Data")
    val psd2Data: Psd2Data? = null,

    @SerializedName("threeDSecureData")
    val threeDSecureData: ThreeDSecureData? = null,

    @SerializedName("shippingAddress")
    val shippingAddress: ShippingAddress? = null,

    /**
     * Risk screening data.
     */
    @SerializedName("riskScreeningData")
    val riskScreeningData: RiskScreeningRequestData? = null
) {
    companion object {
        /**
         * Create a TransactionRequest with RiskScreeningData.
         * Automatically converts RiskScreeningData to RiskScreeningRequestData for API.
         */
        fun withRiskScreeningData(
            merchantTransactionId: String? = null,
            merchantTransactionDate: String? = null,
            fundingData: FundingData? = null,
            identityVerification: IdentityVerification? = null,
            amounts: Amounts? = null,
            addressVerification: AddressVerification? = null,
            transactionMethod: TransactionMethod? = null,
            shopper: Shopper? = null,
            recurring: Recurring? = null,
            psd2Data: Psd2Data? = null,
            threeDSecureData: ThreeDSecureData? = null,
            shippingAddress: ShippingAddress? = null,
            riskScreeningData: RiskScreeningData? = null
        ): TransactionRequest {
            // Only a non-null riskScreeningData is converted through
            // RiskScreeningRequestData.from; null stays null, and every other argument is passed
            // through unchanged.
            return TransactionRequest(
                merchantTransactionId = merchantTransactionId,
                merchantTransactionDate = merchantTransactionDate,
                fundingData = fundingData,
                identityVerification = identityVerification,
                amounts = amounts,
                addressVerification = addressVerification,
                transactionMethod = transactionMethod,
                shopper = shopper,
                recurring = recurring,
                psd2Data = psd2Data,
                threeDSecureData = threeDSecureData,
                shippingAddress = shippingAddress,
                riskScreeningData = riskScreeningData?.let { RiskScreeningRequestData.from(it) }
            )
        }
    }
    /**
     * Validate transaction data
     */
    fun validate() {
        // This runs first, so a missing merchantTransactionId is reported before any card problem.
        validateTransactionFields()
        
        // The when takes only the first matching branch, so a card with both a PAN and
        // gatewayTokenId is validated as a card transaction. If neither field is set, no card,
        // token, amount or currency checks run.
        when {
            fundingData?.card?.primaryAccountNumber != null -> validateCardTransaction()
            fundingData?.card?.gatewayTokenId != null -> validateTokenTransaction()
        }
        
        // Runs after either payment branch, or after neither, whenever the earlier checks did not
        // throw.
        validateOptionalFields()
    }
    
    private fun validateTransactionFields() {
        if (StringUtils.isNullOrEmpty(merchantTransactionId)) {
            throw MerchantTransactionIdInvalidException()
        }
        if (StringUtils.isNullOrEmpty(merchantTransactionDate)) {
            // Unlike the other checks, this throws a plain Exception carrying a message, not a
            // dedicated validation exception.
            throw Exception("merchantTransactionDate is required")
        }
        // Kotlin's isNullOrEmpty here fails both when transactionMethod is null and when intent is
        // null or "".
        if (transactionMethod?.intent.isNullOrEmpty()) {
            throw TransactionIntentInvalidException()
        }
    }
    
    private fun validateCardTransaction() {
        val card = fundingData?.card ?: throw Exception("Card data is required")
        
        // The StringUtils check does not smart-cast the nullable field, so orEmpty() supplies the
        // non-null String the helper needs.
        if (StringUtils.isNullOrEmpty(card.primaryAccountNumber) ||
            !isValidCardNumber(card.primaryAccountNumber.orEmpty())) {
            throw CardNumberInvalidException()
        }
        
        // For example, "07" parses to 7 and passes, while "13" or "ab" fail.
        if (StringUtils.isNullOrEmpty(card.expiryMonth) ||
            !isValidExpiryMonth(card.expiryMonth.orEmpty())) {
            throw CardExpiryMonthInvalidException()
        }
        
        // The year must parse to 2000 or higher, so a two-digit "27" fails and "2027" passes. It
        // is not compared against the current date.
        if (StringUtils.isNullOrEmpty(card.expiryYear) ||
            !isValidExpiryYear(card.expiryYear.orEmpty())) {
            throw CardExpiryYearInvalidException()
        }
        
        if (StringUtils.isNullOrEmpty(card.holderName)) {
            throw CardHolderNameInvalidException()
        }
        
        // Amounts and currency are checked only on the card and token paths.
        validateAmountsAndCurrency()
    }
    
    private fun validateTokenTransaction() {
        val card = fundingData?.card ?: throw Exception("Card data is required")
        
        // This branch is reached only when gatewayTokenId is non-null, so this check is what
        // rejects a value the helper treats as empty.
        if (StringUtils.isNullOrEmpty(card.gatewayTokenId)) {
            throw GatewayTokenIdInvalidException()
        }
        
        validateAmountsAndCurrency()
    }
    
    private fun validateOptionalFields() {
        // Validate recurring if present
        recurring?.let {
            // A recurring section that is present but has a null processingModel fails here,
            // because isValidProcessingModel returns false for null.
            if (!isValidProcessingModel(it.processingModel)) {
                throw ProcessingModelInvalidException()
            }
        }
        
        // Validate address if present
        addressVerification?.let {
            validateAddressVerification(it)
        }
    }
    
    private fun validateAmountsAndCurrency() {
        // amounts is a val, so after this null check Kotlin smart-casts it to non-null for the
        // lines below.
        if (amounts == null || amounts.transaction == null) {
            throw AmountInvalidException()
        }
        
        // Only the length is checked: "usd" and "123" both pass, while "EURO" fails.
        if (StringUtils.isNullOrEmpty(amounts.currencyCode) ||
            amounts.currencyCode.orEmpty().length != 3) {
            throw CurrencyCodeInvalidException()
        }
    }
    
    private fun validateAddressVerification(address: AddressVerification) {
        if (StringUtils.isNullOrEmpty(address.postalCode)) {
            throw PostalCodeInvalidException()
        }
        
        if (StringUtils.isNullOrEmpty(address.houseNumberOrName)) {
            throw HouseNumberInvalidException()
        }
        
        // Country code, if given, must be two characters long
        if (address.countryCode != null && address.countryCode.length != 2) {
            throw CountryCodeInvalidException()
        }
    }
    
    private fun isValidCardNumber(cardNumber: String): Boolean {
        // PAN length must be between 13 and 19 digits
        val length = cardNumber.length
        // The length < 20 bound keeps 19 as the inclusive upper limit. A 16-digit number passes,
        // but one with spaces or dashes fails the all-digits test, and no checksum is computed.
        return length >= 13 && length < 20 && cardNumber.all { it.isDigit() }
    }
    
    private fun isValidExpiryMonth(month: String): Boolean {
        return try {
            // toInt accepts a leading sign, so "+3" parses to 3 and passes, and "-1" parses but
            // fails the range check.
            val monthInt = month.toInt()
            monthInt in 1..12
        } catch (e: NumberFormatException) {
            false
        }
    }
    
    private fun isValidExpiryYear(year: String): Boolean {
        return try {
            val yearInt = year.toInt()
            yearInt >= 2000
        } catch (e: NumberFormatException) {
            false
        }
    }
    
    private fun isValidProcessingModel(model: String?): Boolean {
        if (model == null) return false
        // The match is exact and case-sensitive, so "cardonfileshopperconsent" is rejected. The
        // list is rebuilt on every call.
        val validModels = listOf(
            "CardOnFileShopperConsent",
            "CardOnFileShopperInitiated",
            "MerchantInitiatedInitialRecurring",
            "MerchantInitiatedSubsequentRecurring"
        )
        return model in validModels
    }
}
