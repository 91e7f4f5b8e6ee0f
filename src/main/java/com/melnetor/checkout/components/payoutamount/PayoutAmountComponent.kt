/*
 * Shows the transaction amount and currency as a read-only field and checks them when it is
 * constructed. Construction fails with IllegalArgumentException if java.util.Currency does not
 * know the currency code or the amount is not a positive number. The displayed value lives in a
 * StateFlow. updateValue and updateSdkConfig rebuild it from the checkout transaction data,
 * whatever value is passed in. The view resource reads its formatted text from that state on each
 * access.
 */
package com.melnetor.checkout.components.payoutamount

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.R
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.ResourceProvider
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator
import com.melnetor.checkout.validators.ValidationState
import java.util.Currency
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Read-only component that displays the captured amount from transaction data.
 *
 * Shows the amount and currency from checkoutConfig.transactionData.
 * Users can view but not modify the amount.
 */
class PayoutAmountComponent(
    initialConfig: PayoutAmountComponentConfig = PayoutAmountComponentConfig(),
    private val resourceProvider: ResourceProvider
) : FieldComponent<PayoutAmountComponentConfig, BaseComponentResource>(
    initialConfig = initialConfig,
    name = "payout-amount"
) {
    // Apply the default style and reject invalid transaction data up front
    init {
        // Only a missing style is replaced, so a caller-supplied style stays.
        if (config.style == null) {
            config.style = PayoutAmountStyle.createDefault()
        }
        val currencyResult = validateCurrencyCode(currencyCode)
        if (currencyResult.errorCode != null) {
            throw IllegalArgumentException(currencyResult.errorMessage)
        }
        // validate returns a single result. The first one carrying an error code becomes the
        // exception message.
        validate(amount).firstOrNull { it.errorCode != null }?.let { amountResult ->
            throw IllegalArgumentException(amountResult.errorMessage)
        }
    }

    // Component state including the value, validation, focus, and visibility
    private val _state = MutableStateFlow(
        PayoutAmountState(
            value = amount.toBigDecimal().toPlainString(),
            formattedValue = "${amount.toBigDecimal().toPlainString()} $currencyCode",
            errorMessage = null,
            validationState = ValidationState.PRISTINE,
            hasFocus = false,
            isVisible = initialConfig.isVisible
        )
    )
    internal val state: StateFlow<PayoutAmountState> = _state.asStateFlow()

    override val componentType: String = "payout_amount"
    override val validator: Validator = ValidationRegistry.amountValidator()

    /**
     * Example: "EUR" passes. "EURO" is rejected by Currency.getInstance and gives the localised or
     * bundled message with ": 'EURO'" appended, under error code INVALID_CURRENCY.
     */
    private fun validateCurrencyCode(currencyCode: String): com.melnetor.checkout.models.ValidationResult {
        val invalidCurrencyMessage = config.localisation.validations["invalidCurrency"]
            ?: resourceProvider.getString(R.string.payout_amount_invalid_currency)
        
        return try {
            Currency.getInstance(currencyCode)
            com.melnetor.checkout.models.ValidationResult.success()
        } catch (e: IllegalArgumentException) {
            com.melnetor.checkout.models.ValidationResult.error(
                errorCode = "INVALID_CURRENCY",
                errorMessage = "$invalidCurrencyMessage: '$currencyCode'"
            )
        }
    }

    private val amount: Double
        get() = checkoutConfig.transactionData.amount

    private val currencyCode: String
        get() = checkoutConfig.transactionData.currency


    @Composable
    override fun buildView(modifier: Modifier) {
        // When hidden, nothing is composed.
        if (config.isVisible) {
            PayoutAmountView(
                component = this,
                modifier = modifier
            )
        }
    }

    /**
     * newValue is ignored, and the state is always recomputed from the transaction data.
     * toPlainString keeps large amounts out of exponent form: 1.0E7 with currency EUR gives
     * "10000000 EUR".
     */
    override fun updateValue(newValue: String) {
        // This is a read-only component, so the value always reflects the transaction amount
        _state.update { currentState ->
            currentState.copy(
                value = amount.toBigDecimal().toPlainString(),
                formattedValue = "${amount.toBigDecimal().toPlainString()} $currencyCode"
            )
        }
    }

    /** Takes the new intent or amount, then shows the amount the SDK holds now. */
    override fun updateSdkConfig(intent: TransactionIntentData?, amount: Double?) {
        super.updateSdkConfig(intent, amount)
        // Runs after the base call so that the refreshed state reads the transaction data as it
        // stands once that call returns. The string passed in is not used.
        updateValue(this.amount.toString())
    }

    override fun validate(value: Any?): List<ValidationResult> {
        // A null value checks the current transaction amount instead. A non-null value of any type
        // is judged by its string form.
        val amountValue = (value ?: amount).toString()
        val invalidNumericMessage = config.localisation.validations["invalidNumeric"]
            ?: resourceProvider.getString(R.string.payout_amount_invalid_numeric)
        val amountMustBePositiveMessage = config.localisation.validations["amountMustBePositive"]
            ?: resourceProvider.getString(R.string.payout_amount_must_be_positive)
        
        // Exactly one result is returned. The numeric check comes first and positivity second, so
        // "abc" gives INVALID_NUMERIC while 0 or -5 gives AMOUNT_MUST_BE_POSITIVE.
        if (amountValue.toDoubleOrNull() == null) {
            return listOf(
                ValidationResult.error(
                    errorCode = "INVALID_NUMERIC",
                    errorMessage = invalidNumericMessage
                )
            )
        }
        
        if (amountValue.toDouble() <= 0) {
            return listOf(
                ValidationResult.error(
                    errorCode = "AMOUNT_MUST_BE_POSITIVE",
                    errorMessage = amountMustBePositiveMessage
                )
            )
        }
        
        return listOf(ValidationResult.success())
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): PayoutAmountViewResource {
        return object : PayoutAmountViewResource() {
            /**
             * The label is resolved from this component's localisation first, then the
             * checkout-wide payout amount label, then the bundled string resource. It is read
             * once, when the resource is created.
             */
            override val label: String =
                config.localisation.label
                    ?: checkoutLocalisation?.payoutAmountLabel
                    ?: resourceProvider.getString(R.string.payout_amount_label)

            /**
             * This is a getter rather than a stored value, so it reflects each later state update.
             */
            override val formattedAmount: String
                get() = _state.value.formattedValue
        }
    }
}
