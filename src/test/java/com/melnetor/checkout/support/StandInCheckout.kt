package com.melnetor.checkout.support

import androidx.test.core.app.ApplicationProvider
import com.melnetor.PxpCheckout
import com.melnetor.checkout.analytics.BaseAnalyticsEvent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.SessionConfig
import com.melnetor.checkout.models.TransactionData
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.services.network.HttpService
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import standin.StandInCheckoutBackend

/** Builds the SDK as a merchant's app does (an e-commerce order, as card payments need), with its backend calls sent to the stand-in backend of stubs/. */
object StandInCheckout {
    val events = mutableListOf<BaseAnalyticsEvent>()

    fun config(
        sessionId: String = "session-1",
        hmacKey: String = "hmac-key-1",
        amount: Double = 25.0,
        intent: TransactionIntentData? = TransactionIntentData(card = CardIntentType.Authorisation),
        allowed: AllowedFundingTypes? = AllowedFundingTypes(cards = listOf("Visa", "MasterCard", "AmericanExpress")),
    ) = PxpSdkConfig(
        environment = Environment.TEST,
        session = SessionConfig(sessionId, hmacKey, data = "", encryptionKey = "", locale = "en-US", allowedFundingTypes = allowed),
        transactionData = TransactionData(
            amount = amount, currency = "GBP", entryType = EntryType.Ecom, intent = intent, merchant = "merchant-1",
            merchantTransactionId = "mtx-1", merchantTransactionDate = { "2026-01-02T03:04:05.000Z" },
        ),
        clientId = "client-1",
        ownerType = "MerchantGroup",
        ownerId = "group-1",
        merchantId = "merchant-1",
        kountDisabled = true,
        analyticsEvent = { events.add(it) },
    )

    /** Registers the config's session with [backend], builds the SDK and points its HTTP service at [backend]. */
    fun build(backend: StandInCheckoutBackend, config: PxpSdkConfig = config()): PxpCheckout {
        backend.registerSession(config.session.sessionId, config.session.hmacKey)
        val checkout = PxpCheckout.builder().withConfig(config).withContext(ApplicationProvider.getApplicationContext()).build()
        GlobalContext.get().get<HttpService>().updateBaseUrl(backend.baseUrl)
        return checkout
    }

    /** Clears what the SDK keeps across builds in this JVM (its provider and the Koin container). */
    fun reset() {
        DependencyProvider.reset()
        stopKoin()
        events.clear()
    }
}
