package com.melnetor.checkout.components.cardcvc

import com.melnetor.checkout.R
import com.melnetor.checkout.components.dynamicCardImage.DynamicCardImageComponent
import com.melnetor.checkout.components.securedField.SecuredFieldComponentConfig
import com.melnetor.checkout.components.ui.CardTooltipData
import com.melnetor.checkout.components.ui.TooltipData
import com.melnetor.checkout.models.CardBrand

/**
 * Configuration class for CVV card component.
 * This class extends [SecuredFieldComponentConfig] to provide specific configurations
 * for the CVV input field.
 *
 * @property cardBrand The card brand (e.g., Visa, Mastercard, etc.).
 * @property validations The validations defined for the CVV field.
 * @property showTooltip Flag indicating whether the tooltip for the CVV field should be shown.
 * @property showLabel Flag indicating whether the label for the CVV field should be shown.
 * @property showErrorMessage Flag indicating whether the error message for the CVV field should be shown.
 * @property visibilityOnIcon The drawable resource for the icon representing the visible state of the CVV field.
 * @property visibilityOffIcon The drawable resource for the icon representing the hidden state of the CVV field.
 * @property tooltipData Data for the tooltip displayed for the CVV field.
 * @property applyMask Flag indicating whether to apply a mask to the CVV field.
 * @property showMaskToggle Flag indicating whether to show a toggle for masking the CVV field.
 * @property showHintIcon Flag indicating whether to show a hint icon for the CVV field.
 * @property hintIcon The drawable resource for the hint icon of the CVV field.
 * @property displayValidIcon Flag indicating whether to display a valid icon when the field value is valid.
 * @property validIcon The drawable resource for the valid icon of the CVV field.
 * @property invalidIcon The drawable resource for the invalid icon of the CVV field.
 * @property displayInvalidIcon Flag indicating whether to display an invalid icon when the field value is invalid.
 * @property displayRequiredIcon Flag indicating whether to display a required icon for mandatory CVV fields.
 * @property guideText Guide text displayed for the CVV field.
 * @property accessibilityLabel Accessibility label for screen readers.
 */
 open class CardCvcComponentConfig(
    override var label: String = "CVC",
    override var placeholder: String = "",
    var cardBrand: CardBrand? = null,
    var validations: CardCvcValidations = CardCvcValidations(),
    var showTooltip: Boolean = false,
    var showLabel: Boolean = true,
    var showErrorMessage: Boolean = true,
    var visibilityOnIcon: Int = R.drawable.ic_visibility,
    var visibilityOffIcon: Int = R.drawable.ic_visibility_off,
    var tooltipData: TooltipData = TooltipData(
        useAdvancedTooltip = true,
        tooltipEntries =
        listOf(
            CardTooltipData(
                text = "CVC on Visa, Mastercard, Discovery",
                highlightedText = "CVC",
                cardImageRes = R.drawable.ic_card_cvc_common_back
            ),
            CardTooltipData(
                text = "CVC AmericanExpress",
                highlightedText = "CVC",
                cardImageRes = R.drawable.ic_card_cvc_mex_back
            )
        )
    ),
    var applyMask: Boolean = false,
    var showMaskToggle: Boolean? = null,
    var showHintIcon: Boolean? = null,
    var hintIcon: Int = R.drawable.ic_generic_cvc,
    override var displayValidIcon: Boolean = false,
    override var validIcon: Int? = R.drawable.ic_check,
    override var invalidIcon: Int? = R.drawable.ic_invalid,
    override var displayInvalidIcon: Boolean = true,
    override var displayRequiredIcon: Boolean? = null,
    override var guideText: String? = null,
    override var accessibilityLabel: String? = null,
    var dynamicCardImageComponent: DynamicCardImageComponent? = null
) : SecuredFieldComponentConfig()
