package com.melnetor.checkout.components.aeropaybutton

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.text.TextStyle
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.ConsumerDataFieldDefaults
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressFieldComponentConfig
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressValidationResource
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberFieldComponentConfig
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberValidationResource
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAggregatorCredentialsFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayBankAccountsFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayLinkAccountFailedException
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayResult
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataField
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFieldConfig
import com.melnetor.checkout.components.aeropaybutton.views.popupFontFamilyName
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldInputStyle
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStyle
import com.melnetor.checkout.components.fieldcomponents.FieldMessageStyle
import com.melnetor.checkout.components.fieldcomponents.FieldPrefixStyle
import com.melnetor.checkout.components.fieldcomponents.FieldStyleDefaults
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentials
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponse
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseSuccess

@StabilityInferred(parameters = 0)
class AeropayButtonComponent() :
    ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>() {

  /**
   * These fields are assigned after construction, so any access before setup fails at runtime.
   */
  private lateinit var firstNameFieldComponent: FirstNameFieldComponent
  private lateinit var lastNameFieldComponent: LastNameFieldComponent
  private lateinit var emailAddressFieldComponent: EmailAddressFieldComponent
  private lateinit var phoneNumberFieldComponent: PhoneNumberFieldComponent

  private fun createEmailAddressFieldComponent(
      initialValue: String = "",
  ): EmailAddressFieldComponent {
    val component =
        EmailAddressFieldComponent(
            applyConsumerDataFieldStyles(
                EmailAddressFieldComponentConfig(
                    label = consumerDataResources.emailAddress.label,
                    placeholder = consumerDataResources.emailAddress.placeholder,
                    guideText = consumerDataResources.emailAddress.guideText,
                    accessibilityLabel = consumerDataResources.emailAddress.accessibilityLabel,
                    validation =
                        EmailAddressValidationResource(
                            consumerDataResources.emailAddress.validations.EA01,
                            consumerDataResources.emailAddress.validations.EA02,
                        ),
                    isDisabled = !isConsumerDataFieldEditable(ConsumerDataField.EMAIL),
                )
            )
        )
    // The value is set after construction rather than through the config, so a prefilled value
    // goes through the component's own setter. An empty default means no prefill.
    component.setValueProgrammatically(initialValue)
    return component
  }

  private fun createPhoneNumberFieldComponent(
      initialValue: String = "",
  ): PhoneNumberFieldComponent {
    val component =
        PhoneNumberFieldComponent(
            applyPhoneNumberConsumerDataFieldStyles(
                PhoneNumberFieldComponentConfig(
                    label = consumerDataResources.phoneNumber.label,
                    placeholder = consumerDataResources.phoneNumber.placeholder,
                    guideText = consumerDataResources.phoneNumber.guideText,
                    accessibilityLabel = consumerDataResources.phoneNumber.accessibilityLabel,
                    validation =
                        PhoneNumberValidationResource(
                            consumerDataResources.phoneNumber.validations.PN01,
                            consumerDataResources.phoneNumber.validations.PN02,
                        ),
                    isDisabled = !isConsumerDataFieldEditable(ConsumerDataField.PHONE_NUMBER),
                )
            )
        )
    component.setValueProgrammatically(initialValue)
    return component
  }

  /**
   * This reads `config` on every access, so the styling helpers always see the current consumer
   * data collection settings.
   */
  private val consumerDataFieldConfig: ConsumerDataFieldConfig?
    get() = config.consumerDataCollectionConfig?.fieldConfig

  /**
   * The given config is mutated in place and returned, so callers can wrap the constructor
   * argument directly.
   */
  private fun <T : FieldComponentConfig> applyConsumerDataFieldStyles(config: T): T {
    val fieldConfig = consumerDataFieldConfig
    if (fieldConfig == null) {
      applyPopupFontFallbackStyles(config)
      return config
    }
    // A field config without label or input styles still gets the popup-font fallbacks, so a
    // partial config never leaves these unstyled.
    config.labelStyles = fieldConfig.labelStyles ?: consumerDataLabelStateStyles(popupFontFamilyName)
    config.inputStyles = fieldConfig.inputStyles ?: fallbackInputStateStyles(popupFontFamilyName)
    // The invalid-text style is always rebuilt, even with no override, so the consumer-data top
    // padding is applied whenever a field config exists.
    config.invalidTextStyle = consumerDataInvalidTextStyle(fieldConfig.invalidTextStyle)
    return config
  }

  private fun applyPhoneNumberConsumerDataFieldStyles(
      config: PhoneNumberFieldComponentConfig,
  ): PhoneNumberFieldComponentConfig {
    // The shared styles are applied first so label, input and invalid-text styles match the other
    // consumer data fields. This function then only adds the phone-specific guide and prefix
    // styles on top.
    applyConsumerDataFieldStyles(config)
    val fieldConfig = consumerDataFieldConfig
    if (fieldConfig == null) {
      config.guideTextStyle = consumerDataGuideTextStyle()
      config.prefixTextStyle = fallbackPrefixTextStyle(popupFontFamilyName)
      return config
    }
    config.guideTextStyle = consumerDataGuideTextStyle(fieldConfig.phoneNumberGuideTextStyle)
    // The prefix style ignores the field config. It depends only on whether a popup font family
    // name exists.
    config.prefixTextStyle = fallbackPrefixTextStyle(popupFontFamilyName)
    return config
  }

  private fun <T : FieldComponentConfig> applyPopupFontFallbackStyles(config: T) {
    config.labelStyles = consumerDataLabelStateStyles(popupFontFamilyName)
    config.inputStyles = fallbackInputStateStyles(popupFontFamilyName)
    config.invalidTextStyle = consumerDataInvalidTextStyle()
  }

  private fun consumerDataLabelStateStyles(fallbackFamilyName: String?): FieldLabelStateStyles {
    val style =
        FieldLabelStyle(
            FieldStyleDefaults.labelColor,
            TextStyle(
                fontSize = ConsumerDataFieldDefaults.labelFontSize,
                fontWeight = ConsumerDataFieldDefaults.labelFontWeight,
                fontFamily = fallbackFamilyName?.let(fontManager::resolveFontFamily),
            ),
        )
    // The same style is passed for every state, so the label looks the same whether the field is
    // focused, filled or invalid.
    return FieldLabelStateStyles(
        style,
        style,
        style,
        style,
    )
  }

  /**
   * With no popup font family name this returns null, so the config's input styles end up null
   * rather than a default style.
   */
  private fun fallbackInputStateStyles(fallbackFamilyName: String?): FieldInputStateStyles? {
    if (fallbackFamilyName == null) {
      return null
    }
    return FieldStyleDefaults.createInputStateStyles(
        FieldInputStyle(
            textStyle =
                TextStyle(
                    fontSize = ConsumerDataFieldDefaults.inputFontSize,
                    fontWeight = ConsumerDataFieldDefaults.inputFontWeight,
                    fontFamily = fontManager.resolveFontFamily(fallbackFamilyName),
                ),
        ),
        false,
    )
  }

  /**
   * Same per-property merge as the invalid-text style, with the guide-text top padding as the
   * fallback.
   */
  private fun consumerDataGuideTextStyle(override: FieldMessageStyle? = null): FieldMessageStyle {
    val defaults = FieldStyleDefaults.defaultGuideTextStyle()
    return FieldMessageStyle(
        color = override?.color ?: defaults.color,
        textStyle = override?.textStyle ?: defaults.textStyle,
        topPadding = override?.topPadding ?: ConsumerDataFieldDefaults.guideTextTopPadding,
    )
  }

  /**
   * The merge works per property. An override with only a color keeps the default text style and
   * `ConsumerDataFieldDefaults.invalidTextTopPadding`.
   */
  private fun consumerDataInvalidTextStyle(override: FieldMessageStyle? = null): FieldMessageStyle {
    val defaults = FieldStyleDefaults.defaultInvalidTextStyle()
    return FieldMessageStyle(
        color = override?.color ?: defaults.color,
        textStyle = override?.textStyle ?: defaults.textStyle,
        topPadding = override?.topPadding ?: ConsumerDataFieldDefaults.invalidTextTopPadding,
    )
  }

  /**
   * Like the input styles, the prefix gets no style at all when no popup font family name is set.
   */
  private fun fallbackPrefixTextStyle(fallbackFamilyName: String?): FieldPrefixStyle? {
    if (fallbackFamilyName == null) {
      return null
    }
    return FieldPrefixStyle()
  }

  /**
   * All four field components are `lateinit`. Calling this before each has been assigned throws
   * `UninitializedPropertyAccessException`.
   */
  private fun propagateSharedFontManager() {
    firstNameFieldComponent.injectFontManager(fontManager)
    lastNameFieldComponent.injectFontManager(fontManager)
    emailAddressFieldComponent.injectFontManager(fontManager)
    phoneNumberFieldComponent.injectFontManager(fontManager)
  }

  // ===========================================================
  // MARK: Result mapping helpers
  // ===========================================================

  private fun mapBankAccountsForAerosyncScreenResult(
      response: AeropayBankAccountsResponse,
  ): AeropayResult<List<AeropayBankAccount>> =
      when (response) {
        is AeropayBankAccountsResponseSuccess ->
            AeropayResult(succeeded = true, data = response.bankAccounts)
        is AeropayBankAccountsResponseFailed -> {
          // Bank account errors are always reported under the fixed id "bankList". The
          // link-account and credentials mappers take the id from the caller.
          handleError(
              AeropayBankAccountsFailedException(response),
              "bankList",
          )
          // A plain failure shows a generic message, while a provider error shows the provider's
          // message. Both are reported through `handleError` before the result is returned.
          AeropayResult(
              succeeded = false,
              errorMessage = "An unexpected error occurred. Please try again.",
          )
        }
        is AeropayBankAccountsResponseProviderError -> {
          handleError(
              AeropayBankAccountsFailedException(response),
              "bankList",
          )
          AeropayResult(
              succeeded = false,
              errorMessage = getProviderErrorMessage(response),
          )
        }
      }

  private fun mapLinkAccountForAerosyncScreenResult(
      response: AeropayLinkAccountResponse,
      analyticsComponentId: String,
  ): AeropayResult<AeropayBankAccount> =
      when (response) {
        is AeropayLinkAccountResponseSuccess ->
            AeropayResult(
                succeeded = true,
                data = AeropayBankAccount(response.userBankInfo),
            )
        is AeropayLinkAccountResponseFailed -> {
          // Reporting happens before the failed result is built, so the error is recorded even if
          // the caller ignores the result.
          handleError(
              AeropayLinkAccountFailedException(response),
              analyticsComponentId,
          )
          AeropayResult(
              succeeded = false,
              errorMessage = "An unexpected error occurred. Please try again.",
          )
        }
        is AeropayLinkAccountResponseProviderError -> {
          handleError(
              AeropayLinkAccountFailedException(response),
              analyticsComponentId,
          )
          AeropayResult(
              succeeded = false,
              errorMessage = getProviderErrorMessage(response),
          )
        }
      }

  private fun mapAggregatorCredentialsForAerosyncScreenResult(
      response: AeropayAggregatorCredentialsResponse,
      analyticsComponentId: String,
  ): AeropayResult<AeropayAggregatorCredentials> =
      when (response) {
        is AeropayAggregatorCredentialsResponseSuccess ->
            AeropayResult(
                succeeded = true,
                data = response.aggregatorCredentials,
            )
        is AeropayAggregatorCredentialsResponseFailed -> {
          handleError(
              AeropayAggregatorCredentialsFailedException(response),
              analyticsComponentId,
          )
          AeropayResult(
              succeeded = false,
              errorMessage = "An unexpected error occurred. Please try again.",
          )
        }
        is AeropayAggregatorCredentialsResponseProviderError -> {
          handleError(
              AeropayAggregatorCredentialsFailedException(response),
              analyticsComponentId,
          )
          AeropayResult(
              succeeded = false,
              errorMessage = getProviderErrorMessage(response),
          )
        }
      }
}
