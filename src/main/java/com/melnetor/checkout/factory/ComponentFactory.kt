/*
 * Builds checkout payment components from a type id or enum plus an optional config, and uses a
 * default config whenever none is given. The generic createComponent entry points resolve the
 * type, cast the config to the matching subtype and hand off to one typed builder per component.
 * Composite builders for the new-card form, click-once, billing address and pre-built PayPal call
 * the simpler builders for each child, bundle the children into an element object and wire some
 * cross-references between them. Builders that need the global SDK configuration fetch it from
 * DependencyProvider at call time, and resource lookups go through a fresh AndroidResourceProvider
 * over the stored context.
 */
package com.melnetor.checkout.factory

import android.content.Context

import com.melnetor.checkout.components.address.AddressComponent
import com.melnetor.checkout.components.address.AddressComponentConfig
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.base.BaseComponent
import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.billingaddress.BillingAddressComponent
import com.melnetor.checkout.components.billingaddress.BillingAddressComponentConfig
import com.melnetor.checkout.components.billingaddress.BillingAddressComponentElement
import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorComponent
import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorConfig
import com.melnetor.checkout.components.cardconsent.CardConsentComponent
import com.melnetor.checkout.components.cardconsent.CardConsentConfig
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponent
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponentConfig
import com.melnetor.checkout.components.cardholdername.CardHolderNameComponent
import com.melnetor.checkout.components.cardholdername.CardHolderNameComponentConfig
import com.melnetor.checkout.components.cardnumber.CardNumberComponent
import com.melnetor.checkout.components.cardnumber.CardNumberComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileComponent
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.clickonce.ClickOnceComponent
import com.melnetor.checkout.components.clickonce.ClickOnceComponentConfig
import com.melnetor.checkout.components.clickonce.DefaultClickOnceComponentConfig
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponent
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentConfig
import com.melnetor.checkout.components.clickonce.types.ClickOnceComponentElement
import com.melnetor.checkout.components.countryselection.CountrySelectionComponent
import com.melnetor.checkout.components.countryselection.CountrySelectionComponentConfig
import com.melnetor.checkout.components.dynamicCardImage.DynamicCardImageComponent
import com.melnetor.checkout.components.dynamicCardImage.DynamicCardImageComponentConfig
import com.melnetor.checkout.components.googlepay.GooglePayButtonComponent
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonComponentConfig
import com.melnetor.checkout.components.googlepayconsent.GooglePayConsentComponent
import com.melnetor.checkout.components.googlepayconsent.GooglePayConsentConfig
import com.melnetor.checkout.components.newCard.NewCardComponent
import com.melnetor.checkout.components.newCard.NewCardComponentConfig
import com.melnetor.checkout.components.newCard.NewCardComponentElement
import com.melnetor.checkout.components.newCard.NewCardFieldStylePropagation
import com.melnetor.checkout.components.payoutamount.PayoutAmountComponent
import com.melnetor.checkout.components.payoutamount.PayoutAmountComponentConfig
import com.melnetor.checkout.components.payoutsubmission.PayoutSubmissionComponent
import com.melnetor.checkout.components.payoutsubmission.PayoutSubmissionComponentConfig
import com.melnetor.checkout.components.paypal.PayPalComponent
import com.melnetor.checkout.components.paypal.PayPalComponentConfig
import com.melnetor.checkout.components.paypalconsent.PayPalConsentComponent
import com.melnetor.checkout.components.paypalconsent.PayPalConsentConfig
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionComponent
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionComponentConfig
import com.melnetor.checkout.components.paypalpayoutreceiver.PaypalPayoutReceiverComponent
import com.melnetor.checkout.components.paypalpayoutreceiver.PaypalPayoutReceiverComponentConfig
import com.melnetor.checkout.components.paze.PazeButtonComponent
import com.melnetor.checkout.components.paze.PazeButtonComponentConfig
import com.melnetor.checkout.components.postcode.PostcodeComponent
import com.melnetor.checkout.components.postcode.PostcodeComponentConfig
import com.melnetor.checkout.components.prebuiltpaypal.PreBuiltPayPalComponent
import com.melnetor.checkout.components.prebuiltpaypal.PreBuiltPayPalComponentConfig
import com.melnetor.checkout.components.prebuiltpaypal.PreBuiltPayPalComponentElement
import com.melnetor.checkout.components.prefillbillingaddresscheckbox.PrefillBillingAddressCheckboxComponent
import com.melnetor.checkout.components.prefillbillingaddresscheckbox.PrefillBillingAddressCheckboxConfig
import com.melnetor.checkout.components.toggle.ToggleComponent
import com.melnetor.checkout.components.toggle.ToggleComponentConfig
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.styles.ClickOnceStyle
import com.melnetor.checkout.types.ComponentType
import com.melnetor.checkout.utils.AndroidResourceProvider
import com.melnetor.checkout.utils.ResourceProvider

