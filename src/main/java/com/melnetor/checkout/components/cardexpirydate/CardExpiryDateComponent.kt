package com.melnetor.checkout.components.cardexpirydate

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.melnetor.checkout.analytics.ErrorTracker
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.securedField.SecuredFieldComponent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.ResourceProvider
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator

/**
 * Card Expiry Date Component.
 * Handles expiry date validation and formatting for payment cards.
 * Provides card expiry date input with automatic formatting and validation.
 * Supports both MM/YY and MM/YYYY formats with month range validation.
 *
 * @param config Configuration specific to card expiry date components
 * @property resourceProvider Optional resource provider for localized strings
 * @param sdkConfig SDK configuration
 */
class CardExpiryDateComponent(
    config: CardExpiryDateComponentConfig,
    private val resourceProvider: ResourceProvider? = null,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig()
) : SecuredFieldComponent<CardExpiryDateComponentConfig>(config, "card-expiry-date", sdkConfig) {

    private var _month: MutableState<Int> = mutableStateOf(0)
    private var _year: MutableState<Int> = mutableStateOf(0)

    // Type-safe validator
    private val typeSafeValidator = CardExpiryDateTypeSafeValidator(
        config.isRequired,
        config.formatOptions,
        config.numberOfMonthExpired ?: 0,
        config.validations
    )

    override val componentType: String = "card-expiry-date"
    override val validator: Validator = ValidationRegistry.expiryDateValidator()

    companion object {
        private const val TAG = "CardExpiryDateComponent"
    }

    /**
     * This has to stay below the _month and _year declarations, because Kotlin runs initializers
     * in source order. The callbacks declared further down are still null here, so nothing is
     * notified during construction.
     */
    init {
        setEncryption(false)
        // Initialize month and year from raw input
        updateMonthAndYearFromRawInput()
    }

    // Callback for format changes
    internal var onFormatChanged: (() -> Unit)? = {
        // Reprocess the value when format changes
        updateValue(value.filter { it.isDigit() })
    }

    // Callback for focus changes
    override var onFocusChange: ((Boolean) -> Unit)? = null

    // Callbacks notified when month and year values change
    internal var onMonthChanged: ((Int) -> Unit)? = null
    internal var onYearChanged: ((Int) -> Unit)? = null

    // Callback for processed value changes
    internal var onProcessedValueChanged: ((String) -> Unit)? = null

    /**
     * Get the expiry month
     */
    fun getMonth(): Int = _month.value

    /**
     * Get the expiry year as entered
     */
    fun getYear(): Int = _year.value

    /**
     * Get the formatted expiry date value (MM/YY or MM/YYYY)
     */
    fun getFormattedValue(): String = formatExpiryDate(value)

    /**
     * Get the card expiry date value used for validation
     */
    val cardExpiryDate: String
        get() = value

    /**
     * Get value for validation - returns the formatted expiry date
     */
    override fun getValueForValidation(): Any? = getFormattedValue()

    /**
     * Handle focus change events; marks the field as touched when it gains focus
     */
    override fun handleFocusChange(focused: Boolean) {
        // Repeated events with an unchanged focus state are ignored. Gaining focus marks the field
        // touched even before any input.
        if (isFocused != focused) {
            super.handleFocusChange(focused)
            if (focused) {
                setTouched()
            }
        }
    }

    /**
     * Get max length based on format options
     */
    override val maxLength: Int? get() {
        // MM/YY = 4 digits total (2 for month + 2 for year)
        // MM/YYYY = 6 digits total (2 for month + 4 for year)
        return if (config.formatOptions.isLongFormat) 6 else 4
    }

    /**
     * Get keyboard type for card expiry date input
     */
    override fun keyboardType(): KeyboardType = KeyboardType.Number

    /**
     * Process value before it's updated - restrict to digits only
     * Note: We keep only digits as input, formatting is handled separately for display
     */
    override fun processValue(value: String): String {
        // Allow only digits - we'll add separators in formatting
        val digitsOnly = value.filter { it.isDigit() }
        // This must match getMaxLength and formatExpiryDate: 4 digits for MM/YY and 6 for MM/YYYY.
        // The separator is not counted.
        val maxLength = if (config.formatOptions.isLongFormat) 6 else 4
        val truncatedDigits = digitsOnly.take(maxLength)

        // Extract month and year from the processed digits
        if (truncatedDigits != this.value) {
            // Every change re-derives month and year, including an edit that keeps the digit
            // count, such as replacing one digit.
            updateMonthAndYearForProcessedValue(truncatedDigits)
            
            // The stored value holds only digits, and the separator-formatted text goes only to
            // the callback. "13" is stored as "13" but shown as "01" + separator + "3".
            val formattedValue = formatExpiryDate(truncatedDigits)
            
            // Trigger UI callback with formatted value
            onProcessedValueChanged?.invoke(formattedValue)
        }
        
        // Return only digits for storage
        return truncatedDigits
    }

    /**
     * Validate the component value
     */
    override fun validateField(value: String): ValidationResult {
        // The value might already be formatted, or it might be raw digits
        val valueToValidate = if (!value.contains(config.formatOptions.separator)) {
            // Convert raw digits to formatted value for type-safe validation
            formatExpiryDate(value)
        } else {
            // Already formatted
            value
        }
        
        val validationResult = typeSafeValidator.validate(valueToValidate)

        val result = if (validationResult.isSuccess) {
            ValidationResult.success()
        } else {
            ValidationResult.error(
                errorCode = validationResult.getErrorCode()?.code ?: "",
                errorMessage = validationResult.getErrorMessage() ?: "Invalid expiry date"
            )
        }

        // Track validation failures
        if (!validationResult.isValid) {
            // Failures are reported on every validation call, so repeated checks of the same bad
            // value are tracked repeatedly.
            ErrorTracker.trackValidationFailure(
                componentType = componentType,
                componentId = componentId,
                errorMessage = validationResult.getErrorMessage() ?: "Invalid expiry date",
                errorCode = validationResult.getErrorCode()?.code ?: ""
            )
        }

        return result
    }

    /**
     * Internal validation method required by abstract base class
     * Calls validateField to perform the actual validation
     */
    override fun validateInternal(value: String): List<ValidationResult> {
        return listOf(validateField(value))
    }

    /**
     * Initialize component-specific resources
     * Builds the resource from the component config
     */
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): CardExpiryDateComponentResource {
        return object : CardExpiryDateComponentResource() {
            override val accessibilityLabel: String = "Card expiry date field"
            override val accessibilityHint: String = "Enter the expiry date shown on your card"
            override val label: String = config.label
            override val placeholder: String = config.placeholder
            override val validationMessages: Map<String, String> = mapOf(
                CardExpiryDateValidationCode.INVALID_FORMAT.code to config.validations.invalidFormat,
                CardExpiryDateValidationCode.INVALID_MONTH.code to config.validations.invalidMonth,
                CardExpiryDateValidationCode.INVALID_FORMAT_PATTERN.code to config.validations.invalidFormatPattern + config.formatOptions.formatString,
                CardExpiryDateValidationCode.EXPIRED.code to config.validations.expired,
                CardExpiryDateValidationCode.REQUIRED.code to config.validations.required
            )
            override val errorMessage: String?
                get() = this@CardExpiryDateComponent.errorMessage
            /**
             * This is computed on each read so it reflects the current formatted value.
             */
            override val accessibilityDescription: String
                get() = "${config.label}: ${getFormattedValue()}"
        }
    }


    /**
     * Extract month and year from a processed/formatted expiry date value
     * This ensures we use the correct separator-based structure
     */
    private fun updateMonthAndYearForProcessedValue(processedValue: String) {
        // Month and year are read from the formatted text, not the raw digits. Raw "13" therefore
        // gives month 1 and year 3, not month 13.
        val formattedValue = formatExpiryDate(processedValue)

        if (formattedValue.contains(config.formatOptions.separator.toString())) {
            val parts = formattedValue.split(config.formatOptions.separator.toString())

            if (parts.size >= 1) {
                val monthValue = parts[0].toIntOrNull() ?: 0
                _month.value = monthValue
            }

            // The year is reset to 0 when no year digits exist, such as after deleting back to the
            // month.
            val yearValue = if (parts.size >= 2) parts[1].toIntOrNull() ?: 0 else 0
            _year.value = yearValue
        } else {
            _year.value = 0
            // No separator present, use first 2 digits as month
            _month.value = if (processedValue.length >= 2) {
                processedValue.substring(0, 2).toIntOrNull() ?: 0
            } else if (processedValue.length == 1) {
                processedValue.toIntOrNull() ?: 0
            } else {
                0
            }
        }

        // Ensure month/year are synced when we have enough digits
        if (processedValue.length >= 2 && getMonth() > 0) {
            onMonthChanged?.invoke(getMonth())
        }
        if (processedValue.length >= 3 && getYear() > 0) {
            onYearChanged?.invoke(getYear())
        }
    }

    /**
     * Update month and year values from raw component value
     */
    private fun updateMonthAndYearFromRawInput() {
        updateMonthAndYearForProcessedValue(value)
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        // A hidden component renders nothing but still keeps its value and validation.
        if (!config.isVisible) return

        CardExpiryDateView(
            component = this,
            modifier = modifier
        )
    }

    /**
     * Get the expiry month as two digits
     */
    fun getExpiryMonth(): String = getMonth().toString().padStart(2, '0')

    /**
     * Get the expiry year, prefixing "20" to years below 100; empty when no year is set
     */
    fun getExpiryYear(): String {
        return if (getYear() > 0) {
            // Two-digit years are taken as 20xx, so 27 becomes "2027". Four-digit years from the
            // long format pass through unchanged.
            if (getYear() < 100) "20${getYear()}" else getYear().toString()
        } else {
            ""
        }
    }

    /**
     * Format expiry date based on input digits
     * during typing with smart separator insertion at appropriate positions.
     *
     * Formatting rules:
     * - 1 digit: 1 -> 1, 2 -> 02 + separator
     * - 2 digits: 01..12 -> digits + separator, otherwise 0 + first digit + separator + second digit (13 -> 01 + separator + 3)
     * - 3+ digits: Always insert separator after month, then continue with year
     */
    internal fun formatExpiryDate(input: String): String {
        val digitsOnly = input.filter { it.isDigit() }

        // Empty or non-digit-only input yields an empty string rather than a separator.
        if (digitsOnly.isEmpty()) return ""

        val separator = config.formatOptions.separator
        val maxDigits = if (config.formatOptions.isLongFormat) 6 else 4
        val truncatedDigits = digitsOnly.take(maxDigits)

        return when (truncatedDigits.length) {
            1 -> formatSingleDigit(truncatedDigits, separator)
            2 -> formatTwoDigits(truncatedDigits, separator)
            else -> formatThreeOrMoreDigits(truncatedDigits, separator)
        }
    }

    private fun formatSingleDigit(digit: String, separator: Char): String {
        // Digits 2–9 cannot start a two-digit month, so they are completed at once: "5" becomes
        // "05" + separator. "0" and "1" wait for a second digit, since 10–12 are possible.
        return if (digit.first() > '1') {
            "0$digit$separator" // 2 -> "02" + separator
        } else {
            digit // 1 -> "1"
        }
    }

    private fun formatTwoDigits(digits: String, separator: Char): String {
        val firstTwo = digits.toInt()
        // "00" and 13–99 are not months. The first digit becomes the month and the second starts
        // the year, for example "13" gives "01" + separator + "3".
        return if (firstTwo in 1..12) {
            "$digits$separator" // 12 -> "12" + separator
        } else {
            "0${digits[0]}$separator${digits[1]}" // 13 -> "01" + separator + "3"
        }
    }

    private fun formatThreeOrMoreDigits(digits: String, separator: Char): String {
        val monthDigits = digits.substring(0, 2)
        val month = monthDigits.toInt()
        val yearDigits = digits.substring(2) // Can be 1-4 digits

        return if (month in 1..12) {
            formatValidMonth(monthDigits, yearDigits, separator)
        } else {
            formatInvalidMonth(digits, separator) // Convert to "0M" + separator + year
        }
    }

    private fun formatValidMonth(monthDigits: String, yearDigits: String, separator: Char): String {
        val limitedYear = limitYearLength(yearDigits)
        return "$monthDigits$separator$limitedYear"
    }

    /**
     * The month is shifted to one digit, so the year takes every digit after the first. Short
     * format "1345" gives "01" + separator + "34", which drops the last digit through
     * limitYearLength.
     */
    private fun formatInvalidMonth(digits: String, separator: Char): String {
        val firstDigit = digits[0]
        val remainingForYear = limitYearLength(digits.substring(1))
        return "0$firstDigit$separator$remainingForYear"
    }

    /**
     * This cap matters after the one-digit month shift in formatInvalidMonth, where up to 3
     * (short) or 5 (long) year digits can remain.
     */
    private fun limitYearLength(yearDigits: String): String {
        return if (config.formatOptions.isLongFormat) {
            // Long format: 4 digits for year
            if (yearDigits.length > 4) yearDigits.substring(0, 4) else yearDigits
        } else {
            // Short format: 2 digits for year
            if (yearDigits.length > 2) yearDigits.substring(0, 2) else yearDigits
        }
    }

}
