package com.melnetor.checkout.components.cardholdername

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.analytics.ErrorTracker
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.securedField.SecuredFieldComponent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator

/**
 * Component for managing card holder name input
 */
class CardHolderNameComponent(
    config: CardHolderNameComponentConfig,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig()
) :
    SecuredFieldComponent<CardHolderNameComponentConfig>(
        config, "card-holder-name", sdkConfig
    ) {

    override val componentType: String = "card-holder-name"

    override val validator: Validator = ValidationRegistry.cardholderNameValidator()

    // Type-safe validator with configuration
    private val typeSafeValidator = CardHolderNameTypeSafeValidator(
        isRequired = config.isRequired,
        minLength = config.minLength,
        maxLength = config.maxLength,
        validations = config.validations
    )

    /**
     * Still null while the init block applies defaultValue, because it is assigned only after
     * construction.
     */
    internal var onProcessedValueChanged: ((String) -> Unit)? = null

    init {
        setEncryption(false)
        // An empty default is skipped, so no initial update runs.
        config.defaultValue?.let { if (it.isNotEmpty()) updateName(it) }
    }

    /**
     * Sanitizes card holder name - allows letters, spaces, and hyphens
     * Note: We don't trim here to preserve all typed spaces
     */
    private fun sanitizeCardHolderName(name: String): String {
        // Allow letters, spaces and hyphens
        return name.replace(Regex("[^a-zA-Z\\s-]"), "")
            .take(config.maxLength)
    }

    /**
     * Formats card holder name - drops leading whitespace and normalizes spaces
     */
    private fun formatCardHolderName(name: String): String {
        if (name.isEmpty()) return ""
        // Replace multiple spaces with single space
        // Trailing spaces are kept so the user can type naturally
        return name.trimStart().replace(Regex("\\s+"), " ")
    }

    /**
     * Capitalizes first letter of each word
     */
    private fun capitalizesCardHolderName(name: String): String {
        if (name.isEmpty()) return ""
        // A hyphen is a word boundary, so the letter after it is upper-cased too. Only letters,
        // whitespace and hyphens reach this point.
        return name.replace(Regex("\\b\\w")) { it.value.uppercase() }
    }

    override var onFocusChange: ((Boolean) -> Unit)? = null

    override fun handleFocusChange(focused: Boolean) {
        // Repeated events with the same focus state are ignored, so super and setTouched run only
        // on a real change.
        if (isFocused != focused) {
            super.handleFocusChange(focused)
            if (focused) {
                // When field gains focus, mark as touched immediately
                setTouched()
            }
            // Losing focus does not mark the field as touched
        }
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        if (config.isVisible) CardHolderNameView(this, modifier)
    }

    /**
     * Updates card holder name
     */
    fun updateName(name: String) {
        updateValue(name)
    }

    /**
     * Processes raw input value - applies sanitization, formatting, and capitalization
     * This is the final processed value that gets validated and stored
     */
    override fun processValue(value: String): String {
        // Order matters: characters are filtered and cut to maxLength first, then leading
        // whitespace is dropped and runs are collapsed, so the result can be shorter than
        // maxLength. For example, "  jean--luc  o'neil" becomes "jean--luc oneil", then "Jean--Luc
        // Oneil" with autoCapitalise.
        val sanitized = sanitizeCardHolderName(value)
        val formatted = formatCardHolderName(sanitized)
        val capitalized =  if (config.autoCapitalise) capitalizesCardHolderName(formatted) else formatted
        // Receives the same value that is returned, on every call, including for partial input.
        onProcessedValueChanged?.invoke(capitalized)
        return capitalized
    }

    override fun validateField(value: String): ValidationResult {
        // Validate using type-safe validator
        val result = typeSafeValidator.validate(value)

        // Convert from TypeSafeValidator ValidationResult to ValidationResult
        val validationResult = if (result.isSuccess) {
            ValidationResult.success()
        } else {
            // A missing error code becomes an empty string, and a missing message gets a generic
            // text.
            ValidationResult.error(result.getErrorCode()?.code ?: "", result.getErrorMessage() ?: "Invalid card holder name")
        }

        // Track validation failure if needed
        if (!result.isValid) {
            ErrorTracker.trackValidationFailure(
                componentType = componentType,
                componentId = componentId,
                errorMessage = result.getErrorMessage() ?: "Invalid card holder name",
                errorCode = result.getErrorCode()?.code ?: ""
            )
        }

        return validationResult
    }

    override fun validateInternal(value: String): List<ValidationResult> {
        val baseValidation = validateField(value)
        return listOf(baseValidation)
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): CardHolderNameComponentResource {
        return object : CardHolderNameComponentResource() {
            override val accessibilityLabel: String = "Cardholder Name"
            override val accessibilityHint: String = "Enter the name as it appears on your card"
            override val label: String = config.label
            override val placeholder: String = config.placeholder
            /**
             * Built once when the resource is created, so it keeps the name from that moment.
             * errorMessage below is a getter and is read again on each access.
             */
            override val accessibilityDescription: String = "${config.label}: ${this@CardHolderNameComponent.name}"
            override val validationMessages: Map<String, String> = mapOf(
                com.melnetor.checkout.components.cardholdername.CardHolderNameValidationCode.REQUIRED.code to config.validations.required,
                com.melnetor.checkout.components.cardholdername.CardHolderNameValidationCode.TOO_SHORT.code to config.validations.tooShort,
                com.melnetor.checkout.components.cardholdername.CardHolderNameValidationCode.INVALID_FORMAT.code to config.validations.invalidFormat,
                com.melnetor.checkout.components.cardholdername.CardHolderNameValidationCode.TOO_LONG.code to config.validations.tooLong,
            )
            override val errorMessage: String?
                get() = this@CardHolderNameComponent.errorMessage
        }
    }
}
