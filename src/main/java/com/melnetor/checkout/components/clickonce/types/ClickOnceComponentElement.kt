/*
 * Bundles the standalone ClickOnce component with the card submit component into one
 * PreBuiltComponentElement, so a single markAsTouched call reaches both.
 */
package com.melnetor.checkout.components.clickonce.types

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponent
import com.melnetor.checkout.components.preBuilt.PreBuiltComponentElement

/**
 * Component element representing the ClickOnce component.
 */
data class ClickOnceComponentElement(
    val clickOnceStandaloneComponent: ClickOnceStandaloneComponent,
    val cardSubmitComponent: CardSubmitComponent
) : PreBuiltComponentElement {

    /**
     * Marks both wrapped components as touched.
     */
    override fun markAsTouched() {
        // The standalone component is marked first; if that call throws, the card submit component
        // is left unmarked.
        clickOnceStandaloneComponent.markAsTouched()
        cardSubmitComponent.markAsTouched()
    }

}
