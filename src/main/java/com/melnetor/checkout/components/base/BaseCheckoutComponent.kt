package com.melnetor.checkout.components.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier

import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentInteractionAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentLifecycleAnalyticsEvent
import com.melnetor.checkout.analytics.LifecycleEventType
import com.melnetor.checkout.components.base.exceptions.MissingComponentNameException
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.fonts.FontManager
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.TransactionData
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.theme.ComponentViewContext
import com.melnetor.checkout.theme.LocalComponentViewContext
import com.melnetor.checkout.theme.PxpTheme
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.types.resources.BaseResource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base class for checkout components.
 *
 * Provides common functionality for component lifecycle, configuration management,
 * localization, styling, and unity service access.
 *
 * @property checkoutConfig SDK configuration containing session, styling, and localization
 * @property config Component-specific configuration
 */
abstract class BaseCheckoutComponent<TConfig : BaseComponentConfig, TResource : BaseComponentResource>(
    internal val name: String,
    internal var checkoutConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig(),
    config: TConfig,
    componentType: String? = null
) : BaseComponent {
    /**
     * This is read when buildContent composes, so a font manager injected before composition takes
     * effect.
     */
    internal var fontManager: FontManager = FontManager()

    /**
     * If no type is given, the component name is used, so the name becomes the type reported in
     * interaction analytics.
     */
    open val componentType: String = componentType ?: name
    open val componentId: String
        get() = containerId

    /**
     * Once built, the resource is cached. A later applySdkConfig that changes locale or
     * localisation does not rebuild it.
     */
    private var initializedResource: TResource? = null

    open var onFocusChange: ((Boolean) -> Unit)? = null
    open var config: TConfig = config

    /**
     * Resolved on the first checkoutUnityService call, not at construction.
     */
    private val unityService: IUnityService by lazy { DependencyProvider.provideUnityService() }

    companion object {
        /**
         * Any locale other than the two listed, including null, maps to "en-US"; for example
         * "fr-FR" gives "en-US".
         */
        @JvmStatic
        fun getDefaultLocale(locale: String?): String {
            // Supported locales: el-GR, es-ES (defaults to en-US)
            return when (locale) {
                "el-GR", "es-ES" -> locale
                else -> "en-US"
            }
        }
    }

    /**
     * This must stay above the init block. Properties initialize in declaration order, and the
     * error event below reads containerId before the exception is thrown.
     */
    val containerId: String = ComponentContainerId.make(name)

    init {
        // Whitespace-only names such as "  " are rejected as well, because the check trims first.
        if (name.trim().isEmpty()) {
            val missingNameError = MissingComponentNameException()
            val analyticsEvent = checkoutConfig.analyticsEvent
            if (analyticsEvent != null) {
                analyticsEvent.invoke(
                    ComponentErrorAnalyticsEvent(
                        errorCode = missingNameError.errorCode,
                        errorMessage = missingNameError.message ?: "",
                        sessionId = checkoutConfig.session.sessionId,
                        componentId = containerId
                    )
                )
            }
            // The error event is sent synchronously before throwing, since construction aborts
            // here and no instance survives to report it later.
            throw missingNameError
        }
    }

    /**
     * Gets localized resource strings for this component.
     *
     * Resources are lazily initialized from the checkout localisation and
     * the default localisation for the configured locale.
     */
    internal fun getResource(): TResource = initializedResource
        ?: initializeResource().also { initializedResource = it }

    /**
     * Initializes component resources from the checkout localisation and the default localisation.
     */
    private fun initializeResource(): TResource {
        val locale = checkoutConfig.locale
        val checkoutLocalisation = checkoutConfig.localisation
        val defaultLocalisation = getDefaultLocalisation(locale)
        return initializeResourceFromComponentConfig(checkoutLocalisation, defaultLocalisation)
    }

    /**
     * Creates component-specific resources from configuration.
     *
     * @param checkoutLocalisation Localisation from SDK config (by locale)
     * @param defaultLocalisation Default localisation for the configured locale (fallback)
     * @return Component resource with localized strings
     */
    internal abstract fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): TResource

    /**
     * Builds the Compose UI content for this component.
     *
     * Reports attachment and detachment, and wraps content in PxpTheme with
     * CompositionLocalProvider for the component view context.
     * Applies keyboard dismissal on tap by default.
     *
     * @param modifier Compose modifier for layout customization
     */
    @Composable
    override fun buildContent(modifier: Modifier) {
        // Keyed on containerId, which never changes, so attach runs once each time this enters
        // composition and detach runs when it leaves.
        DisposableEffect(containerId) {
            onAttached()
            onDispose {
                onDetached()
            }
        }
        CompositionLocalProvider(LocalComponentViewContext provides ComponentViewContext(fontManager)) {
            PxpTheme {
                // Keyboard dismissal is chained after the caller's modifier, so every buildView
                // receives it.
                buildView(modifier.dismissKeyboardOnTap())
            }
        }
    }

    @Composable
    open fun Content(modifier: Modifier) {
        buildContent(modifier)
    }

    /**
     * Builds the actual Compose UI view for the component.
     *
     * Subclasses override this to define their specific UI implementation.
     * Has access to PxpTheme and LocalComponentViewContext.
     *
     * @param modifier Compose modifier for layout and interaction
     */
    @Composable
    open fun buildView(modifier: Modifier) {
        // Default implementation - subclasses override this
    }

    /**
     * Turning this off suppresses MOUNT and, through the paired flag, UNMOUNT too.
     */
    internal var lifecycleAnalyticsEnabled = true

    /**
     * Called when the component is attached to the UI hierarchy.
     * Override to add custom attachment logic.
     */
    internal open fun onAttached() {
        if (lifecycleAnalyticsEnabled) {
            emitMountLifecycleAnalyticsIfNeeded()
        }
    }

    /**
     * Called when the component is detached from the UI hierarchy.
     * Override to add custom cleanup logic.
     */
    internal open fun onDetached() {
        // UNMOUNT is sent only when a MOUNT was sent, so the events stay paired. If lifecycle
        // analytics were disabled at attach time, detaching sends nothing.
        if (hasEmittedMountLifecycle) {
            val lifecycleEvent = ComponentLifecycleAnalyticsEvent(
                eventType = LifecycleEventType.UNMOUNT,
                componentId = containerId,
                sessionId = checkoutConfig.session.sessionId
            )
            // The event is built now, but the analyticsEvent callback is looked up only when the
            // coroutine runs on Main. A config applied in between decides which callback receives
            // it.
            CoroutineScope(Dispatchers.Main).launch {
                checkoutConfig.analyticsEvent?.invoke(lifecycleEvent)
            }
            // The flag is cleared synchronously, so a repeated detach queues no second UNMOUNT and
            // a later re-attach can emit MOUNT again.
            hasEmittedMountLifecycle = false
        }
    }

    private var hasEmittedMountLifecycle = false

    internal fun emitMountLifecycleAnalyticsIfNeeded() {
        if (!hasEmittedMountLifecycle) {
            val lifecycleEvent = ComponentLifecycleAnalyticsEvent(
                eventType = LifecycleEventType.MOUNT,
                componentId = containerId,
                sessionId = checkoutConfig.session.sessionId
            )
            CoroutineScope(Dispatchers.Main).launch {
                checkoutConfig.analyticsEvent?.invoke(lifecycleEvent)
            }
            // The flag is set before the launched coroutine runs, so repeated attaches queue only
            // one MOUNT.
            hasEmittedMountLifecycle = true
        }
    }

    /**
     * Updates SDK configuration with new intent and/or amount.
     *
     * @param intent Optional new transaction intent
     * @param amount Optional new transaction amount
     */
    override fun updateSdkConfig(intent: TransactionIntentData?, amount: Double?) {
        // Each argument is applied independently. A null leaves that field unchanged, and the
        // other transactionData fields are kept by copy.
        if (intent != null) {
            checkoutConfig = checkoutConfig.copy(
                transactionData = checkoutConfig.transactionData.copy(intent = intent)
            )
        }

        if (amount != null) {
            checkoutConfig = checkoutConfig.copy(
                transactionData = checkoutConfig.transactionData.copy(amount = amount)
            )
        }
    }

    /**
     * Applies a new PxpSdkConfig to this component.
     *
     * @param newSdkConfig The new SDK configuration to apply
     */
    open fun applySdkConfig(newSdkConfig: PxpSdkConfig) {
        // This replaces the whole configuration, including session and analytics callback, and
        // does not clear the cached resource.
        this.checkoutConfig = newSdkConfig
    }

    /**
     * Returns the current SDK configuration.
     */
    fun getSdkConfig(): PxpSdkConfig = checkoutConfig

    fun checkoutUnityService(): IUnityService = unityService

    /**
     * Tracks component interaction for analytics.
     *
     * @param interactionType Type of interaction
     */
    fun trackComponentInteraction(interactionType: String) {
        // Interactions go through DependencyProvider, whereas lifecycle and name-error events go
        // through checkoutConfig.analyticsEvent.
        DependencyProvider.trackAnalyticsEvent(
            ComponentInteractionAnalyticsEvent(
                componentType = componentType,
                interactionType = interactionType,
                componentId = containerId,
                sessionId = checkoutConfig.session.sessionId,
            )
        )
    }

    /**
     * Updates component configuration.
     *
     * @param newConfig New component-specific configuration
     */
    open fun updateConfig(newConfig: TConfig) {
        config = newConfig
    }

    /**
     * Override this to provide component-specific default localization.
     *
     * @param locale Optional locale code
     * @return Default resource with localized strings
     */
    internal open fun getDefaultLocalisation(locale: String?): BaseResource {
        return BaseResource.getDefaultLocalisation(locale)
    }

    internal open fun injectFontManager(fontManager: FontManager) {
        this.fontManager = fontManager
    }
}
