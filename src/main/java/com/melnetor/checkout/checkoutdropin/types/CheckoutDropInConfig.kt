/*
 * Holds the drop-in checkout settings: the shared SDK settings passed up to PxpSdkConfig, plus a
 * drop-in-only method config and submit, success and error callbacks. Transaction data comes in as
 * DropInTransactionData and goes to the parent through toTransactionData. Both copy functions turn
 * it back with toDropInTransactionData. So every copy goes through that round trip and keeps the
 * drop-in-only fields of the instance it came from, unless the caller replaces them.
 */
package com.melnetor.checkout.checkoutdropin.types

import com.melnetor.checkout.analytics.BaseAnalyticsEvent
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.DropInTransactionData
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.models.PaypalConfig
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.Restrictions
import com.melnetor.checkout.models.SessionConfig
import com.melnetor.checkout.models.ShippingAddress
import com.melnetor.checkout.models.TransactionData
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.types.localisations.LocalisationConfig

/**
 * Only the last five parameters are declared as properties here; the rest are forwarded to the
 * parent constructor. When callers omit them, the defaults are: TEST environment, empty clientId
 * and merchantId, locale en-US, and null for every optional hook. A minimal config therefore needs
 * only session, transactionData, ownerType and ownerId.
 */
class CheckoutDropInConfig(
    environment: Environment = Environment.TEST,
    session: SessionConfig,
    transactionData: DropInTransactionData,
    clientId: String = "",
    ownerType: String,
    ownerId: String,
    merchantId: String = "",
    kountDisabled: Boolean = false,
    restrictions: Restrictions? = null,
    paypalConfig: PaypalConfig? = null,
    onGetShippingAddress: (() -> ShippingAddress)? = null,
    onGetShopper: (() -> Shopper)? = null,
    clientName: String? = null,
    siteName: String? = null,
    locale: String = "en-US",
    localisation: LocalisationConfig? = null,
    analyticsEvent: ((BaseAnalyticsEvent) -> Unit)? = null,

    val methodConfig: DropInMethodConfig? = null,
    val onBeforeSubmit: (suspend (PaymentMethod) -> Boolean)? = null,
    val onSubmit: ((PaymentMethod) -> Unit)? = null,
    val onSuccess: ((DropInSubmitResult) -> Unit)? = null,
    val onError: ((BaseSdkException) -> Unit)? = null
) : PxpSdkConfig(
        environment = environment,
        session = session,
        transactionData = transactionData.toTransactionData(),
        clientId = clientId,
        clientName = clientName,
        siteName = siteName,
        ownerType = ownerType,
        ownerId = ownerId,
        merchantId = merchantId,
        kountDisabled = kountDisabled,
        restrictions = restrictions,
        paypalConfig = paypalConfig,
        onGetShippingAddress = onGetShippingAddress,
        onGetShopper = onGetShopper,
        locale = locale,
        localisation = localisation,
        analyticsEvent = analyticsEvent
    ) {

    // Overrides the parent's copy so that code holding a PxpSdkConfig gets back a
    // CheckoutDropInConfig rather than a plain parent instance. The parent signature has no
    // drop-in fields, so methodConfig and the four callbacks are taken from this instance. The
    // generic TransactionData is rebuilt as DropInTransactionData, and a PayPal intent other than
    // Authorisation or Purchase becomes null on the way.
    override fun copy(
        environment: Environment,
        session: SessionConfig,
        transactionData: TransactionData,
        clientId: String,
        clientName: String?,
        siteName: String?,
        ownerType: String,
        ownerId: String,
        merchantId: String,
        kountDisabled: Boolean,
        restrictions: Restrictions?,
        paypalConfig: PaypalConfig?,
        onGetShippingAddress: (() -> ShippingAddress)?,
        onGetShopper: (() -> Shopper)?,
        locale: String,
        localisation: LocalisationConfig?,
        analyticsEvent: ((BaseAnalyticsEvent) -> Unit)?
    ): CheckoutDropInConfig = CheckoutDropInConfig(
        environment = environment,
        session = session,
        transactionData = transactionData.toDropInTransactionData(),
        clientId = clientId,
        clientName = clientName,
        siteName = siteName,
        ownerType = ownerType,
        ownerId = ownerId,
        merchantId = merchantId,
        kountDisabled = kountDisabled,
        restrictions = restrictions,
        paypalConfig = paypalConfig,
        onGetShippingAddress = onGetShippingAddress,
        onGetShopper = onGetShopper,
        locale = locale,
        localisation = localisation,
        analyticsEvent = analyticsEvent,
        methodConfig = methodConfig,
        onBeforeSubmit = onBeforeSubmit,
        onSubmit = onSubmit,
        onSuccess = onSuccess,
        onError = onError
    )

    // Overload for drop-in callers: every parameter defaults to this instance's current value, so
    // naming one argument, e.g. copy(locale = "fr-FR"), changes only that field. The
    // transactionData default reads the parent's stored TransactionData and converts it back,
    // because the drop-in form passed to the constructor is not kept as a property of this class.
    fun copy(
        environment: Environment = this.environment,
        session: SessionConfig = this.session,
        transactionData: DropInTransactionData = this.transactionData.toDropInTransactionData(),
        clientId: String = this.clientId,
        clientName: String? = this.clientName,
        siteName: String? = this.siteName,
        ownerType: String = this.ownerType,
        ownerId: String = this.ownerId,
        merchantId: String = this.merchantId,
        kountDisabled: Boolean = this.kountDisabled,
        restrictions: Restrictions? = this.restrictions,
        paypalConfig: PaypalConfig? = this.paypalConfig,
        onGetShippingAddress: (() -> ShippingAddress)? = this.onGetShippingAddress,
        onGetShopper: (() -> Shopper)? = this.onGetShopper,
        locale: String = this.locale,
        localisation: LocalisationConfig? = this.localisation,
        analyticsEvent: ((BaseAnalyticsEvent) -> Unit)? = this.analyticsEvent,
        methodConfig: DropInMethodConfig? = this.methodConfig,
        onBeforeSubmit: (suspend (PaymentMethod) -> Boolean)? = this.onBeforeSubmit,
        onSubmit: ((PaymentMethod) -> Unit)? = this.onSubmit,
        onSuccess: ((DropInSubmitResult) -> Unit)? = this.onSuccess,
        onError: ((BaseSdkException) -> Unit)? = this.onError
    ): CheckoutDropInConfig {
        // The result goes through the primary constructor again, so transactionData is converted
        // for the parent anew, just as on first construction.
        return CheckoutDropInConfig(
            environment = environment,
            session = session,
            transactionData = transactionData,
            clientId = clientId,
            clientName = clientName,
            siteName = siteName,
            ownerType = ownerType,
            ownerId = ownerId,
            merchantId = merchantId,
            kountDisabled = kountDisabled,
            restrictions = restrictions,
            paypalConfig = paypalConfig,
            onGetShippingAddress = onGetShippingAddress,
            onGetShopper = onGetShopper,
            locale = locale,
            localisation = localisation,
            analyticsEvent = analyticsEvent,
            methodConfig = methodConfig,
            onBeforeSubmit = onBeforeSubmit,
            onSubmit = onSubmit,
            onSuccess = onSuccess,
            onError = onError
        )
    }
}
