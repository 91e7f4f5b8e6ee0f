package com.melnetor

import android.content.Context
import android.content.res.Configuration
import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.analytics.DeviceType
import com.melnetor.checkout.components.base.BaseComponent
import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.IntentTypeNotSupportComponentSdkException
import com.melnetor.checkout.exceptions.MissingConfigSessionHmacKeySdkException
import com.melnetor.checkout.exceptions.MissingConfigSessionIdSdkException
import com.melnetor.checkout.exceptions.MissingIntentTypeAeropaySdkException
import com.melnetor.checkout.exceptions.MissingIntentTypeCardSdkException
import com.melnetor.checkout.exceptions.MissingIntentTypePaypalSdkException
import com.melnetor.checkout.exceptions.UnsupportedCurrencyAeropaySdkException
import com.melnetor.checkout.exceptions.UnsupportedEntryTypeAeropaySdkException
import com.melnetor.checkout.exceptions.UnsupportedFundingTypeAeropaySdkException
import com.melnetor.checkout.exceptions.UnsupportedFundingTypeCardSdkException
import com.melnetor.checkout.exceptions.UnsupportedFundingTypeGooglePaySdkException
import com.melnetor.checkout.exceptions.UnsupportedFundingTypePaypalSdkException
import com.melnetor.checkout.factory.ComponentFactory
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.TransactionData
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.types.ComponentType

/**
 * Base PXP Checkout SDK class providing common functionality for checkout instances.
 */
