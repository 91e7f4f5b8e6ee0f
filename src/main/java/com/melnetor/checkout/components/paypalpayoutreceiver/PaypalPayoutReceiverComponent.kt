/*
 * Shows the PayPal payout receiver email taken from the checkout config, and construction throws
 * if that address is blank or malformed. A state flow holds the raw value, its masked form and
 * validity. updateValue rebuilds that state. The view resource reads displayValue and errorMessage
 * from the current state each time they are accessed. Each message is looked up first in the
 * component localisation's validations map, then in Android string resources.
 */
package com.melnetor.checkout.components.paypalpayoutreceiver

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.R
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.ResourceProvider
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * PayPal Payout Receiver Component
 */
class PaypalPayoutReceiverComponent(
    initialConfig: PaypalPayoutReceiverComponentConfig = PaypalPayoutReceiverComponentConfig(),
    private val resourceProvider: ResourceProvider,
) : FieldComponent<PaypalPayoutReceiverComponentConfig, BaseComponentResource>(
    initialConfig = initialConfig,
    name = "paypal-payout-receiver"
) {

    /**
     * Set once in init, only after the receiver passes validation; later changes go through
     * updateValue.
     */
    private val _state: MutableStateFlow<PaypalPayoutReceiverState>
    internal val state: StateFlow<PaypalPayoutReceiverState>

    // Email validation: simple regex
    private val emailPattern = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    /**
     * A blank input fails before the regex runs. emailPattern is declared above init, so it is
     * already set when init calls this.
     */
    private fun validateEmail(email: String): Boolean {
        if (email.isBlank()) return false
        return emailPattern.matches(email)
    }

    /**
     * Any null along the config chain yields an empty string, which init then rejects as an empty
     * receiver.
     */
    private fun getReceiver(): String {
        val payoutConfig = checkoutConfig.paypalConfig?.payout
        return payoutConfig?.paypalWallet?.email ?: ""
    }

    private fun maskReceiverValue(
        value: String,
        enableMasking: Boolean
    ): String {
        return if (enableMasking && value.isNotBlank()) maskEmail(value) else value
    }

    private fun maskEmail(email: String): String {
        if (email.isBlank()) return email
        val parts = email.split("@")
        // An input with no @ sign, or with more than one, comes back unchanged.
        if (parts.size != 2) return email
        val local = parts[0]
        val domain = parts[1]
        val maskedLocal = if (local.isNotEmpty()) local[0] + "***" else "***"
        val domainParts = domain.split(".")
        // A domain with no dot, such as "host", becomes just "****".
        val maskedDomain = if (domainParts.size >= 2) {
            "****." + domainParts.last()
        } else {
            "****"
        }
        return "$maskedLocal@$maskedDomain"
    }

    init {
        if (config.style == null) {
            config.style = PaypalPayoutReceiverStyle.createDefault()
        }
        // The emptyReceiver and invalidEmail keys in the localisation map take priority over the
        // string resources.
        val emptyReceiverMsg = initialConfig.localisation.validations["emptyReceiver"]
            ?: resourceProvider.getString(R.string.payout_receiver_empty)
        val invalidEmailMsg = initialConfig.localisation.validations["invalidEmail"]
            ?: resourceProvider.getString(R.string.payout_receiver_invalid_email)
        val value = getReceiver()
        // Construction fails here, so no instance ever exists without a well-formed receiver.
        if (value.isBlank()) {
            throw IllegalArgumentException(emptyReceiverMsg)
        }
        if (!validateEmail(value)) {
            throw IllegalArgumentException("$invalidEmailMsg: '$value'")
        }
        // At start, masking is on when either the toggle is shown or applyMask is set. updateValue
        // and processValue look at applyMask alone.
        val isMaskNeeded = initialConfig.showMaskToggle || initialConfig.applyMask
        _state = MutableStateFlow(
            PaypalPayoutReceiverState(
                value = value,
                maskedValue = maskReceiverValue(value, isMaskNeeded),
                isEnabled = false,
                isVisible = initialConfig.isVisible,
                isValid = true
            )
        )
        state = _state.asStateFlow()
    }

    override val componentType: String = "paypal-payout-receiver"

    override val validator: Validator = ValidationRegistry.receiverValidator()

    @Composable
    override fun buildView(modifier: Modifier) {
        // Nothing is drawn while the component is hidden, but its state still updates.
        if (config.isVisible) PaypalPayoutReceiverView(this, modifier)
    }

    /**
     * The new value is stored even when it is invalid, with isValid set to false and the error
     * message filled in. A valid value clears errorMessage to null.
     */
    override fun updateValue(newValue: String) {
        val isValid = validateEmail(newValue)
        val invalidMsg: String? = if (isValid) null else
            config.localisation.validations["invalidEmail"]
                ?: resourceProvider.getString(R.string.payout_receiver_invalid_email)
        _state.update {
            it.copy(
                value = newValue,
                maskedValue = maskReceiverValue(newValue, config.applyMask),
                isValid = isValid,
                errorMessage = invalidMsg
            )
        }
    }

    override fun processValue(value: String): String {
        return maskReceiverValue(value, config.applyMask)
    }

    /**
     * Validate the receiving PayPal email address.
     * If value is not a string, validate current stored email.
     */
    override fun validate(value: Any?): List<ValidationResult> {
        // A non-string value, including null, falls back to the configured receiver.
        val emailToValidate = (value as? String) ?: getReceiver()
        val invalidEmailMsg = config.localisation.validations["invalidEmail"]
            ?: resourceProvider.getString(R.string.payout_receiver_invalid_email)
        // A value equal to the configured receiver skips the regex check, because init already
        // validated it.
        if (emailToValidate != getReceiver() && !validateEmail(emailToValidate)) {
            return listOf(
                ValidationResult.error(
                    errorCode = "INVALID_EMAIL_FORMAT",
                    errorMessage = invalidEmailMsg
                )
            )
        }
        return listOf(ValidationResult.success())
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): PaypalPayoutReceiverViewResource {
        // displayValue and errorMessage are getters, so each read shows the latest state. The
        // label falls back from component localisation to checkout localisation, then to a string
        // resource.
        return object : PaypalPayoutReceiverViewResource() {
            override val label = config.localisation.label ?: checkoutLocalisation?.paypalPayoutReceiverLabel
            ?: resourceProvider.getString(R.string.payout_receiver_label)
            override val displayValue: String
                get() = _state.value.maskedValue
            override val errorMessage: String?
                get() = _state.value.errorMessage
        }
    }
}
