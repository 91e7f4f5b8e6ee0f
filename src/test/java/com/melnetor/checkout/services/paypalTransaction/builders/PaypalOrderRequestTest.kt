/*
 * Tests PaypalTransactionBuilder, which combines a PayPalComponentConfig with the PxpSdkConfig its
 * lambda returns. From these it builds an order request and the PayPal JS SDK script URL. It also
 * tests PaypalTransactionDataValidator, which checks that request. Each test builds the SDK
 * against the test backend first, and one test mutates its config between builds to follow how
 * vaulting consent is chosen. Validation failures arrive as one PaypalValidationException holding
 * every failing field.
 */
package com.melnetor.checkout.services.paypalTransaction.builders

import com.melnetor.checkout.components.checkbox.CheckboxEvent
import com.melnetor.checkout.components.paypal.PayPalComponentConfig
import com.melnetor.checkout.components.paypal.types.PayPalMessage
import com.melnetor.checkout.components.paypal.types.PayPalQueryParams
import com.melnetor.checkout.components.paypal.types.ShippingAmounts
import com.melnetor.checkout.components.paypal.types.ShippingOption
import com.melnetor.checkout.components.paypalconsent.PayPalConsentComponent
import com.melnetor.checkout.exceptions.PaypalValidationException
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.models.PayPalWalletConfig
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.models.WalletsConfig
import com.melnetor.checkout.models.ShippingAddress
import com.melnetor.checkout.services.paypalTransaction.validators.PaypalTransactionDataValidator
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The PayPal order request, its validation and the JS SDK URL, built from a merchant's config. */
@RunWith(RobolectricTestRunner::class)
class PaypalOrderRequestTest : StandInBackendTest() {
    /**
     * Starts from StandInCheckout.config with a PayPal authorisation intent and merchant id, then
     * rebuilds PxpSdkConfig keeping only the session, transaction data and owner fields.
     * onGetShippingAddress is set only when an address is given, as a lambda returning that
     * address.
     */
    private fun sdkConfig(amount: Double = 25.0, address: ShippingAddress? = null): PxpSdkConfig {
        val base = StandInCheckout.config(
            amount = amount,
            intent = TransactionIntentData(paypal = PayPalIntentType.Authorisation),
            allowed = AllowedFundingTypes(wallets = WalletsConfig(paypal = PayPalWalletConfig(merchantId = "PP-MERCHANT"))),
        )
        return PxpSdkConfig(
            session = base.session, transactionData = base.transactionData, clientId = base.clientId,
            ownerType = base.ownerType, ownerId = base.ownerId, kountDisabled = true,
            onGetShippingAddress = address?.let { a -> { a } },
        )
    }

    /**
     * Returns an empty map when validation passes; otherwise it maps each failing field path to
     * its error code, so all failures can be compared at once.
     */
    private fun errorsOf(config: PayPalComponentConfig, sdk: PxpSdkConfig) = try {
        PaypalTransactionDataValidator().validateTransactionRequest(PaypalTransactionBuilder(config, { sdk }).build())
        emptyMap()
    } catch (e: PaypalValidationException) {
        e.validationErrors.mapValues { it.value.code }
    }

    @Test
    fun orderRequestCarriesAmountsIntentShippingAndConsent() {
        val sdk = sdkConfig(address = ShippingAddress(addressLine1 = "1 High St", postalCode = "N1 1AA", countryCode = "GB", city = "London"))
        val checkout = StandInCheckout.build(backend, sdk)
        // The consent component comes from the built checkout; ticking it through handleEvent sets
        // the state the builder reads for vaultingConsent.
        val consent = checkout.createComponent<PayPalConsentComponent>(ComponentType.PAYPAL_CONSENT)
        consent.handleEvent(CheckboxEvent.UpdateChecked(true))
        val config = PayPalComponentConfig(
            shippingPreference = "GetFromFile", consentComponent = consent, onGetConsent = { false },
            shippingOptions = listOf(ShippingOption("std", "Standard", true, ShippingAmounts("GBP", 4.5), "Shipping")),
        )

        // The funding source "paylater" is sent as paymentSource "PayLater".
        val request = PaypalTransactionBuilder(config, { sdk }).build("paylater")
        // The amount 25.0 and GBP come from sdkConfig's transaction data, not from the component
        // config.
        assertEquals(25.0, request.amounts!!.transaction!!, 0.0)
        assertEquals("GBP", request.amounts!!.currencyCode)
        // The SDK's PayPal Authorisation intent shows up both as transactionMethod.intent and as
        // experienceContext.orderType.
        assertEquals("Authorisation", request.transactionMethod!!.intent)
        val paypal = request.fundingData!!.paypal!!
        assertEquals("PayLater", paypal.paymentSource)
        assertEquals("Authorisation", paypal.experienceContext!!.orderType)
        assertEquals("GetFromFile", paypal.experienceContext!!.shippingPreference)
        assertEquals(4.5, paypal.shippingOptions!!.single().amounts!!.shipping!!, 0.0)
        // The address comes from onGetShippingAddress in the SDK config.
        assertEquals("London", request.shippingAddress!!.city)
        assertEquals(true, paypal.vaultingConsent) // the ticked box wins over onGetConsent
        assertNull(paypal.payeeEmailAddress) // the empty default is sent as absent
        assertEquals(emptyMap<String, String>(), errorsOf(config, sdk))

        // Without a consent component, consent falls back to onGetConsent, which returns false;
        // with neither, vaultingConsent is null.
        config.consentComponent = null
        assertEquals(false, PaypalTransactionBuilder(config, { sdk }).build().fundingData!!.paypal!!.vaultingConsent)
        config.onGetConsent = null
        assertNull(PaypalTransactionBuilder(config, { sdk }).build().fundingData!!.paypal!!.vaultingConsent)
    }

