/*
 * Holds the settings the SDK is started with: environment, session credentials, transaction data,
 * merchant and owner identity, optional restrictions and PayPal settings, and optional callbacks
 * that supply a shipping address or shopper or receive analytics events. validate rejects an empty
 * clientId, session ID or HMAC key. Because the open class is not a data class, copy rebuilds an
 * instance with the chosen fields changed.
 */
package com.melnetor.checkout.models

import com.melnetor.checkout.analytics.BaseAnalyticsEvent
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.types.localisations.LocalisationConfig

/**
 * Configuration for SDK initialization.
 */
open class PxpSdkConfig(
	open val environment: Environment = Environment.TEST,
	open val session: SessionConfig,
	open val transactionData: TransactionData,
	open val clientId: String = "",
	open val clientName: String? = null,
	open val siteName: String? = null,
	open val ownerType: String,
	open val ownerId: String,
	open val merchantId: String = "",
	open val kountDisabled: Boolean = false,
	open val restrictions: Restrictions? = null,
	open val paypalConfig: PaypalConfig? = null,
	open val onGetShippingAddress: (() -> ShippingAddress)? = null,
	open val onGetShopper: (() -> Shopper)? = null,
	open val locale: String = "en-US",
	open val localisation: LocalisationConfig? = null,
    open val analyticsEvent: ((event: BaseAnalyticsEvent) -> Unit)? = null,
) {
	/**
	 * Validates that all required configuration fields are present.
	 * Throws [IllegalArgumentException] if validation fails.
	 */
	fun validate() {
		// clientId defaults to an empty string, so a config built without one fails here with
		// IllegalArgumentException; each require throws at the first failure, so only one message
		// is reported.
		require(clientId.isNotEmpty()) { "Missing required field: clientId" }
		// The session ID and HMAC key are checked only for emptiness, and merchantId, ownerType
		// and ownerId are not checked here.
		require(session.sessionId.isNotEmpty()) { "Session ID cannot be empty" }
		require(session.hmacKey.isNotEmpty()) { "HMAC key cannot be empty" }
	}

	/**
	 * copy always builds a base PxpSdkConfig, so a subclass that does not override it gets back
	 * the base type; the session, callbacks and other objects are passed as references, not
	 * duplicated.
	 */
	open fun copy(
		environment: Environment = this.environment,
		session: SessionConfig = this.session,
		transactionData: TransactionData = this.transactionData,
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
		analyticsEvent: ((event: BaseAnalyticsEvent) -> Unit)? = this.analyticsEvent,
	): PxpSdkConfig = PxpSdkConfig(
		environment,
		session,
		transactionData,
		clientId,
		clientName,
		siteName,
		ownerType,
		ownerId,
		merchantId,
		kountDisabled,
		restrictions,
		paypalConfig,
		onGetShippingAddress,
		onGetShopper,
		locale,
		localisation,
		analyticsEvent,
	)
}
