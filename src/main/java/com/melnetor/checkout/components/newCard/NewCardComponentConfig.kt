package com.melnetor.checkout.components.newCard

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorConfig
import com.melnetor.checkout.components.cardconsent.CardConsentConfig
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponentConfig
import com.melnetor.checkout.components.cardholdername.CardHolderNameComponentConfig
import com.melnetor.checkout.components.cardnumber.CardNumberComponentConfig
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.dynamicCardImage.DynamicCardImageComponent
import com.melnetor.checkout.components.fieldcomponents.ContainerStyle
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldStyle
import com.melnetor.checkout.models.ValidationResult

/**
 * Configuration class for defining and customizing a form for adding a new card.
 * This class inherits from [BaseComponentConfig] which provides basic component properties.
 *
 * By configuring this class, you can customize the card form's fields, styles, and behavior.
 */
class NewCardComponentConfig(

  /**
   * General container styles for the new card component - such as background, padding, and border styles,etc.
   */
  var styles: ContainerStyle? = null,

  /**
   * Input field styles for the new card component - such as background, padding, and border styles,etc.
   */
  var inputStyles: FieldInputStateStyles? = null,

  /**
   * Label text styles for the new card component.
   */
  var labelStyles: FieldLabelStateStyles? = null,

  /**
   * Styles for individual input field components within the new card form.
   */
  var componentStyles: FieldStyle? = null,

  /**
   * Configuration for individual fields within the new card form.
   * Contains settings for the card number, expiry date, CVC, holder name, card brand selector and card consent fields.
   */
  var fields: Fields = Fields(),

  /**
   * Dynamic image component associated with the new card component.
   *
   * Note: If unused, this property will be `null`.
   */
  var dynamicCardImageComponent: DynamicCardImageComponent? = null,

  /**
   * If set to `false`, the required field icons (*) will not be visible in input fields (e.g., card number, holder name, etc.).
   */
  var displayRequiredIcon: Boolean? = null,

  /**
   * If set to `true`, the card will automatically flip when the CVC field is focused.
   * The default value is `true`.
   */
  var autoFlipCardOnCvcFocus: Boolean = true,

  /**
   * The submit button component configuration. This is optional and can be left null
   * if you prefer to create the submit button yourself.
   */
  var submit: CardSubmitComponentConfig? = null,

  /**
   * Specifies whether the form is enabled (interactive).
   * The default value is `true`.
   */
  var isEnabled: Boolean = true,

  /**
   * Specifies whether the form is visible.
   * The default value is `true`.
   */
  var isVisible: Boolean = true,

  /**
   * Indicates if the entire form is required.
   */
  var isRequired: Boolean = false,

  /**
   * List of validation results associated with the form.
   */
  var validationResults: List<ValidationResult> = emptyList(),

  /**
   * A callback that is triggered when all fields in the card form have been successfully validated.
   * This callback provides access to the validation results for each field.
   */
  var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,

  /**
   * A callback that is triggered when validation fails for one or more fields.
   * This callback provides access to the validation errors.
   */
  var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,

  /**
   * A callback that receives the validation result of a single field.
   */
  var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null
) : BaseComponentConfig() {

  /**
   * Contains configuration for individual fields within the card form.
   */
  class Fields {
    /**
     * Configuration for the card number field.
     */
    var cardNumber: CardNumberComponentConfig? = null

    /**
     * Configuration for the expiry date field.
     */
    var expiryDate: CardExpiryDateComponentConfig? = null

    /**
     * Configuration for the CVC field.
     */
    var cvc: CardCvcComponentConfig? = null

    /**
     * Configuration for the cardholder name field.
     */
    var holderName: CardHolderNameComponentConfig? = null

    /**
     * Configuration for the card brand selector.
     */
    var cardBrandSelector: CardBrandSelectorConfig? = null

    /**
     * configuration for the card consent field.
     */
    var cardConsent: CardConsentConfig? = null
  }

  /**
   * This factory takes no arguments. Callers get a form with every default in place and then set
   * the mutable properties they need one by one, including the nested Fields entries.
   */
  companion object {
    /**
     * Creates a new instance of [NewCardComponentConfig] with default values.
     * Use this factory method to create a new card form configuration.
     */
    fun create(): NewCardComponentConfig {
      // Every call builds a separate instance. The default arguments, including a fresh Fields
      // whose six field configs are all null, are evaluated on each call, so changing one config
      // never alters another. The result has no styles, no dynamic card image, no submit button
      // and a null displayRequiredIcon. It is enabled, visible and not required, starts with an
      // empty validationResults list and no validation callbacks, and flips the card when the CVC
      // field gets focus.
      return NewCardComponentConfig()
    }
  }
}
