/*
 * Assembles a TransactionRequest from the SDK configuration supplied by DependencyProvider, the
 * caller's funding data and optional address, 3DS authentication and transaction data.
 * buildTransactionRequest first builds a base request from config values plus the caller's address
 * and 3DS data. When transactionData is supplied, it builds a second request in which that data
 * overrides the address, shopper and recurring fields and adds PSD2, identity verification,
 * shipping and risk screening data. A missing entry type or intent, or a config date of birth that
 * fails the injected TransactionDataValidator, throws IllegalArgumentException.
 */
package com.melnetor.checkout.services.transaction.builders

import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.services.kount.RiskScreeningRequestData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.transaction.Amounts
import com.melnetor.checkout.services.models.transaction.FundingData
import com.melnetor.checkout.services.models.transaction.IdentityVerification
import com.melnetor.checkout.services.models.transaction.Psd2Data
import com.melnetor.checkout.services.models.transaction.Recurring
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.services.models.transaction.ThreeDSecureData
import com.melnetor.checkout.services.models.transaction.TransactionMethod
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.services.transaction.TransactionConstants.ProcessingModels
import com.melnetor.checkout.services.transaction.validators.TransactionDataValidator
import com.melnetor.checkout.utils.toEntryTypeString
import com.melnetor.checkout.utils.toIntentTypeString

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Builder responsible for creating transaction requests
 * Single Responsibility: Build transaction request objects from provided data
 */
