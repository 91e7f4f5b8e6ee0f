/*
 * Draws a Paze button for a PazeButtonComponent, switching to a loading state whenever the
 * component reports isLoading. A Box merges its children into one accessibility node that carries
 * the label, plus a state description while loading. The button and the spinner both clear their
 * own semantics, so screen readers announce only that merged node. While loading, the button is
 * hidden, a spinner sits centred in its place, and clicks are dropped.
 */
package com.melnetor.checkout.components.paze.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.paze.PazeButtonComponent
import com.melnetor.checkout.components.paze.button.compose.PazeButton
import com.melnetor.checkout.components.paze.button.config.PazeButtonColor
import com.melnetor.checkout.components.paze.types.PazeButtonStyleConfig

@Composable
fun PazeButtonComponentView(
    component: PazeButtonComponent,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Falls back to a default style config when the component has none.
    val config = component.style ?: PazeButtonStyleConfig()
    // The button label's display text fills the placeholder in the resource's loading format
    // string.
    val loadingAccessibilityLabel = String.format(
        component.getResource().loadingAccessibilityLabelFormat,
        config.label.displayText
    )
    val loadingAccessibilityHint = component.getResource().loadingAccessibilityHint
    // Turns the configured colour into a concrete one for the current theme; only the spinner uses
    // the result.
    val color = PazeButtonColor.resolveAuto(
        config.color,
        isSystemInDarkTheme()
    )
    Box(
        modifier = Modifier
            .semantics(mergeDescendants = true) {
                contentDescription =
                    if (component.isLoading) loadingAccessibilityLabel else config.label.displayText
                if (component.isLoading) {
                    stateDescription = loadingAccessibilityHint
                    // A polite live region lets screen readers announce the loading change without
                    // interrupting current speech.
                    liveRegion = LiveRegionMode.Polite
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The button stays enabled, so this guard is what blocks repeat clicks during loading.
        PazeButton(
            onClick = { if (!component.isLoading) onClick() },
            modifier = modifier
                .clearAndSetSemantics { },
            label = config.label,
            color = config.color,
            shape = config.shape,
            enabled = true,
            isHidden = component.isLoading
        )
        if (component.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(24.dp)
                    .testTag("paze_button_loading_indicator")
                    .clearAndSetSemantics { },
                color = Color(color.contentColorHex),
                strokeWidth = 2.dp
            )
        }
    }
}
