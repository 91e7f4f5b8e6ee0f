package com.melnetor

import android.content.Context
import com.melnetor.checkout.analytics.DeviceTypeAnalyticsEvent
import com.melnetor.checkout.models.PxpSdkConfig

/**
 * Basic checkout SDK class that provides access to PXP component types for creating components.
 * 
 * This class serves as the primary entry point for the PXP Checkout SDK, providing
 * a clean API for component creation while hiding internal implementation details.
 * 
 * ## Usage Examples
 * 
 * ### Basic Usage with Builder Pattern
 * ```kotlin
 * val pxpCheckout = PxpCheckout.builder()
 *     .withConfig(sdkConfig)
 *     .withContext(context)
 *     .build()
 * ```
 * 
 */
class PxpCheckout private constructor(
    config: PxpSdkConfig,
    context: Context
) : BasePxpCheckout(config, context) {

    /**
     * Builder class for constructing PxpCheckout instances with a fluent API.
     */
    class Builder {
        private var config: PxpSdkConfig? = null
        private var context: Context? = null

        /**
         * Sets the SDK configuration for the checkout instance.
         * 
         * @param config The SDK configuration containing session data, transaction details, and optional settings
         * @return This builder instance for method chaining
         */
        fun withConfig(config: PxpSdkConfig): Builder {
            // A later call replaces the earlier value; only the last config set is used.
            this.config = config
            return this
        }

        /**
         * Sets the Android context for accessing system resources.
         * 
         * @param context The Android context
         * @return This builder instance for method chaining
         */
        fun withContext(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         * Builds the PxpCheckout instance with the specified configuration.
         * 
         * @return A new PxpCheckout instance configured with the provided settings
         * @throws IllegalArgumentException if required configuration is missing
         */
        fun build(): PxpCheckout {
            // require throws IllegalArgumentException, before any validation or provider setup
            // runs.
            require(config != null) { "SDK configuration must be provided. Use withConfig() to set it." }
            require(context != null) { "Context must be provided. Use withContext() to set it." }

            // Construction runs config validation and DependencyProvider.initialise, so SDK
            // exceptions can be thrown here. Each build initialises the provider again.
            val pxpCheckout = PxpCheckout(config!!, context!!)
            // Sent only after construction succeeds, and only when an analyticsEvent callback is
            // set.
            config!!.analyticsEvent?.invoke(
                DeviceTypeAnalyticsEvent(
                    deviceType = pxpCheckout.deviceType,
                    sessionId = config!!.session.sessionId
                )
            )
            return pxpCheckout
        }
    }

    companion object {
        /**
         * Creates a new Builder instance for constructing PxpCheckout.
         * 
         * @return A new Builder instance
         */
        fun builder(): Builder {
            // Each call returns a fresh builder, so no state carries over between builds.
            return Builder()
        }
    }
}