    @Test
    fun validationReportsEveryFailingField() {
        StandInCheckout.build(backend, sdkConfig())
        // SetProvidedAddress needs an address, but sdkConfig without one sets no
        // onGetShippingAddress, so shippingAddress fails. The amount 0.0 fails as a required field
        // in the same report.
        val noAddress = PayPalComponentConfig(shippingPreference = "SetProvidedAddress", payeeEmailAddress = "not-an-email")
        assertEquals(
            mapOf(
                "amounts.transaction" to "REQUIRED_FIELD",
                "fundingData.paypal.payeeEmailAddress" to "INVALID_EMAIL_FORMAT",
                "shippingAddress" to "REQUIRED_FIELD",
            ),
            errorsOf(noAddress, sdkConfig(amount = 0.0)),
        )

        // Builds an option that is marked selected, uses its id as its label and carries the given
        // currency.
        val option = { id: String, currency: String -> ShippingOption(id, id, true, ShippingAmounts(currency, 1.0)) }
        val noShipping = PayPalComponentConfig(shippingOptions = listOf(option("a", "GBP")))
        // Shipping options without a shippingPreference give INVALID_SHIPPING_PREFERENCE.
        assertEquals(mapOf("shippingPreference" to "INVALID_SHIPPING_PREFERENCE"), errorsOf(noShipping, sdkConfig()))

        // Two options both selected, with one in EUR while the transaction is in GBP, yield two
        // errors in a single report.
        val twoSelected = PayPalComponentConfig(shippingPreference = "GetFromFile", shippingOptions = listOf(option("a", "GBP"), option("b", "EUR")))
        assertEquals(
            mapOf("shippingOptions.selected" to "MULTIPLE_SELECTIONS_NOT_ALLOWED", "shippingOptions.currencyCode" to "CURRENCY_CODE_INVALID"),
            errorsOf(twoSelected, sdkConfig()),
        )
    }

    @Test
    fun scriptUrlCarriesTheConfiguredParameters() {
        val sdk = sdkConfig()
        StandInCheckout.build(backend, sdk)
        val config = PayPalComponentConfig(
            userAction = "Continue", locale = "de-DE", renderType = "setOfButtons", fundingSources = listOf("paypal", "paylater", "venmo"),
            message = PayPalMessage(), queryParams = PayPalQueryParams(buyerCountry = "DE", debug = true),
        )
        // Worked example: userAction Continue gives commit=false and de-DE becomes de_DE. The
        // paypal source is left out of enable-funding, leaving paylater,venmo. Setting message
        // adds messages to components, and the merchant id and query params are appended.
        val url = PaypalTransactionBuilder(config, { sdk }).buildPayPalScriptUrl()
        assertEquals(
            "https://www.paypal.com/sdk/js?client-id=client-1&components=buttons,messages&currency=GBP&intent=authorize" +
                "&commit=false&locale=de_DE&enable-funding=paylater,venmo&merchant-id=PP-MERCHANT&buyer-country=DE&debug=true",
            url,
        )
        // With a default config, no allowed funding types and a Purchase intent, the URL gets
        // intent=capture, commit=true, locale en_US and no merchant-id.
        assertEquals(
            "https://www.paypal.com/sdk/js?client-id=client-1&components=buttons&currency=GBP&intent=capture&commit=true&locale=en_US",
            PaypalTransactionBuilder(PayPalComponentConfig(), {
                PxpSdkConfig(session = sdk.session.copy(allowedFundingTypes = null), transactionData = sdk.transactionData.copy(intent = TransactionIntentData(paypal = PayPalIntentType.Purchase)),
                    clientId = "client-1", ownerType = "MerchantGroup", ownerId = "group-1")
            }).buildPayPalScriptUrl(),
        )
    }
}
