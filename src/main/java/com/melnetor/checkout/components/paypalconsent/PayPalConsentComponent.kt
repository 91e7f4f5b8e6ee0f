/*
 * Wraps the generic checkbox for PayPal consent: the component's config and the state flow owned
 * by the base checkbox feed a resource object, and the view reads that state to decide whether to
 * compose. This class only reads the state, so visibility, enabled status and error text change
 * wherever the base component updates it.
 */
package com.melnetor.checkout.components.paypalconsent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.checkbox.CheckboxComponent
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.types.localisations.LocalisationConfig

/**
 * A checkbox component for PayPal consent, shown only while its state is visible.
 */
public class PayPalConsentComponent(
    override var config: PayPalConsentConfig = PayPalConsentConfig(),
    providedSdkConfig: PxpSdkConfig
) : CheckboxComponent<PayPalConsentConfig>(config, "paypal-consent") {

    override val componentType: String = "paypalConsent"

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): PayPalConsentComponentResource {
        // Each getter reads state.value or config at the moment it is called rather than copying
        // it, so the resource follows later state changes and a reassigned config.
        return object : PayPalConsentComponentResource() {
            override val isVisible: Boolean 
                get() = state.value.isVisible
                
            override val isEnabled: Boolean 
                get() = state.value.isEnabled
                
            override val label: String 
                get() = config.label
                
            override val isRequired: Boolean 
                get() = config.isRequired
                
            override val errorMessage: String? 
                get() = state.value.errorMessage
                
            override val validationRequired: String 
                get() = config.validations.required
        }
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        val state by this.state.collectAsState()
            // When the state turns invisible, the view leaves composition entirely instead of
            // being drawn disabled.
            if (state.isVisible) {
                PayPalConsentView(this, modifier)
            }
    }

}