abstract class BasePxpCheckout(
    val config: PxpSdkConfig,
    val context: Context
) {

    // Component Instance Management
    private val mutableComponents: MutableList<BaseComponent> = mutableListOf()

    /**
     * Creates a component instance with the specified type and optional configuration.
     * 
     * @param type The type of component to create
     * @param config Optional configuration for the component
     * @return A new component instance of the specified type
     * @throws IllegalStateException if the SDK has not been initialised
     */
    private fun createComponentInternal(
        type: ComponentType,
        config: BaseComponentConfig?
    ): BaseComponent {
        // Ensure SDK is properly initialized
        if (!DependencyProvider.isInitialized()) {
            // Validation runs in a fixed order: funding type, then intent, then AeroPay settings.
            // The first failing check sends its analytics error and throws, so only that error is
            // reported and the failed component never reaches the registry.
            throw IllegalStateException("SDK not properly initialised. Call PxpCheckout.builder()...build() first.")
        }

        // Validate funding type support before creating component
        validateFundingTypeSupport(type)
        
        // Validate intent type support before creating component
        validateIntentTypeSupport(type)
        
        // Validate AeroPay component support before creating component
        validateAeropayComponentSupport(type)

        // Create component using factory
        val newComponent = componentFactory.createComponent(type, config)
        
        // Store the component
        mutableComponents.add(newComponent)
        
        return newComponent
    }

    // Initialization
    init {
        // Validate configuration
        validateConfig(config)

        // Initialize core dependencies
        performCommonInitialization(config, context)
    }

    /**
     * Hands the constructor `config` to the provider, whose copy (read by getConfig and sdkConfig)
     * later takes the updateIntent and updateAmount changes.
     */
    private fun performCommonInitialization(config: PxpSdkConfig, context: Context) {
        // Initialize DependencyProvider
        val applicationContext = context.applicationContext
        // The application context is passed so the process-wide provider does not keep the
        // caller's Activity alive.
        DependencyProvider.initialise(applicationContext, config, false)
    }

    // Validation and Error Handling
    private fun validateConfig(config: PxpSdkConfig) {
        // Runs in init before the provider is initialised, so a blank session id or HMAC key stops
        // construction. isBlank also rejects whitespace-only values.
        if (config.session.sessionId.isBlank()) {
            val exception = MissingConfigSessionIdSdkException()
            sendAnalyticsError(exception.errorCode, exception.message ?: "")
            throw exception
        }
        if (config.session.hmacKey.isBlank()) {
            val exception = MissingConfigSessionHmacKeySdkException()
            sendAnalyticsError(exception.errorCode, exception.message ?: "")
            throw exception
        }
    }
    
    /**
     * Validates that the requested component type is supported by the current funding type configuration.
     * 
     * @param type The component type to validate
     * @throws UnsupportedFundingTypeCardSdkException if card components are requested but cards are not allowed
     * @throws UnsupportedFundingTypePaypalSdkException if PayPal components are requested but PayPal is not allowed
     * @throws UnsupportedFundingTypeGooglePaySdkException if Google Pay components are requested but Google Pay is not allowed
     */
    private fun validateFundingTypeSupport(type: ComponentType) {
        val config = getConfig()
        // Card component types that require cards to be allowed
        val cardComponentTypes = setOf(
            ComponentType.NEW_CARD,
            ComponentType.CARD_NUMBER,
            ComponentType.CARD_EXPIRY_DATE,
            ComponentType.CARD_CVC,
            ComponentType.CARD_HOLDER_NAME,
            ComponentType.CARD_SUBMIT,
            ComponentType.CARD_BRAND_SELECTOR,
            ComponentType.CARD_ON_FILE,
            ComponentType.BILLING_ADDRESS,
            ComponentType.CARD_CONSENT,
            ComponentType.CLICK_ONCE,
            ComponentType.CLICK_ONCE_STANDALONE,
            ComponentType.COUNTRY_SELECTION,
            ComponentType.POSTCODE,
            ComponentType.ADDRESS,
            ComponentType.DYNAMIC_CARD_IMAGE
        )
        
        // Address, postcode, country and consent components count as card components here, so they
        // also need cards allowed.
        if (type in cardComponentTypes) {
            // A null allowedFundingTypes fails this check, and the PayPal and Google Pay checks,
            // because the safe-call chain yields null.
            if (config.session.allowedFundingTypes?.cards == null) {
                val exception = UnsupportedFundingTypeCardSdkException(type.name)
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }
        }
        
        // PayPal component types that require PayPal to be allowed
        if (type == ComponentType.PAYPAL) {
            if (config.session.allowedFundingTypes?.wallets?.paypal == null) {
                val exception = UnsupportedFundingTypePaypalSdkException(type.name)
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }
        }
        
        // Google Pay component types that require Google Pay to be allowed
        val googlePayComponentTypes = setOf(
            ComponentType.GOOGLE_PAY_BUTTON,
            ComponentType.GOOGLE_PAY_CONSENT
        )
        
        if (type in googlePayComponentTypes) {
            if (config.session.allowedFundingTypes?.wallets?.googlePay == null) {
                val exception = UnsupportedFundingTypeGooglePaySdkException(type.name)
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }
        }
    }
    
    /**
     * Validates that the requested component type is supported by the current intent type configuration.
     * 
     * @param type The component type to validate
     * @throws MissingIntentTypeCardSdkException if card components are requested but card intent type is missing
     * @throws MissingIntentTypePaypalSdkException if PayPal components are requested but PayPal intent type is missing
     * @throws IntentTypeNotSupportComponentSdkException if the intent type doesn't support the requested component
     */
    private fun validateIntentTypeSupport(type: ComponentType) {
        val config = getConfig()
        // Card component types that require card intent type to be present
        val cardComponentTypes = setOf(
            ComponentType.CARD_SUBMIT,
            ComponentType.CARD_ON_FILE,
            ComponentType.CLICK_ONCE,
            ComponentType.CLICK_ONCE_STANDALONE
        )
        
        // Only these four card types need a card intent; field-level card components pass without
        // one.
        if (type in cardComponentTypes) {
            if (config.transactionData.intent?.card == null) {
                val exception = MissingIntentTypeCardSdkException(type.name)
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }
        }
        
        // PayPal component types that require PayPal intent type to be present
        if (type == ComponentType.PAYPAL) {
            if (config.transactionData.intent?.paypal == null) {
                val exception = MissingIntentTypePaypalSdkException(type.name)
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }
        }

        if (type == ComponentType.AERO_PAY_BUTTON) {
            if (config.transactionData.intent?.aeropay == null) {
                val exception = MissingIntentTypeAeropaySdkException(type.name)
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }
        }

        // Check if the intent type supports the requested component type
        val cardIntent = config.transactionData.intent?.card
        // A Payout card intent limits every component type, not just card ones. For example, with
        // Payout, CARD_NUMBER, PAYPAL or AERO_PAY_BUTTON throws even when their funding type and
        // intent checks passed.
        if (cardIntent == CardIntentType.Payout) {
            val supportedPayoutComponentTypes = setOf(
                ComponentType.CLICK_ONCE,
                ComponentType.CARD_ON_FILE,
                ComponentType.CLICK_ONCE_STANDALONE,
                ComponentType.CARD_SUBMIT,
                ComponentType.BILLING_ADDRESS,
                ComponentType.COUNTRY_SELECTION,
                ComponentType.POSTCODE,
                ComponentType.ADDRESS
            )
            if (type !in supportedPayoutComponentTypes) {
                // cardIntent is non-null here since it equals Payout.
                val exception = IntentTypeNotSupportComponentSdkException(cardIntent.toString(), type.name)
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }
        }
    }
    
    private fun validateAeropayComponentSupport(type: ComponentType) {
        val config = getConfig()
        if (type == ComponentType.AERO_PAY_BUTTON) {
            val aeropayConfig = config.session.allowedFundingTypes?.payByBanks?.aeropay
            val externalMerchantId = aeropayConfig?.externalMerchantId
            val configurationId = aeropayConfig?.configurationId
            
            // A missing AeroPay config, or a null or blank merchant or configuration id, all fail
            // the same way.
            if (externalMerchantId.isNullOrBlank() || configurationId.isNullOrBlank()) {
                val exception = UnsupportedFundingTypeAeropaySdkException(type.name)
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }

            if (config.transactionData.entryType != EntryType.Ecom) {
                val exception = UnsupportedEntryTypeAeropaySdkException(type.name)
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }

            // Exact, case-sensitive match: "usd" is rejected.
            if (config.transactionData.currency != "USD") {
                val exception = UnsupportedCurrencyAeropaySdkException()
                sendAnalyticsError(exception.errorCode, exception.message ?: "")
                throw exception
            }
        }
    }
    /**
     * Does nothing when no analyticsEvent callback is set. The sessionId comes from the
     * constructor config, and componentId is always empty.
     */
    private fun sendAnalyticsError(errorCode: String, errorMessage: String) {
        config.analyticsEvent?.invoke(
            ComponentErrorAnalyticsEvent(
                errorCode = errorCode,
                errorMessage = errorMessage,
                sessionId = config.session.sessionId,
                componentId = ""
            )
        )
    }

    /**
     * Provides the ComponentFactory dependency to PxpCheckout instances.
     */
    internal val componentFactory: ComponentFactory
        get() = DependencyProvider.provideComponentFactory()

    /**
     * Provides access to the registered component instances.
     */
    val stateComponents: List<BaseComponent>
        get() = mutableComponents


    /**
     * Reads the provider's copy, which carries any updateIntent or updateAmount changes; the
     * component checks read it too.
     */
    internal fun getConfig(): PxpSdkConfig = DependencyProvider.provideSdkConfig()


    internal val deviceType: DeviceType
        get() {
            val screenLayout = context.resources.configuration.screenLayout
            val sizeMask = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            // Relies on the size constants being ordered: LARGE and XLARGE map to TABLET. SMALL,
            // NORMAL and UNDEFINED (0) map to MOBILE.
            return if (sizeMask >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                DeviceType.TABLET
            } else {
                DeviceType.MOBILE
            }
        }

    /**
     * Creates a component instance of the specified type with optional configuration.
     * 
     * This is the unified component creation method that routes component creation
     * through the ComponentFactory.
     * 
     * @param type The type of component to create
     * @param config Optional configuration for the component
     * @return A new component instance of the specified type
     */
    fun <T : BaseComponent> createComponent(
        type: ComponentType,
        config: BaseComponentConfig? = null
    ): T {
        val component = createComponentInternal(type, config)
        // T is erased, so this cast is unchecked here; a T that does not match the created type
        // fails with ClassCastException where the caller uses the result.
        return component as T
    }

    // Configuration Access
    /**
     * Provides unified access to SDK configuration.
     * 
     * @return The PXP SDK configuration
     */
    val sdkConfig: PxpSdkConfig
        get() = DependencyProvider.provideSdkConfig()

    // Transaction Management
    /**
     * Updates the SDK intent with new transaction intent data.
     * 
     * This method updates the SDK configuration and notifies all mounted components
     * about the intent update.
     * 
     * @param intent The new transaction intent data
     */
    fun updateIntent(intent: TransactionIntentData) {
        // Create updated configuration
        val currentConfig = getConfig()
        // The provider is updated before components are notified, so a component reading the
        // provider during the callback sees the new intent. Only the intent is passed; amount is
        // null.
        val updatedConfig = currentConfig.copy(
            transactionData = currentConfig.transactionData.copy(
                intent = intent
            )
        )

        // Update SDK configuration
        DependencyProvider.updateSdkConfig(updatedConfig)

        // Notify mounted components about intent update
        mutableComponents.forEach { component ->
            component.updateSdkConfig(intent, null)
        }
    }

    /**
     * Updates the transaction amount.
     * 
     * This method updates the SDK configuration and notifies all mounted components
     * about the amount update.
     * 
     * @param amount The new transaction amount
     */
    fun updateAmount(amount: Double) {
        // Create updated configuration
        val currentConfig = getConfig()
        // Same order as updateIntent; here only the amount is passed, with a null intent.
        val updatedConfig = currentConfig.copy(
            transactionData = currentConfig.transactionData.copy(
                amount = amount
            )
        )

        // Update SDK configuration
        DependencyProvider.updateSdkConfig(updatedConfig)

        // Notify mounted components about amount update
        mutableComponents.forEach { component ->
            component.updateSdkConfig(null, amount)
        }
    }

    // State Management
    /**
     * Unmounts all components.
     * 
     * This method clears all component instances from the registry.
     */
    fun unmount() {
        // Clear all components from registry
        mutableComponents.clear()
    }

    /**
     * Clears all component instances from the registry.
     * 
     * This is equivalent to unmount() but provides a more semantic method name
     * for clearing component state.
     */
    fun clearStateComponents() {
        // Same effect as unmount: components are only dropped from the registry, and later updates
        // no longer reach them.
        unmount()
    }

    // Utility Methods
    /**
     * Gets the total number of registered components.
     * 
     * @return The count of registered components
     */
    fun getStateComponentsCount(): Int {
        // Counts components created since the last unmount; creations that failed validation are
        // never counted.
        return mutableComponents.size
    }
}
