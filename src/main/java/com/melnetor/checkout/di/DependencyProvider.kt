package com.melnetor.checkout.di

import android.content.Context
import android.os.Build
import com.google.android.gms.wallet.WalletConstants
import com.melnetor.checkout.analytics.BaseAnalyticsEvent
import com.melnetor.checkout.analytics.BrowserDataAnalyticsEvent
import com.melnetor.checkout.components.googlepay.services.GooglePayClientImpl
import com.melnetor.checkout.components.googlepay.services.IGooglePayClient
import com.melnetor.checkout.factory.ComponentFactory
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.IPaypalTransactionService
import com.melnetor.checkout.services.IThreeDsService
import com.melnetor.checkout.services.ITokenVaultService
import com.melnetor.checkout.services.ITransactionService
import com.melnetor.checkout.services.UnityService
import com.melnetor.checkout.services.kount.KountService
import com.melnetor.checkout.services.repositories.IPaypalTransactionRepository
import com.melnetor.checkout.services.repositories.IThreeDsRepository
import com.melnetor.checkout.services.repositories.ITokenVaultRepository
import com.melnetor.checkout.services.repositories.ITransactionRepository
import com.melnetor.checkout.services.threeds.ThreeDSHandler
import com.melnetor.checkout.services.threeds.ThreeDSStateCallback
import com.melnetor.checkout.types.AuthenticationConfig
import com.melnetor.checkout.utils.EncryptionService
import com.melnetor.checkout.utils.ResourceProvider
import java.lang.ref.WeakReference
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.unloadKoinModules

/**
 * Internal API: Centralized dependency provider for the checkout SDK.
 *
 * **IMPORTANT: This is an internal API and should not be used by SDK consumers.**
 *
 * This object wraps Koin access to provide a single interface
 * for dependency resolution.
 */
internal object DependencyProvider {

    /**
     * A weak reference does not keep the context alive, so provideAppContext may return null.
     */
    private var appContextRef: WeakReference<Context>? = null

    /**
     * Reading this before initialise throws UninitializedPropertyAccessException, so readers go
     * through checkInitialized first.
     */
    @Volatile
    private lateinit var sdkConfig: PxpSdkConfig

    /**
     * Written only by initialise and reset.
     */
    var isDebugEnabled: Boolean = false
        private set

    // Initialization state
    @Volatile
    private var isInitialized = false

    /**
     * Checks if the DependencyProvider is properly initialized.
     */
    private fun checkInitialized() {
        // Providers call this first, so they throw IllegalStateException before the first
        // successful initialise and again after reset.
        if (!isInitialized) {
            throw IllegalStateException(
                "DependencyProvider not initialized. Call PxpCheckout.builder().build() first."
            )
        }
    }

    private fun trackBrowserDataAnalytics() {
        try {
            // The browser-shaped event fields carry Android values: the browser type gets a fixed
            // label, the operating system the OS version and the browser version OS and API level.
            val deviceInfo = "Android App"
            val androidVersion = "Android ${Build.VERSION.RELEASE}"
            val appVersion =
                "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

            // Any exception is swallowed, including one from the consumer's callback, so analytics
            // can never fail initialise.
            trackAnalyticsEvent(
                BrowserDataAnalyticsEvent(
                    browserType = deviceInfo,
                    browserVersion = appVersion,
                    operatingSystem = androidVersion,
                    sessionId = sdkConfig.session.sessionId,
                )
            )
        } catch (e: Exception) {
            // Analytics failures are ignored
        }
    }

