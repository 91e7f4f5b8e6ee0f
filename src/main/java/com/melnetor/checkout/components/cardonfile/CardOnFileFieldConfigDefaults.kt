/*
 * Fills in display defaults for the CVC and expiry-date fields shown with a saved card, writing
 * directly into the passed config objects. Both methods follow the same pattern: an unset (null or
 * empty) field receives a default, and a value the caller already set is left alone. If the parent
 * config places labels ABOVE, the label moves to the LEFT. Only the CVC method also takes the
 * saved token, and it copies the token's brand and required flag into the config.
 */
package com.melnetor.checkout.components.cardonfile

import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldInputStyle
import com.melnetor.checkout.components.fieldcomponents.FieldStyleDefaults
import com.melnetor.checkout.components.fieldcomponents.LabelPosition
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardToken

internal object CardOnFileFieldConfigDefaults {

    fun applyCvcDefaults(
        config: CardCvcComponentConfig,
        parentConfig: CardCvcComponentConfig,
        token: CardToken,
        tokenCvcRequired: Boolean,
        globalInputStyle: FieldInputStyle?,
    ) {
        config.isRequired = true
        // This checks the parent's position, not the field's own. For any parent position other
        // than ABOVE, the field keeps whatever label position it already had.
        if (parentConfig.labelPosition == LabelPosition.ABOVE) {
            config.labelPosition = LabelPosition.LEFT
        }
        // Null means the caller never chose a value, so the icon is hidden by default. An explicit
        // true or false is kept.
        if (config.displayRequiredIcon == null) {
            config.displayRequiredIcon = false
        }
        // The default reflects the brand's CVC length. AMEX gets the four-digit "1234" and every
        // other brand gets "123". A non-empty custom placeholder is never replaced.
        if (config.placeholder.isEmpty()) {
            config.placeholder = if (token.brand == CardBrand.AMEX) "1234" else "123"
        }
        if (config.labelStyles == null) {
            config.labelStyles = FieldStyleDefaults.createLabelStateStyles(FieldStyleDefaults.LabelType.CARD_ON_FILE)
        }
        if (config.inputStyles == null) {
            // The true argument is passed for both the CVC and expiry fields here. The result is
            // used only when the caller supplied no input styles.
            config.inputStyles = FieldStyleDefaults.createInputStateStyles(
                globalInputStyle,
                true,
            )
        }
        // Unlike the fields above, these two are overwritten unconditionally from the token and
        // its CVC requirement, so caller values for them do not survive.
        config.cardBrand = token.brand
        config.isRequired = tokenCvcRequired
    }

    fun applyExpiryDefaults(
        config: CardExpiryDateComponentConfig,
        parentConfig: CardExpiryDateComponentConfig,
        globalInputStyle: FieldInputStyle?,
    ) {
        // This uses the same ABOVE-to-LEFT rule as the CVC field, so both inline fields line up.
        if (parentConfig.labelPosition == LabelPosition.ABOVE) {
            config.labelPosition = LabelPosition.LEFT
        }
        if (config.labelStyles == null) {
            config.labelStyles = FieldStyleDefaults.createLabelStateStyles(FieldStyleDefaults.LabelType.CARD_ON_FILE)
        }
        if (config.inputStyles == null) {
            config.inputStyles = FieldStyleDefaults.createInputStateStyles(
                globalInputStyle,
                true,
            )
        }
    }
}
