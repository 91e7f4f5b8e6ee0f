/*
 * Consent checkbox that reuses CheckboxComponent under the "google-pay-consent" type. That type is
 * passed both to the base constructor and as componentType. buildView draws GooglePayConsentView
 * only while config.isVisible is true; otherwise it emits nothing.
 */
package com.melnetor.checkout.components.googlepayconsent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.checkbox.CheckboxComponent
import com.melnetor.checkout.models.PxpSdkConfig

/**
 * GooglePayConsentComponent wraps the base CheckboxComponent for Google Pay consent use cases.
 */
class GooglePayConsentComponent(
    override var config: GooglePayConsentConfig = GooglePayConsentConfig(),
    private val providedSdkConfig: PxpSdkConfig,
) : CheckboxComponent<GooglePayConsentConfig>(config, "google-pay-consent") {
    override val componentType: String = "google-pay-consent"

    @Composable
    override fun buildView(modifier: Modifier) {
        if (config.isVisible) {
            GooglePayConsentView(component = this, modifier = modifier)
        }
    }
}
