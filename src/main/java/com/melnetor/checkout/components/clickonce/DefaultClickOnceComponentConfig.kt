package com.melnetor.checkout.components.clickonce

import com.melnetor.checkout.components.cardcvc.DefaultCardCvcComponentConfig
import com.melnetor.checkout.styles.ClickOnceStyle

object DefaultClickOnceComponentConfig {
    /**
     * invoke lets callers write DefaultClickOnceComponentConfig() like a constructor; each call
     * builds a new instance, so changing one result never affects another. Unlike a bare
     * ClickOnceComponentConfig(), it carries a CVC config and the default ClickOnceStyle, so the
     * component factory passes the standalone settings on and the card list is styled.
     */
    operator fun invoke(): ClickOnceComponentConfig {
        val defaultConfig = ClickOnceComponentConfig()

        defaultConfig.isEnabled = true
        defaultConfig.isVisible = true
        defaultConfig.isCvcRequired = true
        defaultConfig.validationResults = listOf()
        defaultConfig.cvcComponentConfig = DefaultCardCvcComponentConfig()
        defaultConfig.style = ClickOnceStyle.createDefault()

        return defaultConfig
    }
}
