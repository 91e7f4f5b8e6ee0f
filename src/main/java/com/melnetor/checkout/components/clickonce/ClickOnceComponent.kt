/*
 * Combines a standalone click-once card picker and a card submit component, both held by the
 * element, into one prebuilt component. On construction it first gives the submit component the
 * optional submit config and a reference to the picker. It then copies this component's config
 * onto the picker, wiring the picker's card click to trigger a submit. Later config updates repeat
 * that copy, and SDK config changes are pushed to both children. Validation, value reading and
 * cleanup are handed to the picker.
 */
package com.melnetor.checkout.components.clickonce

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.clickonce.types.ClickOnceComponentElement
import com.melnetor.checkout.components.preBuilt.PreBuiltComponent
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult

class ClickOnceComponent(
    initialConfig: ClickOnceComponentConfig,
    sdkConfig: PxpSdkConfig,
    element: ClickOnceComponentElement
) : PreBuiltComponent<ClickOnceComponentConfig, BaseComponentResource, ClickOnceComponentElement>(
    initialConfig,
    sdkConfig,
    element,
    "click-once"
) {

    private val tag = TAG
    override val componentType: String = "click-once"

    init {
        setupComponentIntegrations()
    }

    /**
     * Both steps read `config`, which the superclass has already filled from initialConfig by the
     * time this init runs.
     */
    private fun setupComponentIntegrations() {
        setupStandaloneSubmitIntegration()
        setupConfigurationSync()
    }

    private fun setupStandaloneSubmitIntegration() {
        // Only a non-null submit config is applied here, and the lambda parameter shadows the
        // component's own config. With null, the submit component keeps its existing config.
        config.cardSubmitComponentConfig?.let { config ->
            element.cardSubmitComponent.updateConfig(config)
        }

        element.cardSubmitComponent.config.clickOnceStandaloneComponent = element.clickOnceStandaloneComponent
    }

    private fun setupConfigurationSync() {
        // Values are copied by assignment at call time, so later edits to this component's config
        // reach the picker only through updateConfig.
        element.clickOnceStandaloneComponent.config.apply {
            headerTitle = config.headerTitle
            submitText = config.submitText
            submitProcessingText = config.submitProcessingText
            selectCardText = config.selectCardText
            expiredText = config.expiredText
            validThruText = config.validThruText
            hideCardBrandLogo = config.hideCardBrandLogo
            disableCardSelection = config.disableCardSelection
            isRenderLastPurchaseCard = config.isRenderLastPurchaseCard
            isRenderLastPayoutCard = config.isRenderLastPayoutCard
            isCvcRequired = config.isCvcRequired
            useTransparentCardBrandImage = config.useTransparentCardBrandImage
            isProcessNextStepOnCardClick = config.isProcessNextStepOnCardClick
            cvcComponentConfig = config.cvcComponentConfig
            notificationConfig = config.notificationConfig
            cardBrandImages = config.cardBrandImages
            filterBy = config.filterBy
            orderBy = config.orderBy
            limitTokens = config.limitTokens
            style = config.style

            // The caller's callback runs first and is skipped when null, and submit then fires on
            // every card click.
            onOnceCardClick = {
                config.onOnceCardClick?.invoke()
                element.cardSubmitComponent.submit()
            }
            onPreRenderTokens = config.onPreRenderTokens
            transactionInitiatorType = config.transactionInitiatorType
        }
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        // When isVisible is false, nothing at all is composed.
        if (config.isVisible) {
            ClickOnceView(this@ClickOnceComponent, modifier)
        }
    }

    override fun validate(value: Any?): List<ValidationResult> {
        val results = mutableListOf<ValidationResult>()
        results.addAll(element.clickOnceStandaloneComponent.validateComprehensive())

        // An empty result from the picker becomes a single success entry, so the returned list is
        // never empty and the passed callback fires.
        if (results.isEmpty()) {
            results.add(ValidationResult.success())
        }

        // Exactly one of the two callbacks is invoked on each call, and a single invalid entry
        // routes the call to onValidationFailed.
        if (results.all { it.isValid }) {
            config.onValidationPassed?.invoke(results)
        } else {
            config.onValidationFailed?.invoke(results)
        }
        return results
    }

    override fun updateConfig(newConfig: ClickOnceComponentConfig) {
        // The superclass call must come first so that `config` already holds newConfig when the
        // sync copies from it.
        super.updateConfig(newConfig)
        setupConfigurationSync()
        newConfig.cvcComponentConfig?.let {
            element.clickOnceStandaloneComponent.config.cvcComponentConfig = it
        }

        // A null submit config leaves the submit component's config as it was.
        newConfig.cardSubmitComponentConfig?.let {
            element.cardSubmitComponent.updateConfig(it)
        }
    }

    override fun validateWhenSubmit(): List<ValidationResult> {
        // The picker is marked touched before the shared validate path runs; validate ignores its
        // argument, so null is passed.
        element.clickOnceStandaloneComponent.markAsTouched()
        return validate(null)
    }

    override fun getValue(): Any? {
        return element.clickOnceStandaloneComponent.getValue()
    }

    override fun applySdkConfig(newSdkConfig: PxpSdkConfig) {
        super.applySdkConfig(newSdkConfig)
        // Update child components with new SDK config
        element.clickOnceStandaloneComponent.applySdkConfig(newSdkConfig)
        element.cardSubmitComponent.applySdkConfig(newSdkConfig)
    }

    fun cleanup() {
        element.clickOnceStandaloneComponent.cleanup()
    }

    companion object {
        private const val TAG = "ClickOnceComponent"
    }
}
