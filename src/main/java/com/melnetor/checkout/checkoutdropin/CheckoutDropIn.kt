/*
 * Builds and runs a checkout drop-in that fetches a site configuration, builds card, PayPal,
 * Google Pay and Paze components from it, and wraps them in one CheckoutDropInComponent that
 * Compose renders. create() must run first: it loads the configuration, then sets up the style
 * helper and config builder, which every create* method reads. The create* methods then build each
 * payment method and attach the drop-in's own handlers, and the bind* methods wrap those handlers
 * again so the drop-in locks interaction while a payment runs and unlocks it when the payment
 * ends. Card and Google Pay share cardAuthenticationRequested and authenticationId across their
 * authentication and authorisation hooks, and every failure ends in handleError, which unlocks the
 * drop-in and forwards the error to the merchant's onError.
 */
package com.melnetor.checkout.checkoutdropin

import android.content.Context
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.BasePxpCheckout
import com.melnetor.checkout.R
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInAuthenticationFailedSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInAuthorisationFailedSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInCardPaymentFailedSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInConfigNotFoundSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderBillingAddressSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderCardBrandSelectorSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderCardCofSubmitSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderCardConsentSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderCardOnFileSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderCardSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderCardSubmitSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderGooglePaySdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderPaypalConsentSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderPaypalSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToRenderPazeSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInFailedToUpdateBillingAddressSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInInvalidPaypalEntryTypeSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInInvalidPazeEntryTypeSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInPaypalPaymentFailedSdkException
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInPazePaymentFailedSdkException
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfig
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfigResponse
import com.melnetor.checkout.checkoutdropin.types.DropInPaymentData
import com.melnetor.checkout.checkoutdropin.types.DropInSubmitResult
import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.checkoutdropin.types.SessionAddressVerification
import com.melnetor.checkout.checkoutdropin.types.StoreCardConsent
import com.melnetor.checkout.checkoutdropin.types.UpdateSessionDetailsRequest
import com.melnetor.checkout.checkoutdropin.types.methodconfigs.ResolvedCardDisplayConfig
import com.melnetor.checkout.checkoutdropin.types.methodconfigs.resolvedCardDisplayConfig
import com.melnetor.checkout.components.address.AddressComponentConfig
import com.melnetor.checkout.components.billingaddress.BillingAddressComponent
import com.melnetor.checkout.components.billingaddress.BillingAddressComponentConfig
import com.melnetor.checkout.components.billingaddress.BillingAddressFields
import com.melnetor.checkout.components.billingaddress.BillingAddressLayoutMode
import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorComponent
import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorConfig
import com.melnetor.checkout.components.cardconsent.CardConsentComponent
import com.melnetor.checkout.components.cardconsent.CardConsentConfig
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileComponent
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileStrings
import com.melnetor.checkout.components.cardsubmit.BillingAddressComponents
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.CardSubmitStyle
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationException
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationFieldError
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationResult
import com.melnetor.checkout.components.cardsubmit.types.TransactionInitiationData
import com.melnetor.checkout.components.checkbox.CheckboxComponentStyles
import com.melnetor.checkout.components.checkoutdropincomponent.CheckoutDropInComponent
import com.melnetor.checkout.components.checkoutdropincomponent.CheckoutDropInComponentConfig
import com.melnetor.checkout.components.googlepay.GooglePayButtonComponent
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonComponentConfig
import com.melnetor.checkout.components.googlepay.types.GooglePayTransactionInitData
import com.melnetor.checkout.components.newCard.NewCardComponent
import com.melnetor.checkout.components.newCard.NewCardComponentConfig
import com.melnetor.checkout.components.paypal.PayPalComponent
import com.melnetor.checkout.components.paypal.PayPalComponentConfig
import com.melnetor.checkout.components.paypal.constants.PayPalSdkLoadError
import com.melnetor.checkout.components.paypalconsent.PayPalConsentComponent
import com.melnetor.checkout.components.paypalconsent.PayPalConsentConfig
import com.melnetor.checkout.components.paze.PazeButtonComponent
import com.melnetor.checkout.components.paze.PazeButtonComponentConfig
import com.melnetor.checkout.components.paze.exceptions.PazeIdentityValidationFailedException
import com.melnetor.checkout.components.paze.types.PazeCheckoutReviewData
import com.melnetor.checkout.components.paze.types.PazePreAuthorisationResult
import com.melnetor.checkout.components.paze.types.PazeTransactionInitData
import com.melnetor.checkout.components.paze.utils.PazeValidationUtils
import com.melnetor.checkout.components.threeds.ChallengeWindowSize
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.PaypalValidationException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.fonts.FontManager
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.isAuthorisedOrCapturedSuccess
import com.melnetor.checkout.models.threeds.AuthenticationResult
import com.melnetor.checkout.models.threeds.FailedAuthenticationResult
import com.melnetor.checkout.models.threeds.MerchantAuthenticationResult
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.theme.ComponentViewContext
import com.melnetor.checkout.theme.LocalComponentViewContext
import com.melnetor.checkout.types.ComponentType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from initialize. checkoutDropInConfig is kept
 * as its own typed field alongside the base class's config, because the drop-in callbacks
 * (onSuccess, onError, onBeforeSubmit, onSubmit, methodConfig) are read from it.
 */