    /**
     * Initializes the DI framework with application context.
     *
     * **INTERNAL USE ONLY:** This method is called internally by the SDK builder.
     */
    @Synchronized
    internal fun initialise(
        context: Context,
        sdkConfig: PxpSdkConfig,
        isDebugEnabled: Boolean = false,
    ) {
        // Only the application context is stored, so no Activity is referenced from this object.
        val applicationContext = context.applicationContext

        // The module's HttpService and UnityService are built once and sign with the session id
        // and HMAC key (and call the base URL) they were built with. A repeat call with another
        // session or environment therefore resets first, which unloads the module, so the full
        // set-up below builds them again from the new config.
        if (isInitialized && (this.sdkConfig.session != sdkConfig.session ||
                    this.sdkConfig.environment != sdkConfig.environment)
        ) {
            reset()
        }

        // These assignments run before the isInitialized check, so a repeat call with the same
        // session still replaces the context, debug flag and config without reloading Koin.
        this.appContextRef = WeakReference(applicationContext)
        this.isDebugEnabled = isDebugEnabled
        this.sdkConfig = sdkConfig

        if (isInitialized) return

        try {
            // If the host app already started Koin, the SDK module joins that container, because a
            // second startKoin would throw.
            if (GlobalContext.getOrNull() == null) {
                startKoin {
                    androidContext(applicationContext)
                    modules(pxpCheckoutModule)
                }
            } else {
                loadKoinModules(pxpCheckoutModule)
            }
        } catch (e: Exception) {
            // isInitialized stays false on failure, so a later call tries Koin setup again.
            throw IllegalStateException("Failed to initialize payment SDK", e)
        }

        // Set before tracking because trackAnalyticsEvent reads the config through
        // provideSdkConfig, which throws while this is false.
        isInitialized = true

        trackBrowserDataAnalytics()
    }

    /**
     * Updates the SDK configuration at runtime.
     *
     * A [ThreeDSHandler] captures its [PxpSdkConfig] through [provideSdkConfig]
     * at construction time, so handlers created *before* this call keep the
     * old configuration.
     *
     * **INTERNAL USE ONLY**
     *
     * @param config the new SDK configuration
     */
    internal fun updateSdkConfig(config: PxpSdkConfig) {
        // Throws if initialise has not completed.
        checkInitialized()
        sdkConfig = config
    }

    /**
     * Whether the DependencyProvider has been initialized.
     */
    internal fun isInitialized(): Boolean {
        return isInitialized
    }

    /**
     * Gets the application context.
     *
     * **INTERNAL USE ONLY:** This method is exposed for internal SDK use.
     *
     * @return Application context if available, null otherwise
     */
    internal fun provideAppContext(): Context? {
        return appContextRef?.get()
    }

    /**
     * Provides the configured SDK [Environment] (TEST or LIVE).
     *
     * **INTERNAL USE ONLY**
     */
    internal val environment: Environment
        get() = provideSdkConfig().environment

    /**
     * Provides the SDK configuration for SDK operations.
     *
     * **INTERNAL USE ONLY:** This method is exposed for internal SDK use.
     *
     * @return The SDK configuration
     * @throws IllegalStateException if SDK is not initialized
     */
    internal fun provideSdkConfig(): PxpSdkConfig {
        checkInitialized()
        return sdkConfig
    }

    internal fun provideComponentFactory(): ComponentFactory {
        checkInitialized()
        // Resolves from the global Koin container, so the instance's lifetime follows its binding
        // in pxpCheckoutModule.
        return GlobalContext.get().get()
    }

