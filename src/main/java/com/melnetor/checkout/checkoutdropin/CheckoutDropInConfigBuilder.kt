/*
 * Turns the merchant's drop-in settings, the SDK session config, an optional site config and a
 * style helper into ready-to-use configs for four payment components: the new-card form, the
 * Google Pay button, the PayPal buttons and the Paze button. Instances come only from the suspend
 * create function, which resolves the shopper before returning, so the card consent check can see
 * it. Each build method reads the same inputs on its own and resolves optional settings through
 * fallback chains that often end in a fixed default. The only state they share is the shopper.
 * Card-brand lists pass through CardBrandMap lookups, which drop any brand that the component's
 * map lacks.
 */
package com.melnetor.checkout.checkoutdropin

import androidx.compose.ui.graphics.toArgb

import com.melnetor.checkout.R
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfig
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfigResponse
import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.checkoutdropin.types.StoreCardConsent
import com.melnetor.checkout.checkoutdropin.types.methodconfigs.CardFundingSource
import com.melnetor.checkout.checkoutdropin.types.methodconfigs.CollectCvcMode
import com.melnetor.checkout.checkoutdropin.types.methodconfigs.DropInTotalStatus
import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorConfig
import com.melnetor.checkout.components.cardconsent.CardConsentConfig
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponentConfig
import com.melnetor.checkout.components.cardholdername.CardHolderNameComponentConfig
import com.melnetor.checkout.components.cardnumber.CardNumberComponentConfig
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.googlepay.types.BillingAddressFormat
import com.melnetor.checkout.components.googlepay.types.BillingAddressParameters
import com.melnetor.checkout.components.googlepay.types.CardAuthMethod
import com.melnetor.checkout.components.googlepay.types.CardNetwork
import com.melnetor.checkout.components.googlepay.types.CheckoutOption
import com.melnetor.checkout.components.googlepay.types.DisplayItem
import com.melnetor.checkout.components.googlepay.types.DisplayItemStatus
import com.melnetor.checkout.components.googlepay.types.DisplayItemType
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonComponentConfig
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonStyle
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonTheme
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonType
import com.melnetor.checkout.components.googlepay.types.PaymentDataRequest
import com.melnetor.checkout.components.googlepay.types.PaymentMethodParameters
import com.melnetor.checkout.components.googlepay.types.PaymentMethodSpecification
import com.melnetor.checkout.components.googlepay.types.ShippingAddressParameters
import com.melnetor.checkout.components.googlepay.types.ShippingOptionParameters
import com.melnetor.checkout.components.googlepay.types.TotalPriceStatus
import com.melnetor.checkout.components.googlepay.types.TransactionInfo
import com.melnetor.checkout.components.newCard.NewCardComponentConfig
import com.melnetor.checkout.components.paypal.PayPalComponentConfig
import com.melnetor.checkout.components.paypal.types.PayPalButtonStyle
import com.melnetor.checkout.components.paypal.types.PayPalMessage
import com.melnetor.checkout.components.paypal.types.PayPalQueryParams
import com.melnetor.checkout.components.paypal.types.ShippingAmounts
import com.melnetor.checkout.components.paypal.types.ShippingPreference
import com.melnetor.checkout.components.paypal.types.UserAction
import com.melnetor.checkout.components.paze.PazeButtonComponentConfig
import com.melnetor.checkout.components.paze.types.PazeBillingPreference
import com.melnetor.checkout.components.toggle.ToggleComponent
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.models.transaction.Shopper

import java.util.Locale

/**
 * The constructor is private, so a builder can only be obtained through create, which fills in
 * shopper. siteConfig may be null; then the site-derived settings fall back: consent is hidden,
 * the Google Pay country code and the Paze client name use other sources, and AVS stays null.
 */