/**
 * Factory for creating payment components with their configuration.
 */
internal class ComponentFactory(
    private val context: Context
) {
    /**
     * Create a component instance based on the provided type string
     */
    fun createComponent(type: String, config: BaseComponentConfig? = null): BaseComponent {
        // The string id is resolved to a ComponentType by ComponentType.requireFromId before any
        // building happens, so the string overload and the enum overload take the same path from
        // here on.
        val componentType = ComponentType.requireFromId(type)
        // The config is passed through unchanged; any narrowing to the concrete config subtype
        // happens in the enum overload.
        return createComponent(componentType, config)
    }

    /**
     * Create a component instance based on the provided type
     */
    fun createComponent(type: ComponentType, config: BaseComponentConfig? = null): BaseComponent {
        // The when has no else branch, so it must list every ComponentType constant; adding a
        // constant to the enum stops this from compiling until a branch is added here. Each branch
        // narrows the config with a safe cast, so a config of the wrong subtype becomes null and
        // the typed builder falls back to its default. For example, passing a
        // PostcodeComponentConfig with CARD_CVC yields a CardCvcComponent built from a fresh
        // CardCvcComponentConfig.
        return when (type) {
            ComponentType.CARD_NUMBER -> createCardNumberComponent(config as? CardNumberComponentConfig)
            ComponentType.CARD_EXPIRY_DATE -> createCardExpiryDateComponent(config as? CardExpiryDateComponentConfig)
            ComponentType.CARD_CVC -> createCardCvcComponent(config as? CardCvcComponentConfig)
            ComponentType.CARD_HOLDER_NAME -> createCardHolderNameComponent(config as? CardHolderNameComponentConfig)
            ComponentType.CARD_CONSENT -> createCardConsentComponent(config as? CardConsentConfig)
            ComponentType.CARD_SUBMIT -> createCardSubmitComponent(config as? CardSubmitComponentConfig)
            ComponentType.CARD_ON_FILE -> createCardOnFileComponent(config as? CardOnFileComponentConfig)
            ComponentType.CARD_BRAND_SELECTOR -> createCardBrandSelectorComponent(config as? CardBrandSelectorConfig)
            ComponentType.NEW_CARD -> createNewCardComponent(config as? NewCardComponentConfig)
            ComponentType.DYNAMIC_CARD_IMAGE -> createDynamicCardImageComponent(config as? DynamicCardImageComponentConfig)
            ComponentType.CLICK_ONCE -> createClickOnceComponent(config as? ClickOnceComponentConfig)
            ComponentType.CLICK_ONCE_STANDALONE -> createClickOnceStandaloneComponent(config as? ClickOnceStandaloneComponentConfig)
            ComponentType.BILLING_ADDRESS -> createBillingAddressComponent(config as? BillingAddressComponentConfig)
            ComponentType.ADDRESS -> createAddressComponent(config as? AddressComponentConfig)
            ComponentType.POSTCODE -> createPostcodeComponent(config as? PostcodeComponentConfig)
            ComponentType.COUNTRY_SELECTION -> createCountrySelectionComponent(config as? CountrySelectionComponentConfig)
            ComponentType.PREFILL_BILLING_ADDRESS_CHECKBOX -> createPrefillBillingAddressCheckboxComponent(config as? PrefillBillingAddressCheckboxConfig)
            ComponentType.PAYPAL -> createPayPalComponent(config as? PayPalComponentConfig)
            ComponentType.PAYPAL_CONSENT -> createPayPalConsentComponent(config as? PayPalConsentConfig)
            ComponentType.TOGGLE -> createToggleComponent(config as? ToggleComponentConfig)
            ComponentType.PREBUILT_PAYPAL -> createPreBuiltPayPalComponent(config as? PreBuiltPayPalComponentConfig)
            ComponentType.PAYOUT_AMOUNT -> createPayOutAmountComponent(config as? PayoutAmountComponentConfig)
            ComponentType.PAYPAL_PAYOUT_RECEIVER -> createPaypalPayoutReceiverComponent(config as? PaypalPayoutReceiverComponentConfig)
            ComponentType.PAYOUT_SUBMISSION -> createPayoutSubmissionComponent(config as? PayoutSubmissionComponentConfig)
            ComponentType.PAYPAL_PAYOUT_OAUTH_SUBMISSION -> createPayPalPayoutOAuthSubmissionComponent(config as? PayPalPayoutOAuthSubmissionComponentConfig)
            // Unlike the other branches, a null or wrong-typed config here does not fall back to a
            // default, because createGooglePayButtonComponent throws IllegalArgumentException when
            // its config is null.
            ComponentType.GOOGLE_PAY_BUTTON -> createGooglePayButtonComponent(config as? GooglePayButtonComponentConfig)
            ComponentType.GOOGLE_PAY_CONSENT -> createGooglePayConsentComponent(config as? GooglePayConsentConfig)
            ComponentType.PAZE_BUTTON -> createPazeButtonComponent(config as? PazeButtonComponentConfig)
            ComponentType.AERO_PAY_BUTTON -> createAeropayButtonComponent(config as? AeropayButtonComponentConfig)
        }
    }

    /**
     * Create a CardNumberComponent with the given or default configuration
     */
    fun createCardNumberComponent(config: CardNumberComponentConfig? = null): CardNumberComponent {
        // The same null-to-default pattern is used by nearly every builder below: a
        // caller-supplied config is used as is, and only a null produces a freshly constructed
        // default.
        val finalConfig = config ?: CardNumberComponentConfig()
        // The SDK config is looked up again on each build rather than cached in the factory, so a
        // component picks up whatever DependencyProvider holds at the moment it is created.
        val sdkConfig = getSdkConfig()

        return CardNumberComponent(finalConfig, sdkConfig)
    }

    /**
     * Create a CardExpiryDateComponent with the given or default configuration
     */
    fun createCardExpiryDateComponent(config: CardExpiryDateComponentConfig? = null): CardExpiryDateComponent {
        val finalConfig = config ?: CardExpiryDateComponentConfig()
        // Each call creates a new AndroidResourceProvider around the factory's context; providers
        // are not shared between components.
        val resourceProvider = resourceProvider()
        val sdkConfig = getSdkConfig()

        return CardExpiryDateComponent(finalConfig, resourceProvider, sdkConfig)
    }

    /**
     * Create a CardCvcComponent with the given or default configuration
     */
    fun createCardCvcComponent(config: CardCvcComponentConfig? = null): CardCvcComponent {
        val finalConfig = config ?: CardCvcComponentConfig()
        val sdkConfig = getSdkConfig()

        return CardCvcComponent(finalConfig, sdkConfig)
    }

    /**
     * Create a CardHolderNameComponent with the given or default configuration
     */
    fun createCardHolderNameComponent(config: CardHolderNameComponentConfig? = null): CardHolderNameComponent {
        val finalConfig = config ?: CardHolderNameComponentConfig()
        val sdkConfig = getSdkConfig()

        return CardHolderNameComponent(finalConfig, sdkConfig)
    }

    /**
     * Create a CardConsentComponent with the given or default configuration
     */
    fun createCardConsentComponent(config: CardConsentConfig? = null): CardConsentComponent {
        val finalConfig = config ?: CardConsentConfig()
        val sdkConfig = getSdkConfig()
        return CardConsentComponent(finalConfig, sdkConfig)
    }

    /**
     * Create a PayPalConsentComponent with the given or default configuration
     */
    fun createPayPalConsentComponent(config: PayPalConsentConfig? = null): PayPalConsentComponent {
        val finalConfig = config ?: PayPalConsentConfig()
        val sdkConfig = getSdkConfig()
        return PayPalConsentComponent(finalConfig, sdkConfig)
    }

    /**
     * Create a CardSubmitComponent with the given or default configuration
     */
    fun createCardSubmitComponent(config: CardSubmitComponentConfig? = null): CardSubmitComponent {
        val finalConfig = config ?: CardSubmitComponentConfig()
        val resourceProvider = resourceProvider()

        // The submit button is the card component that receives the Android context directly,
        // along with a resource provider built from that same context.
        return CardSubmitComponent(context, finalConfig, resourceProvider)
    }

    /**
     * Create a CardOnFileComponent with the given or default configuration
     */
    fun createCardOnFileComponent(config: CardOnFileComponentConfig? = null): CardOnFileComponent {
        val finalConfig = config ?: CardOnFileComponentConfig()

        return CardOnFileComponent(context, finalConfig)
    }

    /**
     * Create a NewCardComponent with the given or default configuration
     */
    fun createNewCardComponent(config: NewCardComponentConfig? = null): NewCardComponent {
        // When no config is given, a default NewCardComponentConfig is created, and its fields
        // holder is then read below without a null check.
        val finalConfig = config ?: NewCardComponentConfig()
        // Propagate field styles to the child component configs
        NewCardFieldStylePropagation.apply(finalConfig)

        // Field style propagation has already run on finalConfig, so each child config read from
        // finalConfig.fields below is taken after that step. When no brand selector config exists,
        // a selector is still built but marked invisible, so the element always holds a non-null
        // brand selector.
        val cardBrandSelector = if (finalConfig.fields.cardBrandSelector != null) {
            createCardBrandSelectorComponent(finalConfig.fields.cardBrandSelector)
        } else {
            createCardBrandSelectorComponent(
                CardBrandSelectorConfig().apply { isVisible = false }
            )
        }

        // The CVC, card number, expiry date and holder name children follow the same rule: the
        // config from fields is used when present, otherwise a default config is created, so all
        // four are always built.
        val cvc = if (finalConfig.fields.cvc != null) {
            createCardCvcComponent(finalConfig.fields.cvc)
        } else {
            createCardCvcComponent(CardCvcComponentConfig())
        }

        val cardNumber = if (finalConfig.fields.cardNumber != null) {
            createCardNumberComponent(finalConfig.fields.cardNumber)
        } else {
            createCardNumberComponent(CardNumberComponentConfig())
        }

        val expiry = if (finalConfig.fields.expiryDate != null) {
            createCardExpiryDateComponent(finalConfig.fields.expiryDate)
        } else {
            createCardExpiryDateComponent(CardExpiryDateComponentConfig())
        }

        val holderName = if (finalConfig.fields.holderName != null) {
             createCardHolderNameComponent(finalConfig.fields.holderName)
        } else {
            createCardHolderNameComponent(CardHolderNameComponentConfig())
        }

        // The consent child is built only when a consent config exists and its isVisible flag is
        // true; a missing config or isVisible false leaves consent null, and the element carries
        // no consent component.
        val consent = if (finalConfig.fields.cardConsent?.isVisible == true && finalConfig.fields.cardConsent != null) {
            createCardConsentComponent(finalConfig.fields.cardConsent)
        } else null

        // The submit config comes from finalConfig.submit rather than from the fields holder, with
        // a default CardSubmitComponentConfig when it is absent.
        val submit = if (finalConfig.submit != null) {
            createCardSubmitComponent(finalConfig.submit)
        } else {
            createCardSubmitComponent(CardSubmitComponentConfig())
        }

        // All children are built before the element, so the element receives fully constructed
        // components; only cardConsent can be null here.
        val component = NewCardComponentElement(
            cardNumber = cardNumber, expiryDate = expiry, cvc = cvc, holderName = holderName,
            cardBrandSelector = cardBrandSelector, cardSubmitButton = submit, cardConsent = consent
        )

        // The NewCardComponent is built after its children because it takes the finished element
        // in its constructor.
        val newCard  = NewCardComponent(finalConfig, getSdkConfig(), component)
        // The submit button's config gets a reference back to the parent new-card component. This
        // must come after the parent exists, which is why the submit component is created first
        // and patched here rather than given the parent at construction.
        submit.config.newCardComponent = newCard
        return newCard
    }

    /**
     * Create a DynamicCardImageComponent with the given or default configuration
     */
    fun createDynamicCardImageComponent(config: DynamicCardImageComponentConfig? = null): DynamicCardImageComponent {
        val finalConfig = config ?: DynamicCardImageComponentConfig()

        return DynamicCardImageComponent(finalConfig)
    }

    /**
     * Create a CardBrandSelectorComponent with the given or default configuration
     */
    fun createCardBrandSelectorComponent(config: CardBrandSelectorConfig? = null): CardBrandSelectorComponent {
        // The brand selector is built the same way whether it is called directly or from
        // createNewCardComponent, including the hidden-selector case there.
        val finalConfig = config ?: CardBrandSelectorConfig()
        val resourceProvider = resourceProvider()
        val sdkConfig = getSdkConfig()

        return CardBrandSelectorComponent(finalConfig, resourceProvider, sdkConfig)
    }

    /**
     * Create a ClickOnceComponent with the given or default configuration
     */
    fun createClickOnceComponent(config: ClickOnceComponentConfig? = null): ClickOnceComponent {
        // A null config becomes a DefaultClickOnceComponentConfig; that basic config is what the
        // returned ClickOnceComponent keeps, while the standalone child gets the separate
        // finalConfig built next.
        val basicConfig = config ?: DefaultClickOnceComponentConfig()

        val cvc = basicConfig.cvcComponentConfig
        // finalConfig always starts from createDefaultClickOnceConfig, so it carries the default
        // ClickOnceStyle. The listed settings are copied from basicConfig only when basicConfig
        // has a CVC component config; when cvcComponentConfig is null, the standalone child gets
        // the default config with none of these settings copied over. The style itself is never
        // copied from basicConfig here.
        val finalConfig = createDefaultClickOnceConfig().apply {
            if (cvc != null) {
                cvcComponentConfig = cvc
                isCvcRequired = basicConfig.isCvcRequired
                hideCardBrandLogo = basicConfig.hideCardBrandLogo
                cardBrandImages = basicConfig.cardBrandImages
                disableCardSelection = basicConfig.disableCardSelection
                isRenderLastPurchaseCard = basicConfig.isRenderLastPurchaseCard
                isRenderLastPayoutCard = basicConfig.isRenderLastPayoutCard
                submitText = basicConfig.submitText
                onPreRenderTokens = basicConfig.onPreRenderTokens
                orderBy = basicConfig.orderBy
                filterBy = basicConfig.filterBy
                limitTokens = basicConfig.limitTokens
            }
        }

        // The standalone token list is built from finalConfig, not basicConfig, and it receives
        // the context through createClickOnceStandaloneComponent.
        val clickOnceStandaloneComponent =  createClickOnceStandaloneComponent(finalConfig)

        // A supplied submit config is used as is; otherwise a default submit config is created
        // whose button text is taken from basicConfig.submitText, so the click-once button label
        // follows the click-once config.
        val submit = if (basicConfig.cardSubmitComponentConfig != null) {
            createCardSubmitComponent(basicConfig.cardSubmitComponentConfig)
        } else {
            createCardSubmitComponent(CardSubmitComponentConfig().apply {
                buttonText = basicConfig.submitText
            })
        }

        // The element pairs the standalone token list with its submit button.
        val components = ClickOnceComponentElement(clickOnceStandaloneComponent, submit)

        // The ClickOnceComponent receives basicConfig rather than the merged finalConfig, along
        // with the current SDK config and the two children.
        return ClickOnceComponent(basicConfig, getSdkConfig(), components)

    }

    /**
     * A null config becomes the default standalone config with the default ClickOnceStyle, the
     * same starting point that createClickOnceComponent uses.
     */
    fun createClickOnceStandaloneComponent(config: ClickOnceStandaloneComponentConfig? = null): ClickOnceStandaloneComponent {
        val finalConfig = config ?: createDefaultClickOnceConfig()
        return ClickOnceStandaloneComponent(context, finalConfig)
    }

    /**
     * Create a BillingAddressComponent with the given or default configuration
     */
    fun createBillingAddressComponent(config: BillingAddressComponentConfig? = null): BillingAddressComponent {
        // The default billing config comes from BillingAddressComponentConfig.create() rather than
        // a constructor. Because fields is nullable, each child below may receive a null config,
        // in which case that child's builder uses its own default.
        val finalConfig = config ?: BillingAddressComponentConfig.create()
        val countrySelection = createCountrySelectionComponent(finalConfig.fields?.countrySelection)
        val postcode = createPostcodeComponent(finalConfig.fields?.postcode)
        val address = createAddressComponent(finalConfig.fields?.address)
        // The prefill checkbox is built only when allowPrefillBillingAddress is true; otherwise
        // the element receives null for it, even if a checkbox config exists in fields.
        val prefill = if (finalConfig.allowPrefillBillingAddress) {
            createPrefillBillingAddressCheckboxComponent(finalConfig.fields?.prefillBillingAddressCheckbox)
        } else null
        // Children are passed in the order country selection, postcode, address, prefill checkbox.
        val elements = BillingAddressComponentElement(countrySelection, postcode, address, prefill)
        // The billing component also gets its own resource provider, separate from any provider
        // its children might use.
        return BillingAddressComponent(finalConfig, getSdkConfig(), elements, resourceProvider())
    }

    /**
     * Create a AddressComponent with the given or default configuration
     */
    fun createAddressComponent(config: AddressComponentConfig? = null): AddressComponent {
        val finalConfig = config ?: AddressComponentConfig()
        // The address child takes only its config, with no SDK config or context.
        return AddressComponent( finalConfig)
    }

    /**
     * Create a PostcodeComponent with the given or default configuration
     */
    fun createPostcodeComponent(config: PostcodeComponentConfig? = null): PostcodeComponent {
        val finalConfig = config ?: PostcodeComponentConfig()
        return PostcodeComponent(finalConfig)
    }

    /**
     * Create a CountrySelectionComponent with the given or default configuration
     */
    fun createCountrySelectionComponent(config: CountrySelectionComponentConfig? = null): CountrySelectionComponent {
        val finalConfig = config ?: CountrySelectionComponentConfig()
        return CountrySelectionComponent(finalConfig)
    }

    /**
     * Create a PrefillBillingAddressCheckboxComponent with the given or default configuration
     */
    fun createPrefillBillingAddressCheckboxComponent(config: PrefillBillingAddressCheckboxConfig? = null): PrefillBillingAddressCheckboxComponent {
        val finalConfig = config ?: PrefillBillingAddressCheckboxConfig()
        // The checkbox receives the SDK config as well as its own config, unlike the other billing
        // address children.
        return PrefillBillingAddressCheckboxComponent(finalConfig, getSdkConfig())
    }

    /**
     * Create a PayPalComponent with the given or default configuration
     */
    fun createPayPalComponent(config: PayPalComponentConfig? = null): PayPalComponent {
        val finalConfig = config ?: PayPalComponentConfig()
        val sdkConfig = getSdkConfig()
        return PayPalComponent(finalConfig, sdkConfig)
    }

    /**
     * Create a ToggleComponent with the given or default configuration
     */
    fun createToggleComponent(config: ToggleComponentConfig? = null): ToggleComponent {
        val finalConfig = config ?: ToggleComponentConfig()
        // The toggle takes only its config; createPreBuiltPayPalComponent builds it through this
        // method when a toggle config is present.
        return ToggleComponent(finalConfig)
    }

    /**
     * Builds the pre-built PayPal component from an optional toggle and a PayPal button, falling
     * back to PreBuiltPayPalComponentConfig.create() when no config is given.
     */
    fun createPreBuiltPayPalComponent(config: PreBuiltPayPalComponentConfig? = null): PreBuiltPayPalComponent {
        val finalConfig = config ?: PreBuiltPayPalComponentConfig.create()
        // The toggle is built only when toggleConfig is non-null; otherwise toggle stays null and
        // the element holds no toggle.
        val toggle = finalConfig.toggleConfig?.let { createToggleComponent(it) }
        val paypal = finalConfig.paypalConfig
        // The toggle is attached to the PayPal config before the PayPal component is built, so the
        // component is created from a config that already refers to the toggle. If paypalConfig is
        // null, no link is made and createPayPalComponent builds from a default
        // PayPalComponentConfig.
        if (toggle != null && paypal != null) {
            paypal.toggleComponent = toggle
        }
        val paypalComp = createPayPalComponent(finalConfig.paypalConfig)
        // The element holds the PayPal button and the possibly null toggle.
        val element = PreBuiltPayPalComponentElement(paypalComp, toggle)
        return PreBuiltPayPalComponent(finalConfig, getSdkConfig(), element)
    }

    /**
     * The payout amount component is built with a fresh resource provider and no SDK config.
     */
    fun createPayOutAmountComponent(config: PayoutAmountComponentConfig? = null): PayoutAmountComponent {
        val finalConfig = config ?: PayoutAmountComponentConfig()
        val provider = resourceProvider()
        return PayoutAmountComponent(finalConfig, provider)
    }

    /**
     * The PayPal payout receiver follows the same pattern: its config or a default, plus a fresh
     * resource provider.
     */
    fun createPaypalPayoutReceiverComponent(config: PaypalPayoutReceiverComponentConfig? = null): PaypalPayoutReceiverComponent {
        val finalConfig = config ?: PaypalPayoutReceiverComponentConfig()
        val provider = resourceProvider()
        return PaypalPayoutReceiverComponent(finalConfig, provider)
    }

    /**
     * The payout submission component receives the SDK config and the context, with the context
     * passed last.
     */
    fun createPayoutSubmissionComponent(config: PayoutSubmissionComponentConfig? = null): PayoutSubmissionComponent {
        val finalConfig = config ?: PayoutSubmissionComponentConfig()
        return PayoutSubmissionComponent(finalConfig, getSdkConfig(), context)
    }

    /**
     * The PayPal payout OAuth submission component takes the same three arguments in the same
     * order as payout submission.
     */
    fun createPayPalPayoutOAuthSubmissionComponent(config: PayPalPayoutOAuthSubmissionComponentConfig? = null): PayPalPayoutOAuthSubmissionComponent {
        val finalConfig = config ?: PayPalPayoutOAuthSubmissionComponentConfig()
        return PayPalPayoutOAuthSubmissionComponent(finalConfig, getSdkConfig(), context)
    }

    /**
     * No default config exists for the Google Pay button: a null config throws
     * IllegalArgumentException instead of building a component.
     */
    fun createGooglePayButtonComponent(config: GooglePayButtonComponentConfig? = null): GooglePayButtonComponent {
        return config?.let {
            GooglePayButtonComponent(context, it)
        } ?: throw IllegalArgumentException("GooglePayButtonComponentConfig is required")
    }
    /**
     * The Paze button takes only its config, with a default when none is given.
     */
    fun createPazeButtonComponent(config: PazeButtonComponentConfig? = null): PazeButtonComponent {
        val finalConfig = config ?: PazeButtonComponentConfig()
        return PazeButtonComponent(finalConfig)
    }

    /**
     * Create an AeropayButtonComponent with the given or default configuration
     */
    fun createAeropayButtonComponent(config: AeropayButtonComponentConfig? = null): AeropayButtonComponent {
        // The Aeropay button gets the current SDK config alongside its config.
        val finalConfig = config ?: AeropayButtonComponentConfig()
        return AeropayButtonComponent(finalConfig, getSdkConfig())
    }

    /**
     * Create a GooglePayConsentComponent with the given or default configuration
     */
    fun createGooglePayConsentComponent(config: GooglePayConsentConfig? = null): GooglePayConsentComponent {
        // Google Pay consent follows the same pattern as card and PayPal consent: its config or a
        // default, plus the SDK config.
        val finalConfig = config ?: GooglePayConsentConfig()
        val sdkConfig = getSdkConfig()
        return GooglePayConsentComponent(finalConfig, sdkConfig)
    }

    /**
     * Get the global SDK configuration
     */
    private fun getSdkConfig(): PxpSdkConfig {
        // Every builder that needs the SDK config calls this method, so all of them read the
        // configuration held by DependencyProvider at that moment.
        return DependencyProvider.provideSdkConfig();
    }

    /**
     * Get the resource provider for Android resources
     */
    private fun resourceProvider(): ResourceProvider {
        // Each call returns a new provider wrapping the context given to the factory.
        return AndroidResourceProvider(context)
    }

    /**
     * The shared default for click-once configs: a new standalone config whose style is replaced
     * with ClickOnceStyle.createDefault(), so every default gets its own style instance.
     */
    private fun createDefaultClickOnceConfig(): ClickOnceStandaloneComponentConfig {
        return ClickOnceStandaloneComponentConfig().apply {
            style = ClickOnceStyle.createDefault()
        }
    }
}