    internal fun provideResourceProvider(): ResourceProvider {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun provideEncryptionService(): EncryptionService {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun provideSdkAnalyticsCallback(): ((BaseAnalyticsEvent) -> Unit)? {
        // Throws before initialise; a null callback means events are dropped.
        return provideSdkConfig().analyticsEvent
    }

    internal fun trackAnalyticsEvent(event: BaseAnalyticsEvent) {
        // The callback runs synchronously on the caller's thread, and its exceptions reach the
        // caller.
        provideSdkAnalyticsCallback()?.invoke(event)
    }

    internal fun provideUnityService(): UnityService {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun provideTransactionService(): ITransactionService {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun providePaypalTransactionService(): IPaypalTransactionService {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun provideThreeDsService(): IThreeDsService {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun provideTokenVaultService(): ITokenVaultService {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun provideTransactionRepository(): ITransactionRepository {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun providePaypalTransactionRepository(): IPaypalTransactionRepository {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun provideThreeDsRepository(): IThreeDsRepository {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun provideTokenVaultRepository(): ITokenVaultRepository {
        checkInitialized()
        return GlobalContext.get().get()
    }

    internal fun provideKountService(): KountService {
        checkInitialized()
        return GlobalContext.get().get()
    }

    /**
     * Provides Google Pay client with context parameter.
     *
     * @param context Activity or Fragment context
     * @return IGooglePayClient instance
     */
    internal fun provideGooglePayClient(context: Context): IGooglePayClient {
        checkInitialized()
        // Only TEST maps to the Google Pay test environment; every other value uses production.
        val environment = if (sdkConfig.environment == Environment.TEST) {
            WalletConstants.ENVIRONMENT_TEST
        } else {
            WalletConstants.ENVIRONMENT_PRODUCTION
        }
        // Each call builds a new client bound to the given context, not the stored application
        // context.
        return GooglePayClientImpl(context, environment)
    }

    /**
     * Provides a ThreeDSHandler instance for 3DS authentication.
     *
     * @param context The activity context for 3DS challenge flow
     * @param authenticationConfig The 3DS authentication configuration
     * @param componentType Component type identifier
     * @param stateCallback Optional callback for handling 3DS state changes
     * @return ThreeDSHandler instance
     */
    internal fun provideThreeDSHandler(
        context: Context,
        authenticationConfig: AuthenticationConfig,
        componentType: String,
        stateCallback: ThreeDSStateCallback? = null
    ): ThreeDSHandler {
        // A constant lambda, so this overload builds the same handler as the provider overload.
        return provideThreeDSHandler(
            context = context,
            authenticationConfig = authenticationConfig,
            componentTypeProvider = { componentType },
            stateCallback = stateCallback
        )
    }

    /**
     * Provides a ThreeDSHandler instance for 3DS authentication.
     * This overload accepts a componentTypeProvider lambda.
     *
     * @param context The activity context for 3DS challenge flow
     * @param authenticationConfig The 3DS authentication configuration
     * @param componentTypeProvider Lambda that provides the dynamic component type
     * @param stateCallback Optional callback for handling 3DS state changes
     * @return ThreeDSHandler instance
     */
    internal fun provideThreeDSHandler(
        context: Context,
        authenticationConfig: AuthenticationConfig,
        componentTypeProvider: () -> String,
        stateCallback: ThreeDSStateCallback? = null
    ): ThreeDSHandler {
        checkInitialized()
        // The handler keeps the config from this moment, but its analytics lambda reads the
        // callback on every event, so after updateSdkConfig its events go to the new config's
        // callback.
        return ThreeDSHandler(
            context = context,
            authenticationConfig = authenticationConfig,
            componentTypeProvider = componentTypeProvider,
            sdkConfig = provideSdkConfig(),
            threeDsService = provideThreeDsService(),
            analyticsTracker = { event -> trackAnalyticsEvent(event) },
            stateCallback = stateCallback
        )
    }

    /**
     * Resets the dependency container, unloading the SDK's Koin modules.
     *
     * **INTERNAL USE ONLY:** This method is exposed for internal SDK use.
     */
    @Synchronized
    internal fun reset() {
        // Unload errors are ignored so the state below is always cleared.
        try {
            if (GlobalContext.getOrNull() != null) {
                unloadKoinModules(pxpCheckoutModule)
            }

        } catch (_: Exception) {
            // Ignore cleanup errors
        }

        // sdkConfig is not cleared, but providers throw anyway once isInitialized is false. Koin
        // itself keeps running, so the next initialise takes the loadKoinModules branch.
        appContextRef = null
        isDebugEnabled = false
        isInitialized = false
    }
}