internal class TransactionRequestBuilder(
    private val dataValidator: TransactionDataValidator = TransactionDataValidator()
) {
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so this single shared instance
     * must only be used inside synchronized(isoDateTimeFormatter), as the merchant date fallback
     * does.
     */
    companion object {
        private val isoDateTimeFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            // The pattern ends in a literal 'Z' and not a zone field, so the formatter must run in
            // UTC for that suffix to be accurate.
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
    
    /**
     * Returns the base request when transactionData is null, otherwise the enriched one. Config
     * entryType and intent.card must be non-null. The merchant date comes from config, or is the
     * current UTC time in millisecond ISO form when config returns an empty string.
     */
    fun buildTransactionRequest(
        merchantTransactionId: String,
        fundingData: FundingData,
        addressVerification: AddressVerification? = null,
        authenticationData: ThreeDSAuthenticationData? = null,
        transactionData: TransactionData? = null
    ): TransactionRequest {
        // provideSdkConfig() is called separately for each field, not once, so every value comes
        // from whatever config it returns at that moment.
        val dependencyProvider = DependencyProvider
        
        // Build base transaction details
        val merchantTransactionDate = dependencyProvider.provideSdkConfig().transactionData
            .merchantTransactionDate().ifEmpty { synchronized(isoDateTimeFormatter) { isoDateTimeFormatter.format(Date()) } }
        // Amount and currency are copied exactly as the config holds them; no rounding or
        // conversion is done here.
        val amounts = Amounts(
            transaction = dependencyProvider.provideSdkConfig().transactionData.amount,
            currencyCode = dependencyProvider.provideSdkConfig().transactionData.currency
        )
        // fundingType is fixed to "Card" whatever fundingData holds. A null entryType, a null
        // intent or a null intent.card throws here, before any address, shopper or 3DS data is
        // built.
        val transactionMethod = TransactionMethod(
            entryType = dependencyProvider.provideSdkConfig().transactionData.entryType?.toEntryTypeString()
                 ?: throw IllegalArgumentException("Entry type is required"),
            fundingType = "Card",
            intent = dependencyProvider.provideSdkConfig().transactionData.intent?.card?.toIntentTypeString()
                 ?: throw IllegalArgumentException("Intent is required")
        )
        
        // Build address verification
        val addressVerificationData = addressVerification?.let {
            // Fully qualified because the imported AddressVerification is the SDK-side model; this
            // copies its three fields into the service model of the same name.
            com.melnetor.checkout.services.models.transaction.AddressVerification(
                houseNumberOrName = it.houseNumberOrName,
                postalCode = it.postalCode,
                countryCode = it.countryCode
            )
        }
        
        // Build shopper data, validating the date of birth format
        val shopperData = dependencyProvider.provideSdkConfig().transactionData.shopper?.let { shopper ->
            shopper.dateOfBirth?.let { dateOfBirth ->
                if (!dataValidator.isValidISODate(dateOfBirth)) {
                    // The check only runs when dateOfBirth is non-null, so an absent date of birth
                    // passes, and any value the validator rejects aborts the whole request.
                    throw IllegalArgumentException("shopper.dateOfBirth must be in ISO 8601 format")
                }
            }
            // Only these five fields come from the config shopper; phone, address and product
            // fields are filled only from transactionData's shopper.
            Shopper(
                id = shopper.id,
                firstName = shopper.firstName,
                lastName = shopper.lastName,
                dateOfBirth = shopper.dateOfBirth,
                email = shopper.email
            )
        }
        
        // Build 3DS data
        val threeDSData = authenticationData?.let {
            // A non-empty authenticationId sends the ID alone. An empty one sends the detailed
            // fields, using the result's state as the status. Any non-null authenticationData,
            // even with an empty ID, wins over transactionData.threeDSData.
            if (it.authenticationId.isNotEmpty()) {
                // Use authentication ID only
                ThreeDSecureData(authenticationId = it.authenticationId)
            } else {
                // Use detailed 3DS data
                ThreeDSecureData(
                    threeDSecureVersion = it.threeDSecureVersion,
                    electronicCommerceIndicator = it.electronicCommerceIndicator,
                    cardHolderAuthenticationVerificationValue = it.cardholderAuthenticationVerificationValue,
                    directoryServerTransactionId = it.directoryServerTransactionId,
                    threeDSecureTransactionStatus = it.state
                )
            }
        } ?: transactionData?.threeDSData?.let {
            // The fallback is used only when authenticationData is null, and it maps eci, cavv,
            // dsTransactionId and threeDSecureStatus onto the request's longer field names.
            ThreeDSecureData(
                threeDSecureVersion = it.threeDSecureVersion,
                electronicCommerceIndicator = it.eci,
                cardHolderAuthenticationVerificationValue = it.cavv,
                directoryServerTransactionId = it.dsTransactionId,
                threeDSecureTransactionStatus = it.threeDSecureStatus
            )
        }
        
        // Build recurring data
        val recurring = dependencyProvider.provideSdkConfig().transactionData.recurring?.let {
            // Config-driven recurring is always labelled as merchant-initiated initial recurring;
            // only the frequency and expiration values come from the config.
            Recurring(
                processingModel = ProcessingModels.MERCHANT_INITIATED_INITIAL_RECURRING,
                frequencyInDays = it.frequencyInDays,
                frequencyExpiration = it.frequencyExpiration
            )
        }
        
        // Build base transaction request
        val baseTransactionRequest = TransactionRequest(
            merchantTransactionId = merchantTransactionId,
            merchantTransactionDate = merchantTransactionDate,
            fundingData = fundingData,
            amounts = amounts,
            addressVerification = addressVerificationData,
            transactionMethod = transactionMethod,
            shopper = shopperData,
            recurring = recurring,
            threeDSecureData = threeDSData
        )
        
        // If we have comprehensive TransactionData, use it to build a more complete request
        return transactionData?.let { txData ->
            val psd2Data = txData.psd2Data?.let {
                // A Psd2Data object is created whenever the map exists, but scaExemption is null
                // when the key is missing or its value is not a String.
                Psd2Data(scaExemption = it["scaExemption"] as? String)
            }
            
            val identityVerification = txData.identityVerification?.let {
                // A missing key or a non-Boolean value both yield false, so nameVerification is
                // never null.
                IdentityVerification(nameVerification = it["nameVerification"] as? Boolean ?: false)
            }
            
            // Override address verification if provided in transaction data
            val finalAddressVerification = txData.addressVerification?.let {
                // Each `as String?` gives null for a missing key but throws ClassCastException for
                // a non-null value of another type. A null txData.addressVerification keeps the
                // caller's mapped address.
                com.melnetor.checkout.services.models.transaction.AddressVerification(
                    houseNumberOrName = it["houseNumberOrName"] as String?,
                    postalCode = it["postalCode"] as String?,
                    countryCode = it["countryCode"] as String?
                )
            } ?: addressVerificationData
            
            // Adjust recurring based on processing model if present
            val finalRecurring = when (txData.processingModel) {
                // For example, "CardOnFileShopperConsent" yields a Recurring with only that model,
                // dropping any config frequency; any other value, including null, keeps the
                // config-based recurring, which may itself be null.
                ProcessingModels.CARD_ON_FILE_SHOPPER_CONSENT -> Recurring(ProcessingModels.CARD_ON_FILE_SHOPPER_CONSENT)
                // Same replacement as above for the shopper-initiated model; the comparison is
                // exact and case-sensitive.
                ProcessingModels.CARD_ON_FILE_SHOPPER_INITIATED -> Recurring(ProcessingModels.CARD_ON_FILE_SHOPPER_INITIATED)
                else -> recurring
            }

            // Map risk screening data if provided
            val riskScreeningData = txData.riskScreeningData?.let { RiskScreeningRequestData.from(it) }

            // Map shipping address if provided in transaction data
            val mappedShippingAddress = txData.shippingAddress?.let { sa ->
                com.melnetor.checkout.services.models.transaction.ShippingAddress(
                    addressLine1 = sa.addressLine1,
                    addressLine2 = sa.addressLine2,
                    postalCode = sa.postalCode,
                    countryCode = sa.countryCode,
                    city = sa.city,
                    county = sa.county,
                    state = sa.state
                )
            }

            // The transactionData shopper replaces the config shopper as a whole rather than
            // merging field by field; only when it is null is the base shopper used.
            val mappedShopper = txData.shopper?.let { s ->
                Shopper(
                    id = s.id,
                    firstName = s.firstName,
                    lastName = s.lastName,
                    dateOfBirth = s.dateOfBirth,
                    email = s.email,
                    phoneNumber = s.phoneNumber,
                    productSpecification = s.productSpecification,
                    houseNumberOrName = s.houseNumberOrName,
                    streetName = s.streetName,
                    city = s.city,
                    postalCode = s.postalCode,
                    countryCode = s.countryCode,
                    state = s.state
                )
            } ?: baseTransactionRequest.shopper

            // The enriched request reuses the base request's date, amounts, method, funding data
            // and 3DS data, and it is returned in place of the base request whenever
            // transactionData is non-null.
            TransactionRequest(
                merchantTransactionId = merchantTransactionId,
                merchantTransactionDate = merchantTransactionDate,
                fundingData = fundingData,
                identityVerification = identityVerification,
                amounts = amounts,
                addressVerification = finalAddressVerification,
                transactionMethod = transactionMethod,
                shopper = mappedShopper,
                recurring = finalRecurring,
                psd2Data = psd2Data,
                threeDSecureData = threeDSData,
                shippingAddress = mappedShippingAddress,
                riskScreeningData = riskScreeningData
            )
        } ?: baseTransactionRequest
    }
}
