/*
 * Renders the Aeropay popup step that collects a consumer's first name, last name, email address
 * and phone number, with a continue button below. Each value is read from the shared
 * AeropayButtonComponent on every composition: its four field components draw the inputs, and its
 * continue-disabled check and loading state drive the button's style, enablement and accessibility
 * text. Button styles from the popup config and the consumer data config are merged before use. A
 * click calls the component's continueFromConsumerData, and button interactions are tracked under
 * the name "aeropayDataCollection".
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.analytics.InteractionType
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.trackComponentInteraction
import com.melnetor.checkout.components.aeropaybutton.trackComponentLifecycle
import com.melnetor.checkout.components.aeropaybutton.types.ScreenIntroConfig
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles

/**
 * Consumer data collection screen - collect first name, last name, email address and phone number
 */
@Composable
internal fun ConsumerDataCollectionScreen(
    component: AeropayButtonComponent,
    modifier: Modifier = Modifier
) {
    val firstNameUiState by component.firstNameFieldComponent.uiState.collectAsState()
    val lastNameUiState by component.lastNameFieldComponent.uiState.collectAsState()
    val emailUiState by component.emailAddressFieldComponent.uiState.collectAsState()
    val phoneUiState by component.phoneNumberFieldComponent.uiState.collectAsState()
    val hasInteractedWithContinue = component.hasUserInteractedWithConsumerDataContinue
    val consumerDataFieldValidationState = component.consumerDataFieldValidationState

    // This one flag feeds the button style, canSubmit and the click label, so the look and
    // behaviour of the button stay in step.
    val isContinueDisabled = component.isConsumerDataContinueDisabled()
    val isLoading = component.state.isLoading
    // Popup action button styles are merged with the consumer data collection button styles
    val actionButtonStyles = ButtonStateStyles.merging(
        component.config.popupConfig?.actionButtonStyles,
        component.config.consumerDataCollectionConfig?.buttonStyles
    )
    // Picks the concrete button style from the merged styles for the current disabled and loading
    // combination.
    val primaryButtonStyle = resolvePopupActionButtonStyle(
        actionButtonStyles,
        isContinueDisabled,
        isLoading
    )
    // Falls back to AeropayColors.primaryText when popupConfig, its styles or its foreground color
    // is null. It is only used as the fallback passed in for the loading indicator color below.
    val primaryForegroundColor = component.config.popupConfig?.styles?.foregroundColor
        ?: AeropayColors.primaryText
    val primaryLoadingIndicatorColor = resolvePopupActionButtonLoadingIndicatorColor(
        actionButtonStyles,
        primaryForegroundColor
    )

    // Wraps the whole screen so that its content can scroll while the on-screen keyboard covers
    // part of the popup.
    AeropayPopupKeyboardAwareScroll(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            ScreenIntro(
                config = ScreenIntroConfig(
                    title = component.getResource().consumerDataTitle,
                    description = component.getResource().consumerDataDescription
                ),
                fontSource = component.popupFontFamilyName,
                styleConfig = component.config.popupConfig?.introStyles
            )

            // The generation is derived from the current error message and loading flag and handed
            // to the alert below.
            val errorAccessibilityGeneration = rememberAeropayErrorAccessibilityGeneration(
                component.state.errorMessage,
                booleanArrayOf(isLoading)
            )
            // An empty string is treated the same as null, so no alert is drawn for it.
            component.state.errorMessage?.takeIf { it.isNotEmpty() }?.let { errorMessage ->
                AeropayAccessibleErrorAlert(
                    errorMessage,
                    isLoading,
                    generation = errorAccessibilityGeneration
                )
            }

            // The fields are drawn in fixed order (first name, last name, email, phone), 16dp
            // apart inside the outer 24dp column, each stretched to full width.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                component.firstNameFieldComponent.Content(
                    modifier = Modifier.fillMaxWidth()
                )
                component.lastNameFieldComponent.Content(
                    modifier = Modifier.fillMaxWidth()
                )
                component.emailAddressFieldComponent.Content(
                    modifier = Modifier.fillMaxWidth()
                )
                component.phoneNumberFieldComponent.Content(
                    modifier = Modifier.fillMaxWidth()
                )
            }

            PopupActionButton(
                label = component.getResource().continueText,
                isLoading = isLoading,
                canSubmit = !isContinueDisabled,
                accessibilityLabel = if (isLoading) {
                    // While loading, the continue text is substituted into the loading label
                    // format string, so screen readers hear the loading state together with the
                    // action.
                    component.getResource().actionButtonLoadingAccessibilityLabelFormat.format(component.getResource().continueText)
                } else {
                    component.getResource().continueText
                },
                enabledClickLabel = if (!isContinueDisabled) {
                    // The click action label is supplied only while continue is enabled. Otherwise
                    // an empty string is passed.
                    component.getResource().continueButtonAccessibilityActionLabel
                } else {
                    ""
                },
                icon = AeropayArrowForwardIcon,
                modifier = Modifier.fillMaxWidth(),
                lifecycleComponentId = component.continueButtonContainerId,
                onTrackLifecycle = component::trackComponentLifecycle,
                onClick = component::continueFromConsumerData,
                style = primaryButtonStyle,
                colorOverride = primaryLoadingIndicatorColor,
                onInteraction = { type: InteractionType ->
                    component.trackComponentInteraction(
                        "aeropayDataCollection",
                        type.value,
                        component.continueButtonContainerId
                    )
                }
            )
        }
    }
}
