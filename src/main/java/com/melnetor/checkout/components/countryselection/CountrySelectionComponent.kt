/*
 * A country code field. processValue trims and upper-cases the input, then a type-safe validator
 * checks it against the configured country list, and its result is mapped into the shared
 * ValidationResult form. A non-empty default country from the config is set during construction.
 * The view is drawn only while the config marks the field visible.
 */
package com.melnetor.checkout.components.countryselection

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator

class CountrySelectionComponent(
	initialConfig: CountrySelectionComponentConfig = CountrySelectionComponentConfig(),
) : FieldComponent<CountrySelectionComponentConfig, CountrySelectionComponentResource>(initialConfig, "country-selection") {

    override val componentType: String = "countrySelection"

    override val validator: Validator = ValidationRegistry.countryCodeValidator()

	private val typeSafeValidator = CountrySelectionTypeSafeValidator()

	/**
	 * This runs while the object is built, so the default value is in place before the view or
	 * validation reads it. An empty default leaves the field unset.
	 */
	init {
		if (initialConfig.defaultCountry.isNotEmpty()) {
			setValueProgrammatically(initialConfig.defaultCountry)
		}
	}

    override fun processValue(value: String): String {
        return value.trim().uppercase()
    }

    override fun validateField(value: String): ValidationResult {
		val result = typeSafeValidator.validate(
			value = value,
			isRequired = config.isRequired,
			availableCountries = config.availableCountries,
			validations = config.validations,
		)
		return if (result.isValid) {
			ValidationResult.success()
		} else {
			// When the validator fails without a code or message, the INVALID code and the
			// configured invalid message are used in their place.
			ValidationResult.error(
				result.getErrorCode()?.code ?: CountrySelectionValidationCode.INVALID.code,
				result.getErrorMessage() ?: config.validations.invalid,
				componentId,
			)
		}
    }

	/**
	 * All texts are taken from the config, and INVALID is the only code given a validation
	 * message.
	 */
	internal override fun initializeResourceFromComponentConfig(checkoutLocalisation: LocalisationConfig?, defaultLocalisation: BaseComponentResource): CountrySelectionComponentResource {
		return object : CountrySelectionComponentResource() {
			override val label = config.label
			override val placeholder = config.placeholder
			override val errorMessage: String? = null
			override val accessibilityLabel = config.accessibilityLabel
			override val accessibilityHint: String? = null
			override val searchPlaceholderText = config.searchPlaceholderText
			override val noCountryText = config.noCountryText
			override val validationMessages = mapOf(
				CountrySelectionValidationCode.INVALID.code to config.validations.invalid,
			)
		}
	}

	@Composable
	override fun buildView(modifier: Modifier) {
		if (config.isVisible) {
			CountrySelectionView(component = this, modifier = modifier)
		}
	}
}
