package com.melnetor.checkout.services.paypalTransaction.builders

import android.content.Context
import com.melnetor.checkout.R
import com.melnetor.checkout.components.paypal.PayPalComponentConfig
import com.melnetor.checkout.components.paypal.types.ExperienceContext
import com.melnetor.checkout.components.paypal.types.PaymentSource
import com.melnetor.checkout.components.paypal.types.ShippingAddressDetails
import com.melnetor.checkout.components.paypal.types.UserAction
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.models.paypalTransaction.PaypalAmounts
import com.melnetor.checkout.services.models.paypalTransaction.PaypalData
import com.melnetor.checkout.services.models.paypalTransaction.PaypalDynamicDescriptors
import com.melnetor.checkout.services.models.paypalTransaction.PaypalFundingData
import com.melnetor.checkout.services.models.paypalTransaction.PaypalShippingAmounts
import com.melnetor.checkout.services.models.paypalTransaction.PaypalShippingOption
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionMethod
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionRequest
import com.melnetor.checkout.utils.toEntryTypeString
import com.melnetor.checkout.utils.toIntentTypeString
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Builds what the PayPal component hands to the backend and to its WebView: the order request
 * (from the component config and the SDK's transaction data), the configuration JSON that the page's
 * setupPayPal receives, the PayPal JS SDK script URL, and the page itself.
 *
 * The SDK config is read through [sdkConfigProvider] on every build, so later updates to the
 * amount or intent are picked up.
 */
internal class PaypalTransactionBuilder(
    private val componentConfig: PayPalComponentConfig,
    private val sdkConfigProvider: () -> PxpSdkConfig
) {

    companion object {
        private const val PAYPAL_SDK_URL = "https://www.paypal.com/sdk/js"
        private const val FUNDING_TYPE = "Paypal"
    }

    /**
     * Builds the order request for [paymentSource] as the page reports it ("paypal", "paylater");
     * a known source is sent under its wire name, any other as given.
     */
    fun build(paymentSource: String = "paypal"): PaypalTransactionRequest {
        val sdkConfig = sdkConfigProvider()
        val transactionData = sdkConfig.transactionData
        val intent = transactionData.intent?.paypal?.toIntentTypeString()

        val paypalData = PaypalData(
            // An empty email or description (the config defaults) is sent as absent.
            payeeEmailAddress = componentConfig.payeeEmailAddress?.takeIf { it.isNotBlank() },
            dynamicDescriptors = transactionData.cardAcceptorName?.let { PaypalDynamicDescriptors(cardAcceptorName = it) },
            paymentSource = PaymentSource.fromValue(paymentSource)?.value ?: paymentSource,
            experienceContext = ExperienceContext(
                paymentDescription = componentConfig.paymentDescription?.takeIf { it.isNotBlank() },
                orderType = intent,
                shippingPreference = componentConfig.shippingPreference,
                userAction = componentConfig.userAction,
                locale = componentConfig.locale
            ),
            shippingOptions = componentConfig.shippingOptions?.map { option ->
                PaypalShippingOption(
                    id = option.id,
                    label = option.label,
                    selected = option.selected,
                    type = option.type,
                    amounts = option.amounts?.let {
                        PaypalShippingAmounts(currencyCode = it.currencyCode, shipping = it.shipping)
                    }
                )
            },
            // The consent component's tick wins over the onGetConsent callback; with neither,
            // no consent is sent.
            vaultingConsent = componentConfig.consentComponent?.isChecked ?: componentConfig.onGetConsent?.invoke()
        )

        val shippingAddress = sdkConfig.onGetShippingAddress?.invoke()?.let {
            ShippingAddressDetails(
                addressLine1 = it.addressLine1,
                addressLine2 = it.addressLine2,
                postalCode = it.postalCode,
                countryCode = it.countryCode,
                city = it.city,
                county = it.county
            )
        }

        return PaypalTransactionRequest(
            merchant = transactionData.merchant,
            site = sdkConfig.siteName,
            merchantTransactionId = transactionData.merchantTransactionId,
            merchantTransactionDate = transactionData.merchantTransactionDate(),
            transactionMethod = PaypalTransactionMethod(
                intent = intent,
                entryType = transactionData.entryType?.toEntryTypeString(),
                fundingType = FUNDING_TYPE
            ),
            fundingData = PaypalFundingData(paypal = paypalData),
            amounts = PaypalAmounts(
                transaction = transactionData.amount,
                currencyCode = transactionData.currency
            ),
            shippingAddress = shippingAddress,
            shopper = transactionData.shopper ?: sdkConfig.onGetShopper?.invoke()
        )
    }

    /**
     * The JSON that the page's setupPayPal(json) renders the buttons from: render type, funding
     * sources (a string for "standalone", an array for "setOfButtons"), button style, the optional
     * Pay Later message, and whether shipping change handlers are registered.
     */
    fun buildConfigurationJson(): String {
        val json = JSONObject()
        json.put("renderType", componentConfig.renderType)
        json.put(
            "fundingSources",
            when (val sources = componentConfig.fundingSources) {
                null -> JSONObject.NULL
                is List<*> -> JSONArray(sources.map { it.toString() })
                else -> sources.toString()
            }
        )
        componentConfig.style?.let { style ->
            json.put(
                "style",
                JSONObject().apply {
                    put("layout", style.layout)
                    put("color", style.color)
                    put("shape", style.shape)
                    put("label", style.label)
                    put("tagline", style.tagline)
                    style.height?.let { put("height", it) }
                    style.borderRadius?.let { put("borderRadius", it) }
                    style.disableMaxHeight?.let { put("disableMaxHeight", it) }
                    put("disableMaxWidth", style.disableMaxWidth)
                }
            )
        }
        componentConfig.message?.let { message ->
            json.put(
                "message",
                JSONObject().apply {
                    put("amount", message.amount)
                    put("align", message.align)
                    put("color", message.color)
                    put("position", message.position)
                }
            )
        }
        json.put("hasShippingAddressChange", componentConfig.onShippingAddressChange != null)
        json.put("hasShippingOptionsChange", componentConfig.onShippingOptionsChange != null)
        return json.toString()
    }

    /**
     * The PayPal JS SDK URL. client-id is always present (empty when the SDK config has none);
     * the other parameters come from the transaction data and the component config, and optional
     * ones are left out when unset.
     */
    fun buildPayPalScriptUrl(): String {
        val sdkConfig = sdkConfigProvider()
        val transactionData = sdkConfig.transactionData
        val queryParams = componentConfig.queryParams
        val fundingSources = when (val sources = componentConfig.fundingSources) {
            is List<*> -> sources.mapNotNull { it?.toString() }
            null -> emptyList()
            else -> listOf(sources.toString())
        }
        // Sources other than the PayPal wallet itself must be enabled explicitly.
        val enableFunding = fundingSources.map { it.lowercase() }.filter { it != "paypal" }.distinct()

        val params = linkedMapOf(
            "client-id" to sdkConfig.clientId,
            "components" to if (componentConfig.message != null) "buttons,messages" else "buttons",
            "currency" to transactionData.currency,
            "intent" to if (transactionData.intent?.paypal is PayPalIntentType.Authorisation) "authorize" else "capture",
            "commit" to (componentConfig.userAction == UserAction.PayNow.toString()).toString(),
            "locale" to componentConfig.locale.replace('-', '_')
        )
        if (enableFunding.isNotEmpty()) params["enable-funding"] = enableFunding.joinToString(",")
        (queryParams?.merchantId ?: sdkConfig.session.allowedFundingTypes?.wallets?.paypal?.merchantId)
            ?.takeIf { it.isNotBlank() }?.let { params["merchant-id"] = it }
        queryParams?.buyerCountry?.takeIf { it.isNotBlank() }?.let { params["buyer-country"] = it }
        queryParams?.integrationDate?.takeIf { it.isNotBlank() }?.let { params["integration-date"] = it }
        if (queryParams?.debug == true) params["debug"] = "true"

        return PAYPAL_SDK_URL + "?" + params.entries.joinToString("&") { (key, value) ->
            // Commas separate list values and are kept readable.
            key + "=" + URLEncoder.encode(value, "UTF-8").replace("%2C", ",")
        }
    }

    /**
     * The page hosted in the WebView (res/raw/paypal_integration.html): it defines
     * setupPayPal(json), renders paypal.Buttons into #paypal-button-container and reports through
     * the Android bridge.
     */
    fun readPayPalHtmlFromComponent(context: Context): String {
        return context.resources.openRawResource(R.raw.paypal_integration)
            .bufferedReader(Charsets.UTF_8)
            .use { it.readText() }
    }
}
