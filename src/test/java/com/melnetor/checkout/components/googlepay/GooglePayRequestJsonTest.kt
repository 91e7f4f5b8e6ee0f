package com.melnetor.checkout.components.googlepay

import com.melnetor.checkout.components.googlepay.types.CardAuthMethod
import com.melnetor.checkout.components.googlepay.types.CardNetwork
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonComponentConfig
import com.melnetor.checkout.components.googlepay.types.PaymentDataRequest
import com.melnetor.checkout.components.googlepay.types.PaymentMethodParameters
import com.melnetor.checkout.components.googlepay.types.PaymentMethodSpecification
import com.melnetor.checkout.components.googlepay.types.TotalPriceStatus
import com.melnetor.checkout.components.googlepay.types.TransactionInfo
import com.melnetor.checkout.exceptions.GooglePayConfigurationValidationFailedException
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.GooglePayWalletConfig
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.RestrictionFundingSource
import com.melnetor.checkout.models.Restrictions
import com.melnetor.checkout.models.RestrictionsCard
import com.melnetor.checkout.models.WalletsConfig
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.android.gms.wallet.PaymentData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Google Pay sheet request built from the component config, the session and the card restrictions. */
@RunWith(RobolectricTestRunner::class)
class GooglePayRequestJsonTest : StandInBackendTest() {
    private fun checkout(restrictions: Restrictions? = null): com.melnetor.PxpCheckout {
        val base = StandInCheckout.config(allowed = AllowedFundingTypes(wallets = WalletsConfig(googlePay = GooglePayWalletConfig("gp-merchant", "Shop"))))
        return StandInCheckout.build(backend, PxpSdkConfig(
            session = base.session, transactionData = base.transactionData, clientId = base.clientId,
            ownerType = base.ownerType, ownerId = base.ownerId, kountDisabled = true, restrictions = restrictions,
        ))
    }

    private fun config(networks: List<CardNetwork>, allowed: List<String>? = null, blocked: List<String>? = null) =
        GooglePayButtonComponentConfig().apply {
            paymentDataRequest = PaymentDataRequest(
                allowedPaymentMethods = listOf(PaymentMethodSpecification(parameters = PaymentMethodParameters(
                    listOf(CardAuthMethod.PAN_ONLY, CardAuthMethod.CRYPTOGRAM_3DS), networks,
                    allowPrepaidCards = true, allowCreditCards = true, allowedIssuerCountryCodes = allowed, blockedIssuerCountryCodes = blocked,
                ))),
                transactionInfo = TransactionInfo(currencyCode = "GBP", countryCode = "GB", totalPriceStatus = TotalPriceStatus.FINAL, totalPrice = "25.00"),
            )
        }

    @Test
    fun requestJsonAndCardRestrictionsFollowTheConfig() {
        val restricted = Restrictions(RestrictionsCard(fundingSources = listOf(RestrictionFundingSource.CREDIT, RestrictionFundingSource.DEBIT)))
        val errors = mutableListOf<String?>()
        val component = checkout(restricted).createComponent<GooglePayButtonComponent>(
            ComponentType.GOOGLE_PAY_BUTTON, config(listOf(CardNetwork.VISA, CardNetwork.MASTERCARD)).apply { onError = { errors.add(it.message) } },
        )

        val json = JSONObject(component.createPaymentDataRequest().toJson())
        assertEquals(2, json.getInt("apiVersion"))
        assertEquals("gp-merchant", json.getJSONObject("merchantInfo").getString("merchantId"))
        assertEquals("Shop", json.getJSONObject("merchantInfo").getString("merchantName"))
        val info = json.getJSONObject("transactionInfo")
        assertEquals(listOf("GBP", "25.00", "FINAL", "GB"), listOf("currencyCode", "totalPrice", "totalPriceStatus", "countryCode").map(info::getString))
        val method = json.getJSONArray("allowedPaymentMethods").getJSONObject(0)
        val parameters = method.getJSONObject("parameters")
        assertEquals("""["VISA","MASTERCARD"]""", parameters.getJSONArray("allowedCardNetworks").toString())
        assertEquals("""["PAN_ONLY","CRYPTOGRAM_3DS"]""", parameters.getJSONArray("allowedAuthMethods").toString())
        assertFalse(parameters.getBoolean("allowCreditCards")) // restricted by the checkout config
        assertTrue(parameters.getBoolean("allowPrepaidCards"))
        val tokenization = method.getJSONObject("tokenizationSpecification")
        assertEquals("PAYMENT_GATEWAY", tokenization.getString("type"))
        assertEquals("pxpfinancial", tokenization.getJSONObject("parameters").getString("gateway"))
        assertEquals("gp-merchant", tokenization.getJSONObject("parameters").getString("gatewayMerchantId"))
        var ready: Boolean? = null // the Task answers on the main looper, as in the app
        CoroutineScope(Dispatchers.Unconfined).launch { ready = component.checkGooglePayReady() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, ready)

        // The sheet's card (a Visa, which the stand-in backend's BIN rule makes Debit) is refused after decryption.
        val sheet = PaymentData.fromRequest(component.createPaymentDataRequest()).toJson()
        component.handlePaymentResult(Activity.RESULT_OK, Intent().putExtra(PaymentData.EXTRA_PAYMENT_DATA, sheet))
        val deadline = System.currentTimeMillis() + 10_000
        while (errors.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("Debit cards are not accepted"), errors)
    }

    @Test
    fun cardMethodsWithoutNetworksOrWithBothIssuerListsAreRefused() {
        val checkout = checkout()
        val failures = listOf(config(emptyList()), config(listOf(CardNetwork.VISA), allowed = listOf("GB"), blocked = listOf("US"))).map {
            try {
                checkout.createComponent<GooglePayButtonComponent>(ComponentType.GOOGLE_PAY_BUTTON, it)
                null
            } catch (e: GooglePayConfigurationValidationFailedException) {
                e.message
            }
        }
        assertEquals(
            listOf(
                "At least one card network must be configured",
                "Payment method 1: allowedIssuerCountryCodes and blockedIssuerCountryCodes are mutually exclusive. Only one should be set.",
            ),
            failures,
        )
    }
}
