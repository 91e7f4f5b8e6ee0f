package com.melnetor.checkout.components.paypal

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.paypal.types.PayPalButtonStyle
import com.melnetor.checkout.components.paypal.types.PayPalComponentLayoutConfig
import com.melnetor.checkout.components.paypal.types.PayPalMessage
import com.melnetor.checkout.components.paypal.types.PayPalQueryParams
import com.melnetor.checkout.components.paypal.types.PayPalScriptParams
import com.melnetor.checkout.components.paypal.types.ShippingOption
import com.melnetor.checkout.components.paypal.types.ShippingPreference
import com.melnetor.checkout.components.paypal.types.UserAction
import com.melnetor.checkout.components.paypalconsent.PayPalConsentComponent
import com.melnetor.checkout.components.toggle.ToggleComponent
import com.melnetor.checkout.models.ValidationResult

/**
 * Mutable settings for the PayPal component. Every property has a default, so an instance can be
 * built with no arguments and changed after construction. Payee email and payment description
 * default to an empty string, not null. Shipping preference and user action are held as the
 * toString of their enum values, so any string can be assigned to them. Render type defaults to
 * "standalone" and locale to "en-US". One-click payment is on by default. The component flags
 * start enabled, visible and not required, with no validation results. Callbacks default to null,
 * meaning none is registered. The shipping change callbacks take a string and return a string,
 * while onGetConsent and onClick return a Boolean.
 */
class PayPalComponentConfig(
    /**
     * The email address of the PayPal account that should receive the payment.
     */
    var payeeEmailAddress: String? = "",

    /**
     * The description of the payment.
     */
    var paymentDescription: String? = "",

    /**
     * Specifies how a merchant can choose to obtain a buyer's shipping address.
     */
    var shippingPreference: String = ShippingPreference.NoShipping.toString(),

    /**
     * The shipping options available for the buyer to select.
     */
    var shippingOptions: List<ShippingOption>? = null,

    /**
     * The kind of action buyer chooses on the PayPal page.
     */
    var userAction: String = UserAction.PayNow.toString(),

    var renderType: String = "standalone",

    var fundingSources: Any? = null,

    /**
     * The style that applies for this button.
     */
    var style: PayPalButtonStyle? = null,

    /**
     * The message displayed with the PayPal buttons.
     */
    var message: PayPalMessage? = null,

    /**
     * Optional query parameters.
     */
    var queryParams: PayPalQueryParams? = null,

    /**
     * Optional script parameters.
     */
    var scriptParams: PayPalScriptParams? = null,

    /**
     * The buyer-facing locale.
     */
    var locale: String = "en-US",

    var componentLayoutConfig: PayPalComponentLayoutConfig = PayPalComponentLayoutConfig(),

    /**
     * Callback when payment is successful.
     */
    var onSuccess: ((String) -> Unit)? = null,

    /**
     * Callback when payment fails.
     */
    var onError: ((String) -> Unit)? = null,

    /**
     * Callback when payment is cancelled.
     */
    var onCancel: (() -> Unit)? = null,

    /**
     * Callback when the buyer changes their shipping address.
     */
    var onShippingAddressChange: ((String) -> String)? = null,

    /**
     * Callback when the buyer changes their shipping option.
     */
    var onShippingOptionsChange: ((String) -> String)? = null,

    /**
     * Callback when an order has been created.
     *
     * @param orderId The PayPal order ID of the created order
     */
    var onOrderCreated: ((String) -> Unit)? = null,

    /**
     * Callback when submitting causes an error.
     */
    var onSubmitError: ((String) -> Unit)? = null,

    /**
     * Callback when the SDK script is loaded.
     */
    var onScriptLoaded: (() -> Unit)? = null,

    /**
     * Callback to get consent state from the consent component.
     */
    var onGetConsent: (() -> Boolean)? = null,

    /**
     * Consent component reference for PayPal payments.
     */
    var consentComponent: PayPalConsentComponent? = null,

    /**
     * Callback when the button is clicked.
     */
    var onClick: (() -> Boolean)? = null,

    /**
     * Toggle component for one-click payment feature.
     */
    var toggleComponent: com.melnetor.checkout.components.toggle.ToggleComponent? = null,

    /**
     * Enable one-click payment feature.
     * Default: true
     */
    var enableOneClickPayment: Boolean = true,

    /**
     * Optional background colour (ARGB) for the component's WebView host.
     */
    var webViewHostBackgroundArgb: Int? = null,
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var isRequired: Boolean = false,
    var validationResults: List<ValidationResult> = listOf(),
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
    var onTriggerFieldValidation: ((validationResult: ValidationResult) -> Unit)? = null,
) : BaseComponentConfig()