class CheckoutDropIn private constructor(
    context: Context,
    internal val checkoutDropInConfig: CheckoutDropInConfig
) : BasePxpCheckout(checkoutDropInConfig, context) {

    /**
     * The factory only constructs the object; nothing is fetched or rendered until create() is
     * called.
     */
    companion object {
        fun initialize(context: Context, config: CheckoutDropInConfig): CheckoutDropIn {
            return CheckoutDropIn(context, config)
        }
    }

    // ── State ────────────────────────────────────────────────────────────────

    private var checkoutDropInComponentState = mutableStateOf<CheckoutDropInComponent?>(null)

    /**
     * True only while create() is running; Content reads it to decide whether to show the loading
     * view.
     */
    private var isInitializingState = mutableStateOf(false)

    /**
     * Set to true in create()'s finally block whether creation succeeded or not. Until create()
     * first finishes it stays false, so Content shows the loading view even before create() is
     * called.
     */
    private var initFailedState = mutableStateOf(false)

    /**
     * Shared by the loading view's ComponentViewContext and the style helper, so fonts applied
     * during create() are the ones the loading view uses.
     */
    private var fontManager = FontManager()

    /**
     * Source of the drop-in configuration, the session billing-address update and the
     * authorisation evaluation requests.
     */
    private var unityService = DependencyProvider.provideUnityService()

    /**
     * Filled in by create(). The style helper, config builder and card component builders all read
     * it, so they are valid only after a successful fetch.
     */
    private var configResponse: CheckoutDropInConfigResponse? = null
    private var styleHelper: CheckoutDropInStyleHelper? = null
    private var configBuilder: CheckoutDropInConfigBuilder? = null

    /**
     * Set by handleAuthenticationResult and read by the pre-authorisation checks and success
     * payloads of both card and Google Pay, so one authentication outcome serves whichever of the
     * two is paying.
     */
    private var authenticationId: String? = null

    /**
     * Set by handleCardPreAuthentication, which both card and Google Pay call. Once true, the
     * pre-authorisation checks require an authenticationId and a positive evaluation before they
     * let authorisation go ahead.
     */
    internal var cardAuthenticationRequested = false

    /**
     * Review data saved when a Paze checkout completes. handlePazePostAuthorisation attaches it to
     * the success result and then clears it, so it is used for one payment only.
     */
    internal var pazeCheckoutReviewData: PazeCheckoutReviewData? = null

    /**
     * PayPal error messages that contain either phrase (case-insensitive) are not reported as
     * payment failures.
     */
    private val incompleteErrorMessages = listOf("Window is closed", "Detected popup close")

    /**
     * Tears the drop-in down through the base class's unmount.
     */
    fun destroy() {
        unmount()
    }

    fun isInitializing() = isInitializingState.value

    fun getCheckoutDropInComponent() = checkoutDropInComponentState.value

    /**
     * Main content of the CheckoutDropIn component.
     * If the component has been initialised, shows the drop-in UI.
     * If it is initialising, shows the loading state.
     */
    @Composable
    fun Content(modifier: Modifier = Modifier) {
        // Every value is read from Compose state, so a change made by create() recomposes this
        // function.
        val component = getCheckoutDropInComponent()
        val initializing = isInitializing()
        val initFailed = initFailedState.value

        // Three cases. With a component it is drawn. While create() is running, or before it has
        // ever finished, the loading view is drawn. When create() has finished without a
        // component, nothing is drawn.
        when {
            component != null -> component.Content(modifier)
            initializing || !initFailed -> {
                // The loading view gets its own view context built on fontManager, because no
                // drop-in component exists yet to provide one.
                val ctx = ComponentViewContext(fontManager)
                CompositionLocalProvider(
                    LocalComponentViewContext provides ctx,
                ) {
                    // styleHelper is null until create() has built it, so the first loading frame
                    // may render without site styles.
                    CheckoutDropInLoadingView(modifier = modifier, helper = styleHelper)
                }
            }
            // Initialisation finished without a component: nothing is rendered
        }
    }

    /**
     * Resets all three state holders first, so a second call hides the previous drop-in and shows
     * the loading view again. Returns the published component, or null after reporting
     * CheckoutDropInConfigNotFoundSdkException.
     */
    suspend fun create(): CheckoutDropInComponent? {
        isInitializingState.value = true
        initFailedState.value = false
        checkoutDropInComponentState.value = null
        try {
            try {
                // The shopper id, when there is one, is sent with the config request. A missing
                // onGetShopper or shopper sends null.
                val shopper = config.onGetShopper?.invoke()
                val result = unityService.getCheckoutDropInConfig(shopper?.id)
                // Any result other than Success counts as no configuration and takes the same
                // error path as a thrown exception, through the null check below.
                configResponse = if (result is NetworkResult.Success) result.data else null
            } catch (e: Exception) {
                handleError(CheckoutDropInConfigNotFoundSdkException())
                return null
            }

            val response = configResponse
            if (response == null) {
                handleError(CheckoutDropInConfigNotFoundSdkException())
                return null
            }
            // The style helper has to exist before the config builder and all create* calls,
            // because they read styleHelper and configBuilder from fields and fall back to
            // defaults when these are null.
            val helper = CheckoutDropInStyleHelper(response, fontManager)
            styleHelper = helper
            helper.applyFontFamily(context, context.cacheDir, unityService)

            configBuilder = CheckoutDropInConfigBuilder.create(
                checkoutDropInConfig,
                config,
                configResponse,
                styleHelper!!
            )

            // The resolved card display settings decide both whether card components are built and
            // which card sections the drop-in shows.
            val cardConfig = checkoutDropInConfig.resolvedCardDisplayConfig()
            // Each builder catches its own failures and returns null, so one broken payment method
            // is reported and left out while the rest still render.
            val cardBundle = createCardComponents(cardConfig)
            val paypalBundle = createPaypalComponents()
            val googlePayButton = createGooglePayButton()
            val pazeButton = createPazeButton()

            // Arguments are positional. A method that was not built passes null for its slots.
            val componentConfig = CheckoutDropInComponentConfig(
                cardBundle?.newCardComponent,
                paypalBundle?.buttonComponent,
                paypalBundle?.consentComponent,
                googlePayButton,
                pazeButton,
                cardBundle?.cardSubmitButton,
                cardBundle?.cardCOFSubmitButton,
                cardBundle?.cardOnFileComponent,
                cardBundle?.billingAddressComponent,
                cardBundle?.cardBrandSelectorComponent,
                cardBundle?.cardConsentComponent,
                siteConfig = configResponse
            )
            componentConfig.styleHelper = styleHelper
            componentConfig.showCardOnFileSection = cardConfig.showCOF
            componentConfig.showNewCardSection = cardConfig.showNewCard

            // Callbacks are bound only after the drop-in exists, because every bind* wrapper calls
            // lockInteraction or unlockInteraction on it.
            val component = CheckoutDropInComponent(config, componentConfig)
            paypalBundle?.buttonComponent?.let { bindPaypalCallbacks(component, it) }
            pazeButton?.let { bindPazeCallbacks(component, it) }
            cardBundle?.cardSubmitButton?.let {
                // Each card submit button is bound with its own source, so the drop-in can tell
                // which card button holds the lock.
                bindCardSubmitCallbacks(component, it, CheckoutDropInComponent.CardSubmitSource.NEW_CARD)
            }
            cardBundle?.cardCOFSubmitButton?.let {
                bindCardSubmitCallbacks(component, it, CheckoutDropInComponent.CardSubmitSource.CARD_ON_FILE)
            }
            googlePayButton?.let { bindGooglePayCallbacks(component, it) }
            // Card, Google Pay and Paze load nothing after creation, so they are marked loaded
            // here; PayPal is marked loaded once its script has loaded.
            cardBundle?.let { component.setCardComponentLoaded() }
            // Marks Google Pay loaded as soon as its button exists, as the card and Paze calls
            // beside it do.
            googlePayButton?.let { component.setGooglePayComponentLoaded() }
            pazeButton?.let { component.setPazeComponentLoaded() }
            // Publishing the component is what makes Content switch from the loading view to the
            // drop-in.
            checkoutDropInComponentState.value = component
            return component
        } finally {
            // Runs on every exit, including the early null returns, so the loading view always
            // ends. initFailedState turns true even on success, where it has no effect because the
            // component is non-null.
            isInitializingState.value = false
            initFailedState.value = true
        }
    }

    /**
     * Every failure path in this class comes here. Unlocking first means a lock set by a payment
     * that failed does not outlive it. Before create() publishes a component the safe call skips
     * the unlock.
     */
    private fun handleError(error: BaseSdkException) {
        checkoutDropInComponentState.value?.unlockInteraction()
        val resolved = error as? BaseSdkException ?: BaseSdkException(
            error.message ?: SdkErrorCodes.getMessage("SDK0000"),
            error,
            "SDK0000"
        )
        // With no merchant onError set, the error is dropped after the unlock.
        checkoutDropInConfig.onError?.invoke(resolved)
    }

    // ── Submit result handling ────────────────────────────────────────────────

    private fun handleSubmitResult(result: SubmitResult) {
        // Only the two listed result types are handled; any other SubmitResult is ignored here.
        when (result) {
            is MerchantSubmitResult -> {
                // Success path for card payments
                checkoutDropInComponentState.value?.unlockInteraction()
                // The success payload takes its authenticationId from the last authentication
                // result, which is null when no authentication ran or it returned neither failure
                // nor a merchant result.
                checkoutDropInConfig.onSuccess?.invoke(
                    DropInSubmitResult(
                        systemTransactionId = result.systemTransactionId,
                        merchantTransactionId = result.merchantTransactionId,
                        authenticationId = authenticationId,
                        paymentMethod = PaymentMethod.CARD
                    )
                )
            }
            is FailedSubmitResult -> {
                // A failed card result becomes a single-field validation error keyed
                // "riskScreeningData". Missing reason and code become empty strings, so handlers
                // still receive both fields.
                handleError(ValidationException(
                    ValidationResult(
                        valid = false,
                        errors = mapOf(
                            "riskScreeningData" to ValidationFieldError(
                                message = result.errorReason ?: "",
                                code = result.errorCode ?: ""
                            )
                        )
                    )
                ))
            }
        }
    }

    // ── Authentication result handling ────────────────────────────────────────

    private fun handleAuthenticationResult(authResult: AuthenticationResult) {
        // A failed authentication is reported but leaves authenticationId as it was. Any result
        // other than failed or merchant clears it, which makes a later pre-authorisation check
        // fail.
        when (authResult) {
            is FailedAuthenticationResult -> {
                handleError(CheckoutDropInAuthenticationFailedSdkException())
            }
            is MerchantAuthenticationResult -> {
                authenticationId = authResult.authenticationId
            }
            else -> {
                authenticationId = null
            }
        }
    }

    /**
     * Shared by card and Google Pay. Calling it marks that authentication was requested, which
     * makes the pre-authorisation checks strict. It returns fixed challenge settings: a 390x400
     * iframe window and a fixed callback URL.
     */
    internal fun handleCardPreAuthentication(): InitiateIntegratedAuthenticationData {
        cardAuthenticationRequested = true
        return InitiateIntegratedAuthenticationData(
            challengeWindowSize = ChallengeWindowSize.IFRAME_390x400,
            challengeCallbackUrl = "https://merchant.example/"
        )
    }

    internal suspend fun handleCardPreInitiateAuthentication(
        billingAddressComponent: BillingAddressComponent?
    ): PreInitiateIntegratedAuthenticationData? {
        if (billingAddressComponent != null) {
            val billingAddressData = billingAddressComponent.getBillingAddressData()
            val request = UpdateSessionDetailsRequest(
                SessionAddressVerification(
                    billingAddressData.countryNumericCode,
                    billingAddressData.line1,
                    billingAddressData.postalCode
                )
            )
            // The call counts as successful only when the response is Success and its data is
            // true. A false body is reported like a failed request, and returning null stops the
            // authentication.
            val result = unityService.updateSessionData(config.session.sessionId, request)
            if (result !is NetworkResult.Success || !result.data) {
                handleError(CheckoutDropInFailedToUpdateBillingAddressSdkException())
                return null
            }
        }
        return PreInitiateIntegratedAuthenticationData()
    }

    /**
     * Without an authentication request the risk screening data is passed straight through.
     * Otherwise authorisation goes ahead only when an authenticationId exists and the evaluation
     * says proceedAuthorisation is true. For example, with authenticationId null, or with an
     * evaluation where proceedAuthorisation is false, it reports an error and returns null.
     */
    internal suspend fun handleCardPreAuthorisation(): TransactionInitiationData? {
        val riskScreeningData = checkoutDropInConfig.methodConfig?.global?.riskScreeningData
        if (!cardAuthenticationRequested) {
            return TransactionInitiationData(riskScreeningData = riskScreeningData)
        }
        if (authenticationId.isNullOrEmpty()) {
            handleError(CheckoutDropInAuthenticationFailedSdkException())
            return null
        }
        try {
            // The null check above ensures the !! cannot throw here.
            val result = unityService.getCheckoutDropInAuthorisationEvaluation(authenticationId!!)
            val evaluation = if (result is NetworkResult.Success) result.data else null
            // A non-Success response gives a null evaluation, and null != true, so it fails the
            // same way as an explicit refusal.
            if (evaluation?.proceedAuthorisation != true) {
                handleError(CheckoutDropInAuthorisationFailedSdkException())
                return null
            }
        } catch (e: Exception) {
            // Thrown errors are wrapped with their cause; the non-throwing refusal above carries
            // none.
            handleError(CheckoutDropInAuthorisationFailedSdkException(e))
            return null
        }
        return TransactionInitiationData(riskScreeningData = riskScreeningData)
    }

    /**
     * Applies the same rules as handleCardPreAuthorisation, including the shared authentication
     * flag and id, but returns Google Pay's init data type.
     */
    internal suspend fun handleGooglePayPreAuthorisation(): GooglePayTransactionInitData? {
        val riskScreeningData = checkoutDropInConfig.methodConfig?.global?.riskScreeningData
        if (!cardAuthenticationRequested) {
            return GooglePayTransactionInitData(riskScreeningData = riskScreeningData)
        }
        if (authenticationId.isNullOrEmpty()) {
            handleError(CheckoutDropInAuthenticationFailedSdkException())
            return null
        }
        try {
            val result = unityService.getCheckoutDropInAuthorisationEvaluation(authenticationId!!)
            val evaluation = if (result is NetworkResult.Success) result.data else null
            if (evaluation?.proceedAuthorisation != true) {
                handleError(CheckoutDropInAuthorisationFailedSdkException())
                return null
            }
        } catch (e: Exception) {
            handleError(CheckoutDropInAuthorisationFailedSdkException(e))
            return null
        }
        return GooglePayTransactionInitData(riskScreeningData = riskScreeningData)
    }

    // ── Components ───────────────────────────────────────────────────────────

    private fun createCardComponents(cardConfig: ResolvedCardDisplayConfig): CardComponentsBundle? =
        if (config.session.allowedFundingTypes?.cards == null || !cardConfig.isCardPanelVisible) {
            null
        } else try {
            createCardComponentsInternal(cardConfig)
        } catch (error: Exception) {
            // Catches only what escapes the inner builder, which already catches each
            // sub-component's own failure. A bundle can therefore still come back with some slots
            // null.
            handleError(CheckoutDropInFailedToRenderCardSdkException(error))
            null
        }

    private fun createCardComponentsInternal(cardConfig: ResolvedCardDisplayConfig): CardComponentsBundle {
        // The shopper is looked up again here. Saved cards and the consent checkbox are offered
        // only when this shopper has a non-empty id.
        val shopper = config.onGetShopper?.invoke()
        // Both flags default to false when the configuration has no authentication settings, so
        // CVC for saved cards and address verification stay off.
        val requireCvcForCof = configResponse?.authenticationConfiguration?.requireCvcForCof ?: false
        val enableAvs = configResponse?.authenticationConfiguration?.enableAvs ?: false

        // Saved cards are shown only when the display config asks for them and a shopper id is
        // present, since tokens belong to a shopper.
        val cardOnFileComponent = if (cardConfig.showCOF && !shopper?.id.isNullOrEmpty()) {
            try {
                val cardOnFileInputStateStyles = styleHelper?.getCardOnFileInputFieldStateStyles()
                val cardOnFileInputStyles = styleHelper?.getCardOnFileInputFieldStyles()
                val cardOnFileStyle = styleHelper?.getCardOnFileStyle()
                val expiryDateConfig = CardExpiryDateComponentConfig()
                expiryDateConfig.inputStyles = cardOnFileInputStateStyles
                val cvcConfig = CardCvcComponentConfig().apply { isRequired = true }
                cvcConfig.inputStyles = cardOnFileInputStateStyles
                // The list is limited to five saved cards. The expiry date can be edited, cards
                // can be deleted, and CVC entry is required only when requireCvcForCof is set.
                createComponent(
                    type = ComponentType.CARD_ON_FILE,
                    config = CardOnFileComponentConfig(
                        style = cardOnFileStyle,
                        cardOnFileInputStyle = cardOnFileInputStyles,
                        cvcComponentConfig = cvcConfig,
                        expiryDateComponentConfig = expiryDateConfig,
                        onTokensLoaded = { },
                        limitTokens = 5,
                        isExpiryDateEditable = true,
                        isCvcRequired = requireCvcForCof,
                        allowDeleteToken = true,
                        editCardInformationAriaLabel = CardOnFileStrings.DropInAccessibility.EDIT_SAVED_CARD,
                        saveCardInformationAriaLabel = CardOnFileStrings.DropInAccessibility.SAVE_SAVED_CARD_CHANGES,
                        cancelEditCardInformationAriaLabel = CardOnFileStrings.DropInAccessibility.CANCEL_EDITING_SAVED_CARD,
                        deleteCardButtonAriaLabel = CardOnFileStrings.DropInAccessibility.REMOVE_SAVED_CARD
                    )
                ) as CardOnFileComponent
            } catch (e: Exception) {
                handleError(CheckoutDropInFailedToRenderCardOnFileSdkException(e))
                null
            }
        } else null

        // The billing address form exists only for new card entry with address verification on,
        // because the new card submit button is its only user.
        val billingAddressComponent = if (cardConfig.showNewCard && enableAvs) {
            try {
                createComponent(
                    type = ComponentType.BILLING_ADDRESS,
                    config = BillingAddressComponentConfig(
                        fields = BillingAddressFields(address = AddressComponentConfig(maxLength = 50)),
                        layoutMode = BillingAddressLayoutMode.VERTICAL,
                        styles = styleHelper?.getBillingAddressContainerStyle(),
                        inputStyles = styleHelper?.getInputFieldStateStyles(true),
                        labelStyles = styleHelper?.getLabelStyles()
                    )
                ) as BillingAddressComponent
            } catch (e: Exception) {
                handleError(CheckoutDropInFailedToRenderBillingAddressSdkException(e))
                null
            }
        } else null

        // Falls back to a default new card config when no builder exists. The accepted brands then
        // come out empty, and the brand selector gets an empty list.
        val newCardConfig = configBuilder?.buildNewCardComponentConfig() ?: NewCardComponentConfig()
        val acceptedCardBrands = newCardConfig.fields.cardNumber?.acceptedCardBrands ?: emptyList()

        // Built whenever the card bundle is built, including saved-cards-only layouts, and starts
        // hidden.
        val cardBrandSelectorComponent = try {
            createComponent(
                type = ComponentType.CARD_BRAND_SELECTOR,
                config = CardBrandSelectorConfig(
                    style = styleHelper?.getCardBrandSelectorStyle(),
                    allowedBrands = acceptedCardBrands,
                    isVisible = false
                )
            ) as CardBrandSelectorComponent
        } catch (e: Exception) {
            handleError(CheckoutDropInFailedToRenderCardBrandSelectorSdkException(e))
            null
        }

        var newCardComponent: NewCardComponent? = null
        var cardConsentComponent: CardConsentComponent? = null
        var cardSubmitButton: CardSubmitComponent? = null
        if (cardConfig.showNewCard) {
            // The consent checkbox is rendered as its own component instead
            newCardConfig.fields.cardConsent?.let { it.isVisible = false }

            newCardComponent = try {
                createComponent(
                    type = ComponentType.NEW_CARD,
                    config = newCardConfig
                ) as NewCardComponent
            } catch (e: Exception) {
                handleError(CheckoutDropInFailedToRenderCardSdkException(e))
                null
            }

            // The consent checkbox appears only for a known shopper and only when the site
            // configuration is set to ask before storing the card.
            cardConsentComponent = if (!shopper?.id.isNullOrEmpty() &&
                configResponse?.authenticationConfiguration?.storeCardConsent == StoreCardConsent.ASK
            ) {
                try {
                    createComponent(
                        type = ComponentType.CARD_CONSENT,
                        config = CardConsentConfig(
                            "I agree to store my card information for faster checkout in the future",
                            false,
                            styleHelper?.makeDropInConsentCheckboxAppearance() ?: makeConsentStyles()
                        )
                    ) as CardConsentComponent
                } catch (e: Exception) {
                    handleError(CheckoutDropInFailedToRenderCardConsentSdkException(e))
                    null
                }
            } else null

            // Built even when newCardComponent failed and is null; the submit config then simply
            // holds null.
            cardSubmitButton = try {
                val submitConfig = CardSubmitComponentConfig()
                submitConfig.newCardComponent = newCardComponent
                submitConfig.cardConsentComponent = cardConsentComponent
                submitConfig.disableUntilValidated = true
                submitConfig.useUnityAuthenticationStrategy = true
                submitConfig.avsRequest = enableAvs
                submitConfig.billingAddressComponents = billingAddressComponent?.let { BillingAddressComponents(it) }
                // Each submit button gets its own style object from buildCardSubmitStyle, which
                // returns null before the style helper exists.
                submitConfig.style = buildCardSubmitStyle()
                // The button label is filled from the transaction amount and currency, for example
                // 10.00 and USD go into the drop_in_card_submit_button_text string resource.
                submitConfig.buttonText = context.getString(
                    R.string.drop_in_card_submit_button_text,
                    config.transactionData.amount,
                    config.transactionData.currency
                )
                checkoutDropInConfig.onBeforeSubmit?.let { onBeforeSubmit ->
                    submitConfig.onCustomValidation = { runBlocking { onBeforeSubmit(PaymentMethod.CARD) } }
                }
                checkoutDropInConfig.onSubmit?.let { onSubmit ->
                    submitConfig.onSubmit = { onSubmit(PaymentMethod.CARD) }
                }
                checkoutDropInConfig.methodConfig?.global?.onGetConsent?.let { onGetConsent ->
                    submitConfig.onPreTokenisation = { onGetConsent(PaymentMethod.CARD) }
                }
                // runBlocking bridges the suspending session update into the synchronous hook and
                // blocks until it completes. A refusal (already reported through handleError)
                // hands on null.
                submitConfig.onPreInitiateAuthentication = {
                    runBlocking { handleCardPreInitiateAuthentication(billingAddressComponent) }
                }
                // Each stage of the authentication flow goes through the drop-in's shared
                // handlers. bindCardSubmitCallbacks later wraps onSubmitError and
                // onPostAuthorisation again to unlock the drop-in.
                submitConfig.onPreAuthentication = { handleCardPreAuthentication() }
                submitConfig.onPostAuthentication = { handleAuthenticationResult(it) }
                submitConfig.onPreAuthorisation = { runBlocking { handleCardPreAuthorisation() } }
                submitConfig.onPostAuthorisation = { handleSubmitResult(it) }
                // Validation errors reach the merchant unchanged; anything else is wrapped as a
                // card payment failure with the original as its cause.
                submitConfig.onSubmitError = { error ->
                    handleError(
                        if (error is ValidationException) error
                        else CheckoutDropInCardPaymentFailedSdkException(error)
                    )
                }
                // Always agrees to retry a soft decline.
                submitConfig.onPreRetrySoftDecline = { true }
                // An empty handler is set here; bindCardSubmitCallbacks wraps it to lock the
                // drop-in when submission starts.
                submitConfig.onStartSubmit = { }
                createComponent(
                    type = ComponentType.CARD_SUBMIT,
                    config = submitConfig
                ) as CardSubmitComponent
            } catch (e: Exception) {
                handleError(CheckoutDropInFailedToRenderCardSubmitSdkException(e))
                null
            }
        }

        // Exists only when the saved-card list was built. It reuses the same authentication and
        // authorisation hooks as the new card button.
        val cardCOFSubmitButton = if (cardOnFileComponent != null) {
            try {
                val cofSubmitConfig = CardSubmitComponentConfig()
                cofSubmitConfig.cardOnFileComponent = cardOnFileComponent
                cofSubmitConfig.useCardOnFile = true
                cofSubmitConfig.disableUntilValidated = true
                cofSubmitConfig.useUnityAuthenticationStrategy = true
                cofSubmitConfig.style = buildCardSubmitStyle()
                cofSubmitConfig.buttonText = context.getString(
                    R.string.drop_in_card_submit_button_text,
                    config.transactionData.amount,
                    config.transactionData.currency
                )
                checkoutDropInConfig.onBeforeSubmit?.let { onBeforeSubmit ->
                    cofSubmitConfig.onCustomValidation = { runBlocking { onBeforeSubmit(PaymentMethod.CARD) } }
                }
                checkoutDropInConfig.onSubmit?.let { onSubmit ->
                    cofSubmitConfig.onSubmit = { onSubmit(PaymentMethod.CARD) }
                }
                // The billing address component is passed here too, so with address verification
                // on, a saved-card payment also sends the new card form's address to the session.
                cofSubmitConfig.onPreInitiateAuthentication = {
                    runBlocking { handleCardPreInitiateAuthentication(billingAddressComponent) }
                }
                cofSubmitConfig.onPreAuthentication = { handleCardPreAuthentication() }
                cofSubmitConfig.onPostAuthentication = { handleAuthenticationResult(it) }
                cofSubmitConfig.onPreAuthorisation = { runBlocking { handleCardPreAuthorisation() } }
                cofSubmitConfig.onPostAuthorisation = { handleSubmitResult(it) }
                cofSubmitConfig.onSubmitError = { error ->
                    handleError(
                        if (error is ValidationException) error
                        else CheckoutDropInCardPaymentFailedSdkException(error)
                    )
                }
                cofSubmitConfig.onPreRetrySoftDecline = { true }
                createComponent(
                    type = ComponentType.CARD_SUBMIT,
                    config = cofSubmitConfig
                ) as CardSubmitComponent
            } catch (e: Exception) {
                handleError(CheckoutDropInFailedToRenderCardCofSubmitSdkException(e))
                null
            }
        } else null

        // Any slot may be null. create() uses the bundle's mere presence to mark cards loaded,
        // even if every slot is empty.
        return CardComponentsBundle(
            newCardComponent = newCardComponent,
            cardSubmitButton = cardSubmitButton,
            cardCOFSubmitButton = cardCOFSubmitButton,
            cardOnFileComponent = cardOnFileComponent,
            billingAddressComponent = billingAddressComponent,
            cardBrandSelectorComponent = cardBrandSelectorComponent,
            cardConsentComponent = cardConsentComponent
        )
    }

    private fun createPaypalComponents(): PaypalBundle? {
        // PayPal is left out with no error reported when the session does not allow it, but a
        // wrong entry type is reported below.
        if (config.session.allowedFundingTypes?.wallets?.paypal == null) return null

        // PayPal requires the Ecom entry type.
        if (config.transactionData.entryType != EntryType.Ecom) {
            handleError(
                CheckoutDropInInvalidPaypalEntryTypeSdkException(
                    config.transactionData.entryType?.toString() ?: "unknown"
                )
            )
            return null
        }

        return try {
            // The consent checkbox is on unless the merchant config explicitly sets
            // consentComponent to false; a missing setting counts as true.
            val consentComponent = if (checkoutDropInConfig.methodConfig?.paypal?.consentComponent ?: true) {
                try {
                    createComponent(
                        type = ComponentType.PAYPAL_CONSENT,
                        config = PayPalConsentConfig(
                            styles = styleHelper?.makeDropInConsentCheckboxAppearance() ?: makeConsentStyles()
                        )
                    ) as PayPalConsentComponent
                } catch (e: Exception) {
                    handleError(CheckoutDropInFailedToRenderPaypalConsentSdkException(e))
                    null
                }
            } else null

            val buttonComponentConfig: PayPalComponentConfig =
                configBuilder?.buildPaypalButtonComponentConfig() ?: PayPalComponentConfig()

            buttonComponentConfig.consentComponent = consentComponent
            // The click gate runs the merchant's onBeforeSubmit; bindPaypalCallbacks later wraps
            // it without changing its answer.
            buttonComponentConfig.onClick = ::onPayPalClickAllowedSelf
            buttonComponentConfig.onSuccess = { data ->
                val result = runCatching {
                    val json = JSONObject(data)
                    val systemTransactionId = json.optString("systemTransactionId", "")
                    val merchantTransactionId = json.optString("merchantTransactionId", "")
                        .takeIf { it.isNotEmpty() }
                    DropInSubmitResult(
                        systemTransactionId = systemTransactionId,
                        merchantTransactionId = merchantTransactionId,
                        paymentMethod = PaymentMethod.PAYPAL
                    )
                }.getOrElse {
                    DropInSubmitResult(
                        systemTransactionId = "",
                        paymentMethod = PaymentMethod.PAYPAL
                    )
                }
                checkoutDropInConfig.onSuccess?.invoke(result)
            }
            // Only errors mentioning "PayPal transaction validation failed" are reported; other
            // submit errors are only followed by the unlock that bindPaypalCallbacks adds.
            buttonComponentConfig.onSubmitError = { error ->
                if (error.contains("PayPal transaction validation failed", ignoreCase = true)) {
                    handleError(PaypalValidationException(error))
                }
            }
            // Builds a readable message from the error's JSON fields. For example
            // {"message":"Failed","details":"Timeout"} becomes "Failed Timeout". A JSON error with
            // none of the three fields, or a string that is not JSON, is used as it is.
            buttonComponentConfig.onError = { error ->
                val message = try {
                    val json = JSONObject(error)
                    val joined = listOf(
                        json.optString("message"),
                        json.optString("details"),
                        json.optString("error")
                    ).filter { it.isNotEmpty() }.joinToString(" ")
                    if (joined.isNotEmpty()) joined else error
                } catch (e: Exception) {
                    error
                }
                // A closed popup is not reported as a payment failure
                if (incompleteErrorMessages.none { message.contains(it, ignoreCase = true) }) {
                    handleError(CheckoutDropInPaypalPaymentFailedSdkException(Exception(message)))
                }
            }

            // Both branches build the button from the same config, which already carries the
            // consent component or null.
            val buttonComponent = if (consentComponent != null) {
                createComponent(
                    type = ComponentType.PAYPAL,
                    config = buttonComponentConfig
                ) as PayPalComponent
            } else {
                createComponent(
                    type = ComponentType.PAYPAL,
                    config = buttonComponentConfig
                ) as PayPalComponent
            }
            PaypalBundle(buttonComponent = buttonComponent, consentComponent = consentComponent)
        } catch (error: Exception) {
            // A failure while building the consent checkbox is caught above; this catch covers
            // failures of the PayPal button itself.
            handleError(CheckoutDropInFailedToRenderPaypalSdkException(error))
            null
        }
    }

    private fun createGooglePayButton(): GooglePayButtonComponent? {
        // Unlike PayPal and Paze, Google Pay has no entry type check here.
        if (config.session.allowedFundingTypes?.wallets?.googlePay == null) return null

        return try {
            val buttonComponentConfig: GooglePayButtonComponentConfig =
                configBuilder?.buildGooglePayComponentConfig() ?: GooglePayButtonComponentConfig()

            checkoutDropInConfig.onBeforeSubmit?.let { onBeforeSubmit ->
                buttonComponentConfig.onCustomValidation = { onBeforeSubmit(PaymentMethod.GOOGLE_PAY) }
            }
            checkoutDropInConfig.onSubmit?.let { onSubmit ->
                val existingOnClicked = buttonComponentConfig.onGooglePaymentButtonClicked
                // Notifies the merchant's onSubmit, then defers to the builder's click handler. A
                // completed deferred is returned when no such handler exists, so the click goes
                // on.
                buttonComponentConfig.onGooglePaymentButtonClicked = {
                    onSubmit(PaymentMethod.GOOGLE_PAY)
                    existingOnClicked?.invoke() ?: CompletableDeferred(Unit)
                }
            }
            // Google Pay sends no billing address update; the authentication hooks are the card
            // ones, so they share the card's authentication flag and id.
            buttonComponentConfig.onPreInitiateAuthentication = { PreInitiateIntegratedAuthenticationData() }
            buttonComponentConfig.onPreAuthentication = { handleCardPreAuthentication() }
            buttonComponentConfig.onPostAuthentication = { handleAuthenticationResult(it) }
            buttonComponentConfig.onPreAuthorisation = { handleGooglePayPreAuthorisation() }
            // Only merchant results reach onSuccess, with the Google payment data attached. Other
            // results produce no callback here, and bindGooglePayCallbacks adds the unlock around
            // this handler.
            buttonComponentConfig.onPostAuthorisation = { result, paymentData ->
                if (result is MerchantSubmitResult) {
                    checkoutDropInConfig.onSuccess?.invoke(
                        DropInSubmitResult(
                            result.systemTransactionId,
                            result.merchantTransactionId,
                            authenticationId,
                            PaymentMethod.GOOGLE_PAY,
                            DropInPaymentData.Authorisation(paymentData)
                        )
                    )
                }
            }
            // Soft declines are always retried.
            buttonComponentConfig.onPreRetrySoftDecline = {
                GooglePayButtonComponentConfig.RetryConfiguration(true)
            }
            buttonComponentConfig.onError = { handleError(it) }

            createComponent(
                type = ComponentType.GOOGLE_PAY_BUTTON,
                config = buttonComponentConfig
            ) as GooglePayButtonComponent
        } catch (error: Exception) {
            handleError(CheckoutDropInFailedToRenderGooglePaySdkException(error))
            null
        }
    }

    private fun createPazeButton(): PazeButtonComponent? {
        // The two checks below both stop Paze with a reported error, unlike the silent exit when
        // the session does not allow it.
        if (config.session.allowedFundingTypes?.wallets?.paze == null) return null

        // Paze requires the Ecom entry type.
        if (config.transactionData.entryType != EntryType.Ecom) {
            handleError(
                CheckoutDropInInvalidPazeEntryTypeSdkException(
                    config.transactionData.entryType?.toString() ?: "unknown"
                )
            )
            return null
        }

        // Static-mode identity validation: an email address or phone number must be supplied.
        val pazeEmail = checkoutDropInConfig.methodConfig?.paze?.emailAddress
        val pazePhone = checkoutDropInConfig.methodConfig?.paze?.phoneNumber
        try {
            // Identity validation failures are reported as the validator's own exception, not
            // wrapped like the render errors below.
            PazeValidationUtils.validateStaticIdentity(pazeEmail, pazePhone)
        } catch (e: PazeIdentityValidationFailedException) {
            handleError(e)
            return null
        }

        return try {
            val buttonComponentConfig: PazeButtonComponentConfig =
                configBuilder?.buildPazeButtonComponentConfig() ?: PazeButtonComponentConfig()

            buttonComponentConfig.onPreAuthorisation = { handlePazeOnPreAuthorisation() }
            buttonComponentConfig.onSubmitError = { result -> handlePazeSubmitError(result) }
            buttonComponentConfig.onError = { handleError(it) }

            val pazeComponent = createComponent(
                type = ComponentType.PAZE_BUTTON,
                config = buttonComponentConfig
            ) as PazeButtonComponent

            // When the builder resolves a client name, the component gets a copy of the drop-in
            // config with only that name replaced.
            val clientName = configBuilder?.resolvePazeClientName()
            if (clientName != null) {
                pazeComponent.applySdkConfig(checkoutDropInConfig.copy(clientName = clientName))
            }

            pazeComponent
        } catch (error: Exception) {
            handleError(CheckoutDropInFailedToRenderPazeSdkException(error))
            null
        }
    }

    // ── Callback binding ─────────────────────────────────────────────────────

    private fun bindPaypalCallbacks(
        checkoutDropInComponent: CheckoutDropInComponent,
        payPalComponent: PayPalComponent
    ) {
        // Each existing handler is captured before being replaced, so the wrapper adds the
        // drop-in's step and then calls the handler set earlier by createPaypalComponents or the
        // builder.
        val existingOnScriptLoaded = payPalComponent.componentConfig.onScriptLoaded
        payPalComponent.componentConfig.onScriptLoaded = {
            existingOnScriptLoaded?.invoke()
            checkoutDropInComponent.setPayPalComponentLoaded()
        }
        val existingOnClick = payPalComponent.componentConfig.onClick
        // The click answer is left unchanged, or true when no earlier handler exists.
        payPalComponent.componentConfig.onClick = { existingOnClick?.invoke() ?: true }
        // The drop-in stays locked to PayPal while its popup is open, so other methods cannot
        // start at the same time.
        payPalComponent.onPopupWindowOpened = {
            checkoutDropInComponent.lockInteraction(PaymentMethod.PAYPAL)
        }
        payPalComponent.onPopupWindowClosed = {
            checkoutDropInComponent.unlockInteraction(PaymentMethod.PAYPAL)
        }
        val existingOnSuccess = payPalComponent.componentConfig.onSuccess
        payPalComponent.componentConfig.onSuccess = { data ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.PAYPAL)
            existingOnSuccess?.invoke(data)
        }
        val existingOnCancel = payPalComponent.componentConfig.onCancel
        payPalComponent.componentConfig.onCancel = {
            checkoutDropInComponent.unlockInteraction(PaymentMethod.PAYPAL)
            existingOnCancel?.invoke()
        }
        val existingOnError = payPalComponent.componentConfig.onError
        // Unlocks before reporting so a failed payment leaves the drop-in usable. PayPal is also
        // taken out of the drop-in when the error is an SDK load failure.
        payPalComponent.componentConfig.onError = { error ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.PAYPAL)
            // PayPal is removed from the drop-in when its SDK could not be loaded
            if (PayPalSdkLoadError.isSdkLoadFailure(error)) {
                checkoutDropInComponent.removePaymentMethod(PaymentMethod.PAYPAL)
            }
            existingOnError?.invoke(error)
        }
        val existingOnSubmitError = payPalComponent.componentConfig.onSubmitError
        payPalComponent.componentConfig.onSubmitError = { error ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.PAYPAL)
            existingOnSubmitError?.invoke(error)
        }
    }

    /**
     * Wraps one card submit button. The source lets the drop-in tell the new card button and the
     * saved-card button apart when both exist.
     */
    private fun bindCardSubmitCallbacks(
        checkoutDropInComponent: CheckoutDropInComponent,
        cardSubmitComponent: CardSubmitComponent,
        source: CheckoutDropInComponent.CardSubmitSource
    ) {
        val existingOnStartSubmit = cardSubmitComponent.config.onStartSubmit
        // Locks the drop-in to card before the earlier start handler runs.
        cardSubmitComponent.config.onStartSubmit = {
            checkoutDropInComponent.lockInteraction(PaymentMethod.CARD, source)
            existingOnStartSubmit?.invoke()
        }
        val existingOnChange = cardSubmitComponent.config.onChange
        // A processing state locks the drop-in. Any other state unlocks it only when card is
        // locked and the lock belongs to this same source. For example, the saved-card button
        // going idle while the new card button is processing leaves the lock in place.
        cardSubmitComponent.config.onChange = { state ->
            if (state.isProcessing()) {
                checkoutDropInComponent.lockInteraction(PaymentMethod.CARD, source)
            } else if (checkoutDropInComponent.lockedPaymentMethod == PaymentMethod.CARD &&
                checkoutDropInComponent.lockedCardSubmitSource == source
            ) {
                checkoutDropInComponent.unlockInteraction(PaymentMethod.CARD)
            }
            existingOnChange?.invoke(state)
        }
        val existingOnSubmitError = cardSubmitComponent.config.onSubmitError
        // Runs the unlock before the earlier handler, which for these buttons calls handleError
        // and unlocks again.
        cardSubmitComponent.config.onSubmitError = { error ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.CARD)
            existingOnSubmitError?.invoke(error)
        }
        val existingOnPostAuthorisation = cardSubmitComponent.config.onPostAuthorisation
        // A merchant result whose transaction state is neither Authorised nor Captured is reported
        // as a card payment failure, and handleSubmitResult is skipped, so onSuccess is not called
        // for it.
        cardSubmitComponent.config.onPostAuthorisation = { result ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.CARD)
            // A merchant result whose transaction was neither Authorised nor Captured (e.g. a
            // refused card) is a failed card payment, not a success.
            if (result is MerchantSubmitResult &&
                !result.isAuthorisedOrCapturedSuccess(cardSubmitComponent.state.value.transactionState)
            ) {
                handleError(CheckoutDropInCardPaymentFailedSdkException())
            } else {
                existingOnPostAuthorisation?.invoke(result)
            }
        }
    }

    private fun bindGooglePayCallbacks(
        checkoutDropInComponent: CheckoutDropInComponent,
        googlePayButton: GooglePayButtonComponent
    ) {
        val existingOnClicked = googlePayButton.config.onGooglePaymentButtonClicked
        // Locks the drop-in to Google Pay before the click handlers set in createGooglePayButton
        // run.
        googlePayButton.config.onGooglePaymentButtonClicked = {
            checkoutDropInComponent.lockInteraction(PaymentMethod.GOOGLE_PAY)
            existingOnClicked?.invoke() ?: CompletableDeferred(Unit)
        }
        val existingOnPreAuthorisation = googlePayButton.config.onPreAuthorisation
        // A null answer from pre-authorisation means authorisation was refused and the error
        // already reported, so the drop-in is unlocked here because no post-authorisation callback
        // will follow.
        googlePayButton.config.onPreAuthorisation = { data ->
            val result = existingOnPreAuthorisation?.invoke(data)
            if (result == null) {
                checkoutDropInComponent.unlockInteraction(PaymentMethod.GOOGLE_PAY)
            }
            result
        }
        val existingOnPostAuthorisation = googlePayButton.config.onPostAuthorisation
        googlePayButton.config.onPostAuthorisation = { result, paymentData ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.GOOGLE_PAY)
            existingOnPostAuthorisation?.invoke(result, paymentData)
        }
        val existingOnError = googlePayButton.config.onError
        googlePayButton.config.onError = { error ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.GOOGLE_PAY)
            existingOnError?.invoke(error)
        }
        val existingOnCancel = googlePayButton.config.onCancel
        googlePayButton.config.onCancel = {
            checkoutDropInComponent.unlockInteraction(PaymentMethod.GOOGLE_PAY)
            existingOnCancel?.invoke()
        }
    }

    private fun bindPazeCallbacks(
        checkoutDropInComponent: CheckoutDropInComponent,
        pazeComponent: PazeButtonComponent
    ) {
        val existingOnPazeButtonClicked = pazeComponent.config.onPazeButtonClicked
        // On click the drop-in is locked to Paze, then the merchant's onSubmit runs, then any
        // earlier click handler.
        pazeComponent.config.onPazeButtonClicked = {
            checkoutDropInComponent.lockInteraction(PaymentMethod.PAZE)
            checkoutDropInConfig.onSubmit?.invoke(PaymentMethod.PAZE)
            existingOnPazeButtonClicked?.invoke()
        }
        val existingOnCheckoutIncomplete = pazeComponent.config.onCheckoutIncomplete
        pazeComponent.config.onCheckoutIncomplete = { reason ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.PAZE)
            existingOnCheckoutIncomplete?.invoke(reason)
        }
        val existingOnCheckoutComplete = pazeComponent.config.onCheckoutComplete
        // Review data is kept so the success payload can include it. Without an earlier handler
        // the checkout proceeds.
        pazeComponent.config.onCheckoutComplete = { pazeResult ->
            pazeCheckoutReviewData = pazeResult.checkoutDecodedResponse
            existingOnCheckoutComplete?.invoke(pazeResult) ?: true
        }
        val existingOnPostAuthorisation = pazeComponent.config.onPostAuthorisation
        // Unlocks, runs any earlier handler, then always ends with handlePazePostAuthorisation,
        // which calls onSuccess or reports a failure.
        pazeComponent.config.onPostAuthorisation = { result ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.PAZE)
            existingOnPostAuthorisation?.invoke(result)
            handlePazePostAuthorisation(result)
        }
        val existingOnSubmitError = pazeComponent.config.onSubmitError
        // The earlier handler here is handlePazeSubmitError, set in createPazeButton, so each
        // submit error is reported after the unlock.
        pazeComponent.config.onSubmitError = { result ->
            checkoutDropInComponent.unlockInteraction(PaymentMethod.PAZE)
            existingOnSubmitError?.invoke(result)
        }
        val existingOnError = pazeComponent.config.onError
        pazeComponent.config.onError = { error ->
            onPazeError(checkoutDropInComponent, existingOnError, error)
        }
    }

    // ── Paze error / submit handling ─────────────────────────────────────────

    private fun onPazeError(
        checkoutDropInComponent: CheckoutDropInComponent,
        merchantCb: ((BaseSdkException) -> Unit)?,
        error: BaseSdkException
    ) {
        checkoutDropInComponent.unlockInteraction(PaymentMethod.PAZE)
        merchantCb?.invoke(error)
    }

    /**
     * With risk screening data, Paze authorisation gets it as init data. Otherwise it is told to
     * proceed with nothing extra.
     */
    internal suspend fun handlePazeOnPreAuthorisation(): PazePreAuthorisationResult {
        val riskScreeningData = checkoutDropInConfig.methodConfig?.global?.riskScreeningData
        if (riskScreeningData != null) {
            return PazePreAuthorisationResult.TransactionInitData(PazeTransactionInitData(riskScreeningData))
        }
        return PazePreAuthorisationResult.Proceed
    }

    /**
     * Any result that is not a merchant result, including null, is reported as a Paze payment
     * failure. The review data is cleared before onSuccess runs.
     */
    internal fun handlePazePostAuthorisation(result: SubmitResult?) {
        if (result is MerchantSubmitResult) {
            val paymentData = pazeCheckoutReviewData?.let { DropInPaymentData.Paze(it) }
            pazeCheckoutReviewData = null
            checkoutDropInConfig.onSuccess?.invoke(
                DropInSubmitResult(
                    systemTransactionId = result.systemTransactionId,
                    merchantTransactionId = result.merchantTransactionId,
                    paymentMethod = PaymentMethod.PAZE,
                    paymentData = paymentData
                )
            )
            return
        }
        handleError(CheckoutDropInPazePaymentFailedSdkException())
    }

    /**
     * A failed result with details becomes one field error per detail, keyed by position. For
     * example, details ["Declined", "Try later"] give error_0 and error_1, both with the result's
     * error code or an empty string. A failed result without details, or any other result, is
     * reported as a Paze payment failure.
     */
    internal fun handlePazeSubmitError(result: SubmitResult?) {
        if (result is FailedSubmitResult) {
            val details = result.details
            if (!details.isNullOrEmpty()) {
                // Each detail message becomes its own field error
                val errors = details.mapIndexed { index, detail ->
                    "error_$index" to ValidationFieldError(
                        message = detail,
                        code = result.errorCode ?: ""
                    )
                }.toMap()
                handleError(ValidationException(ValidationResult(valid = false, errors = errors)))
                return
            }
            handleError(CheckoutDropInPazePaymentFailedSdkException())
            return
        }
        handleError(CheckoutDropInPazePaymentFailedSdkException())
    }

    // ── Style resolution ──────────────────────────────────────────────────────

    private fun buildCardSubmitStyle(): CardSubmitStyle? {
        // Returns null before the style helper exists, which leaves the button's built-in style in
        // place.
        val helper = styleHelper ?: return null
        val buttonStyles = helper.getCardButtonStyles()
        val style = CardSubmitStyle()
        // A colour string that parseColor cannot read gives null instead of throwing, and the
        // fallbacks below take over.
        val parsedTextColor = buttonStyles.textColor?.let { textColor ->
            runCatching { Color(android.graphics.Color.parseColor(textColor)) }.getOrNull()
        }
        // The text colour falls back in two steps. With a site background colour the body text
        // colour is used; with no background colour the drop-in default is used. For example,
        // textColor "oops" with backgroundColor "#112233" parses to null and ends with the body
        // text colour.
        val textColor = parsedTextColor
            ?: if (buttonStyles.backgroundColor != null) helper.getBodyTextColor()
            else DropInDefaultStyle.colors.buttonText
        val fontSize = 16.sp
        val backgroundColor = buttonStyles.backgroundColor?.let { color ->
            runCatching { Color(android.graphics.Color.parseColor(color)) }.getOrNull()
        } ?: DropInDefaultStyle.colors.buttonBackground
        style.buttonBackgroundColor = backgroundColor
        style.buttonTextColor = textColor
        // The corner radius comes from the site's button styles.
        style.buttonShape = RoundedCornerShape(buttonStyles.borderRadius)
        style.buttonTextStyle = TextStyle(
            color = textColor,
            fontSize = fontSize,
            platformStyle = PlatformTextStyle(includeFontPadding = true)
        )
        return style
    }

    /**
     * Blocks on the merchant's onBeforeSubmit to decide whether the PayPal click may go ahead;
     * with no hook the click is allowed. onSubmit is called only when the click is allowed.
     */
    private fun onPayPalClickAllowedSelf(): Boolean {
        val allowed = checkoutDropInConfig.onBeforeSubmit?.let { onBeforeSubmit ->
            runBlocking { onBeforeSubmit(PaymentMethod.PAYPAL) }
        } ?: true
        if (allowed) {
            checkoutDropInConfig.onSubmit?.invoke(PaymentMethod.PAYPAL)
        }
        return allowed
    }

    /**
     * Fallback checkbox style for both consent components when the style helper has no drop-in
     * checkbox look; the checked colour matches the default button background.
     */
    private fun makeConsentStyles(): CheckboxComponentStyles {
        return CheckboxComponentStyles(
            checkedColor = DropInDefaultStyle.colors.buttonBackground,
            size = 20.dp,
        )
    }
}
