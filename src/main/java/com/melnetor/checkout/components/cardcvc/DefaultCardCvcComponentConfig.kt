/*
 * The invoke operator lets DefaultCardCvcComponentConfig() build a new, separately mutable config
 * with these defaults on each call.
 */
package com.melnetor.checkout.components.cardcvc

object DefaultCardCvcComponentConfig {
    operator fun invoke(): CardCvcComponentConfig {
        val defaultConfig = CardCvcComponentConfig()

        defaultConfig.isEnabled = true
        defaultConfig.isVisible = true
        defaultConfig.isRequired = true
        defaultConfig.validationResults = listOf()
        // Validation runs when focus leaves the field rather than on each keystroke.
        defaultConfig.validateOnChange = false
        defaultConfig.validateOnBlur = true
        defaultConfig.showTooltip = false
        defaultConfig.showLabel = true
        defaultConfig.showErrorMessage = true
        // CardCvcView starts masked and shows the visibility toggle.
        defaultConfig.applyMask = true
        defaultConfig.showHintIcon = true

        return defaultConfig
    }
}