internal class CheckoutDropInConfigBuilder private constructor(
    val config: CheckoutDropInConfig,
    val checkoutConfig: PxpSdkConfig,
    val siteConfig: CheckoutDropInConfigResponse?,
    val styleHelper: CheckoutDropInStyleHelper,
) {
    /**
     * Assigned only by create from onGetShopper and readable from outside. It is null when no
     * callback is configured or the callback yields null, and in that case the card consent
     * checkbox stays hidden.
     */
    var shopper: Shopper? = null
        private set

    fun buildNewCardComponentConfig(): NewCardComponentConfig {
        // Brand precedence: accepted networks set in the method config win over the session's card
        // schemes, and an empty list is the last resort. This method reads the session from
        // checkoutConfig, while the Google Pay builder reads config.session.
        val selectedBrands = config.methodConfig?.global?.acceptedCardNetworks
            ?.map { it.value }
            ?: checkoutConfig.session.allowedFundingTypes?.cardSchemes
            ?: emptyList()
        // Brands with no entry in cardBrandMap are dropped, so an unknown scheme string never
        // reaches a field. The same filtered list feeds the number field and the brand selector,
        // so the two agree.
        val selectedCardBrands = selectedBrands.mapNotNull { brand ->
            CardBrandMap.cardBrandMap[brand]
        }
        // One set of style objects is built here and handed to every field and to the container,
        // so all card fields share the same input, label and component styles.
        val inputStyles = styleHelper.getInputFieldStateStyles()
        val cardNumberStyle = styleHelper.getFieldComponentStyles()
        val labelStyles =styleHelper.getLabelStyles()
        val containerStyle = styleHelper.getNewCardContainerStyle()
        val fields = NewCardComponentConfig.Fields()
        fields.cardNumber = CardNumberComponentConfig(
            acceptedCardBrands = selectedCardBrands,
        ).apply {
            this.inputStyles = inputStyles
            this.labelStyles = labelStyles
            componentStyles = cardNumberStyle
        }
        fields.expiryDate = CardExpiryDateComponentConfig().apply {
            isRequired = true
            this.inputStyles = inputStyles
            this.labelStyles = labelStyles
            componentStyles = cardNumberStyle
        }
        // CVC is required and is validated both on change and on blur, unlike the holder name,
        // which validates only on blur.
        fields.cvc = CardCvcComponentConfig(
            placeholder = "1234",
            showMaskToggle = true,
            showHintIcon = true,
        ).apply {
            validateOnChange = true
            this.inputStyles = inputStyles
            this.labelStyles = labelStyles
            componentStyles = cardNumberStyle
            isRequired = true
            validateOnBlur = true
        }
        // Holder name length is bounded to 3..45 characters.
        fields.holderName = CardHolderNameComponentConfig(
            maxLength = 45,
            minLength = 3,
        ).apply {
            validateOnBlur = true
            this.inputStyles = inputStyles
            this.labelStyles = labelStyles
            componentStyles = cardNumberStyle
        }
        fields.cardBrandSelector = CardBrandSelectorConfig(
            style = styleHelper.getCardBrandSelectorStyle(),
            allowedBrands = selectedCardBrands,
            defaultCardIcon = R.drawable.ic_card_default,
        )
        // Consent is visible only when the shopper id is present and non-empty and the site's
        // storeCardConsent is ASK. A null siteConfig, a missing shopper or any other consent value
        // hides it.
        fields.cardConsent = CardConsentConfig().apply {
            isVisible = !shopper?.id.isNullOrEmpty()
                    && siteConfig?.authenticationConfiguration?.storeCardConsent == StoreCardConsent.ASK
        }
        // hideSubmitButton is set, so this config carries no visible submit control of its own.
        return NewCardComponentConfig(
            styles = containerStyle,
            inputStyles = inputStyles,
            labelStyles = labelStyles,
            componentStyles = cardNumberStyle,
            fields = fields,
            submit = CardSubmitComponentConfig().apply { hideSubmitButton = true },
        )
    }

    fun buildGooglePayComponentConfig(): GooglePayButtonComponentConfig {
        // Same brand precedence as the card form, but the session fallback here comes from
        // config.session.
        val selectedBrands = config.methodConfig?.global?.acceptedCardNetworks
            ?.map { it.value }
            ?: config.session.allowedFundingTypes?.cardSchemes
            ?: emptyList()
        // Each brand is first translated through googlePayBrandMap and later matched against
        // CardNetwork entry names. A brand that fails either step is left out of
        // allowedCardNetworks.
        val googlePayAllowedBrands = selectedBrands.mapNotNull { brand ->
            CardBrandMap.googlePayBrandMap[brand]
        }
        val allowedFundingSources = config.methodConfig?.global?.allowedCardFundingSource

        // Google Pay shows the price inside the option label, e.g. label "Express" and amount
        // "5.00" become "Express 5.00".
        val shippingOptions = config.methodConfig?.global?.shippingOptions?.map {
            com.melnetor.checkout.components.googlepay.types.ShippingOption(
                id = it.id,
                label = it.label + " " + it.amount,
                description = it.description,
            )
        }

        val lineItems = config.methodConfig?.global?.transactionInfo?.lineItems

        // An unset total status counts as FINAL. ESTIMATED maps to Google's ESTIMATED and marks
        // every display item PENDING.
        val googleTotalStatus =
            when (config.methodConfig?.global?.transactionInfo?.totalStatus ?: DropInTotalStatus.FINAL) {
                DropInTotalStatus.ESTIMATED -> TotalPriceStatus.ESTIMATED
                DropInTotalStatus.FINAL -> TotalPriceStatus.FINAL
            }
        val googleDisplayItemStatus =
            if (googleTotalStatus != TotalPriceStatus.FINAL) DisplayItemStatus.PENDING else DisplayItemStatus.FINAL

        // With no line items the sheet gets a single Subtotal row carrying the whole amount.
        // Locale.US keeps a dot as the decimal separator whatever the device locale, e.g. 12.5
        // becomes "12.50". Otherwise each line item passes its amount string through unformatted.
        val displayItems = if (lineItems.isNullOrEmpty()) {
            listOf(
                DisplayItem(
                    label = "Subtotal",
                    type = DisplayItemType.SUBTOTAL,
                    price = String.format(Locale.US, "%.2f", config.transactionData.amount),
                    status = googleDisplayItemStatus,
                )
            )
        } else {
            lineItems.map {
                DisplayItem(
                    label = it.label,
                    type = DisplayItemType.LINE_ITEM,
                    price = it.amount,
                    status = googleDisplayItemStatus,
                )
            }
        }

        // Both PAN_ONLY and CRYPTOGRAM_3DS are always allowed. Worked funding example:
        // allowedFundingSources = [CREDIT] gives allowPrepaidCards = false and allowCreditCards =
        // null. A null list leaves both null.
        val paymentDataRequest = PaymentDataRequest(
            allowedPaymentMethods = listOf(
                PaymentMethodSpecification(
                    parameters = PaymentMethodParameters(
                        allowedAuthMethods = listOf(CardAuthMethod.PAN_ONLY, CardAuthMethod.CRYPTOGRAM_3DS),
                        allowedCardNetworks = googlePayAllowedBrands.mapNotNull { pxpBrand ->
                            CardNetwork.entries.firstOrNull { it.name == pxpBrand }
                        },
                        // Only restrict funding types when they are explicitly excluded; otherwise leave unset
                        allowPrepaidCards = if (allowedFundingSources != null
                            && !allowedFundingSources.contains(CardFundingSource.PREPAID)) false else null,
                        allowCreditCards = if (allowedFundingSources != null
                            && !allowedFundingSources.contains(CardFundingSource.CREDIT)) false else null,
                        billingAddressRequired = config.methodConfig?.googlePay?.billingAddressRequired ?: false,
                        billingAddressParameters = BillingAddressParameters(
                            phoneNumberRequired = config.methodConfig?.googlePay?.billingAddressParameters?.phoneNumberRequired ?: false,
                            format = BillingAddressFormat.FULL,
                        ),
                        allowedIssuerCountryCodes = config.methodConfig?.global?.allowedIssuerCountryCodes,
                        blockedIssuerCountryCodes = config.methodConfig?.googlePay?.blockedIssuerCountryCodes,
                    )
                )
            ),
            transactionInfo = TransactionInfo(
                currencyCode = config.transactionData.currency,
                countryCode = config.methodConfig?.global?.transactionInfo?.countryCode
                    ?: siteConfig?.merchantConfiguration?.countryCode,
                transactionId = config.transactionData.merchantTransactionId,
                totalPriceStatus = googleTotalStatus,
                totalPrice = String.format(Locale.US, "%.2f", config.transactionData.amount),
                displayItems = displayItems,
                totalPriceLabel = config.methodConfig?.global?.transactionInfo?.totalLabel ?: "TOTAL",
                checkoutOption = CheckoutOption.DEFAULT,
            ),
            shippingAddressRequired = config.methodConfig?.googlePay?.shippingAddressRequired?: false,
            shippingAddressParameters = config.methodConfig?.googlePay?.shippingAddressParameters?.let {
                // Built only when the merchant supplied shipping address parameters. A missing
                // phone flag means the phone number is not required.
                ShippingAddressParameters(
                    allowedCountryCodes = it.allowedCountryCodes,
                    phoneNumberRequired = it.phoneNumberRequired ?: false,
                )
            },
            shippingOptionRequired = shippingOptions != null,
            shippingOptionParameters = shippingOptions?.let {
                // shippingOptionRequired above is true whenever the options list exists, even when
                // it is empty, because only null counts as absent.
                ShippingOptionParameters(shippingOptions = it)
            },
        )
        // Inside this block the lambda parameter config shadows the builder's property. So
        // this.config is the drop-in config, and a bare config is the Google Pay component config
        // being filled.
        return GooglePayButtonComponentConfig().also { config ->
            config.paymentDataRequest = paymentDataRequest
            // Corner radius is the style helper's dp value truncated to Int, e.g. 8.7 becomes 8.
            // Height comes from the fixed default style, not from the helper.
            config.style = GooglePayButtonStyle(
                type = GooglePayButtonType.PLAIN,
                theme = GooglePayButtonTheme.DARK,
                cornerRadius = styleHelper.getButtonBorderRadius().value.toInt(),
                buttonHeightDp = DropInDefaultStyle.button.height.toInt(),
            )
            // An unset collectCvc means DEFAULT, and each of the three modes maps to the strategy
            // of the same name.
            config.collectCvc = when (this.config.methodConfig?.googlePay?.collectCvc ?: CollectCvcMode.DEFAULT) {
                CollectCvcMode.ALWAYS ->
                    GooglePayButtonComponentConfig.CvcCollectionStrategy.ALWAYS
                CollectCvcMode.NEVER ->
                    GooglePayButtonComponentConfig.CvcCollectionStrategy.NEVER
                CollectCvcMode.DEFAULT ->
                    GooglePayButtonComponentConfig.CvcCollectionStrategy.DEFAULT
            }
            config.cvcVerificationPopupConfig = styleHelper.getCvcVerificationPopupConfig()
            config.useUnityAuthenticationStrategy = true
            // The component's consent hook is replaced only when the merchant supplied one. The
            // lambda re-reads the callback each time it is invoked and answers true if that chain
            // yields null.
            if (this.config.methodConfig?.global?.onGetConsent != null) {
                config.onGetConsent = {
                    this.config.methodConfig?.global?.onGetConsent?.invoke(PaymentMethod.GOOGLE_PAY) ?: true
                }
            }
            // Cancellation is forwarded tagged as GOOGLE_PAY, with null as the second argument.
            if (this.config.methodConfig?.global?.onCancel != null) {
                config.onCancel = {
                    this.config.methodConfig?.global?.onCancel?.invoke(PaymentMethod.GOOGLE_PAY, null)
                }
            }
        }
    }

    fun buildPaypalButtonComponentConfig(): PayPalComponentConfig {
        // Unlike the card brands, there is no empty-list fallback here, so fundingSources stays
        // null when neither source sets it.
        val fundingSources = config.methodConfig?.paypal?.fundingSources?.map { it.value }
            ?: checkoutConfig.session.allowedFundingTypes?.wallets?.paypal?.allowedFundingOptions

        // The first option is marked selected. Labels carry no price here, unlike Google Pay. An
        // amount that does not parse as a Double becomes 0.0, e.g. "4.99" gives 4.99 and "free"
        // gives 0.0. The currency comes from checkoutConfig's transaction data.
        val shippingOptions = config.methodConfig?.global?.shippingOptions?.mapIndexed { i, option ->
            com.melnetor.checkout.components.paypal.types.ShippingOption(
                id = option.id,
                label = option.label,
                selected = i == 0,
                amounts = ShippingAmounts(
                    currencyCode = checkoutConfig.transactionData.currency,
                    shipping = option.amount.toDoubleOrNull() ?: 0.0,
                )
            )
        }
        // Matched on the raw string value. Null or any unlisted string falls back to NoShipping.
        val shippingPreference =
            when (config.methodConfig?.paypal?.shippingPreference?.value) {
                "GetFromFile" ->
                    ShippingPreference.GetFromFile
                "SetProvidedAddress" ->
                    ShippingPreference.SetProvidedAddress
                else ->
                    ShippingPreference.NoShipping
            }
        // The toggle exists only when the flag is exactly true; null counts as off.
        val changePreferenceToggleComponent = if (config.methodConfig?.paypal?.useBuiltInChangePreferredPaymentMethod == true) {
            ToggleComponent(
                initialConfig = styleHelper.getToggleConsentStyles(),
            )
        } else {
            null
        }
        // Button shape follows the style helper: pill for rounded buttons, rect otherwise. Locale
        // defaults to en-US, and one-click payment stays on unless explicitly disabled. The
        // message amount comes from config.transactionData, while the shipping currency above
        // comes from checkoutConfig.
        val paypalComponentConfig = PayPalComponentConfig(
            renderType = "setOfButtons",
            fundingSources = fundingSources,
            style = PayPalButtonStyle(
                layout = "vertical",
                color = "gold",
                shape = if (styleHelper.isRoundedButton()) "pill" else "rect",
                label = "pay",
                tagline = false,
                height = styleHelper.getPayPalButtonHeight(),
            ),
            onShippingOptionsChange = config.methodConfig?.paypal?.onShippingOptionsChange,
            onShippingAddressChange = config.methodConfig?.paypal?.onShippingAddressChange,
            message = PayPalMessage(
                amount = config.transactionData.amount,
            ),
            queryParams = PayPalQueryParams(
                buyerCountry = config.methodConfig?.paypal?.buyerCountry,
                merchantId = checkoutConfig.session.allowedFundingTypes?.wallets?.paypal?.merchantId,
            ),
            shippingOptions = shippingOptions,
            userAction = UserAction.PayNow.toString(),
            payeeEmailAddress = config.methodConfig?.paypal?.payeeEmailAddress,
            paymentDescription = config.methodConfig?.paypal?.paymentDescription,
            shippingPreference = shippingPreference.toString(),
            locale = config.methodConfig?.paypal?.locale ?: "en-US",
            toggleComponent = changePreferenceToggleComponent,
            enableOneClickPayment = config.methodConfig?.paypal?.enableOneClickPayment ?: true,
        )
        // Set after construction: the panel's Compose color is converted to an ARGB Int for the
        // web view host background.
        paypalComponentConfig.webViewHostBackgroundArgb = styleHelper.getPanelBackgroundColor().toArgb();
        // As in the Google Pay builder, the lambda parameter shadows config, and each hook is
        // replaced only when the merchant supplied it. Here the callbacks are tagged PAYPAL.
        paypalComponentConfig.also { config ->
            if (this.config.methodConfig?.global?.onGetConsent != null) {
                config.onGetConsent = {
                    this.config.methodConfig?.global?.onGetConsent?.invoke(PaymentMethod.PAYPAL) ?: true
                }
            }
            if (this.config.methodConfig?.global?.onCancel != null) {
                config.onCancel = {
                    this.config.methodConfig?.global?.onCancel?.invoke(PaymentMethod.PAYPAL, null)
                }
            }
        }
        return paypalComponentConfig
    }

    fun buildPazeButtonComponentConfig(): PazeButtonComponentConfig {
        val pazeCfg = config.methodConfig?.paze

        val brands = config.methodConfig?.global?.acceptedCardNetworks?.map { it.value }
            ?: checkoutConfig.session.allowedFundingTypes?.cardSchemes
            ?: emptyList()
        // Brands missing from pazeBrandMap are dropped. If none remain, the networks field below
        // is left null rather than set to an empty list.
        val pazeBrands = brands.mapNotNull { CardBrandMap.pazeBrandMap[it] }
        // Email and phone come straight from the Paze method config and may be null. The billing
        // preference and launch confirmation are fixed values.
        val pazeComponentConfig = PazeButtonComponentConfig().apply {
            emailAddress = pazeCfg?.emailAddress
            phoneNumber = pazeCfg?.phoneNumber
            billingPreference = PazeBillingPreference.ALL
            confirmLaunch = true
            acceptedPaymentCardNetworks = if (pazeBrands.isNullOrEmpty()) null else pazeBrands
            // AVS follows the site's authentication settings and stays null when siteConfig or its
            // setting is absent.
            performAVS = siteConfig?.authenticationConfiguration?.enableAvs
            style = styleHelper.getPazeButtonStyle()
        }

        return pazeComponentConfig
    }

    /**
     * Returns the first non-empty value of the method config's merchant display name and the
     * site's merchant name, otherwise clientName as is. For example, display name "" and merchant
     * name "Shop" give "Shop".
     */
    fun resolvePazeClientName(): String? =
        config.methodConfig?.global?.transactionInfo?.merchantDisplayName
            ?.takeIf { it.isNotEmpty() }
            ?: siteConfig?.merchantConfiguration?.merchantName?.takeIf { it.isNotEmpty() }
            ?: config.clientName

    companion object {
        /**
         * The only way to obtain a builder. It constructs the instance, then calls onGetShopper,
         * so shopper is already set before the builder is returned and any build method can read
         * it.
         */
        suspend fun create(
            config: CheckoutDropInConfig,
            checkoutConfig: PxpSdkConfig,
            siteConfig: CheckoutDropInConfigResponse?,
            styleHelper: CheckoutDropInStyleHelper,
        ): CheckoutDropInConfigBuilder {
            val builder = CheckoutDropInConfigBuilder(
                config = config,
                checkoutConfig = checkoutConfig,
                siteConfig = siteConfig,
                styleHelper = styleHelper,
            )
            builder.shopper = checkoutConfig.onGetShopper?.invoke()
            return builder
        }
    }
}
