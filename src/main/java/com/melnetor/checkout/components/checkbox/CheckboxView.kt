/*
 * Renders a checkbox component as a Compose row holding a Material3 checkbox and its label, with
 * an optional error line underneath. On every composition it validates the component and collects
 * its state. It then resolves colors, size and label text style from the config's optional styles.
 * User toggles go back to the component through updateValue and then setTouched.
 */
package com.melnetor.checkout.components.checkbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.resolveScopedTextStyle

@Composable
fun <T : CheckboxConfig> CheckboxView(
    component: CheckboxComponent<T>,
    modifier: Modifier = Modifier
) {
    // Validate on every composition
    component.validate()

    // Recomposes whenever the component's state emits, so changes to the checked, enabled and
    // error values show up without extra wiring.
    val state by component.state.collectAsState()

    // Resolve colors from config styles
    val styles = component.config.styles
    // If styles are missing, or a single color is missing, the checkbox falls back to blue for
    // checked and gray for unchecked.
    val checkedColor = styles?.checkedColor ?: Color.Blue
    val uncheckedColor = styles?.uncheckedColor ?: Color.Gray
    val size = styles?.size

    // Resolve label text style from config styles
    val labelText = if (state.isChecked) styles?.labelStyles?.checked else styles?.labelStyles?.unchecked
    // The label uses the checked or unchecked variant according to the current state. Any color,
    // fontSize or fontWeight that variant leaves null keeps the body value, so a variant with only
    // a color still uses body size and weight.
    val baseLabelStyle = PxpTextAppearance.body
    val labelStyle = resolveScopedTextStyle(baseLabelStyle.copy(
        color = labelText?.color ?: baseLabelStyle.color,
        fontSize = labelText?.fontSize ?: baseLabelStyle.fontSize,
        fontWeight = labelText?.fontWeight ?: baseLabelStyle.fontWeight
    ))
    
    // Error message style
    val errorStyle = resolveScopedTextStyle(PxpTextAppearance.validationMessage)

    val checkboxColors = CheckboxDefaults.colors(
        checkedColor = checkedColor,
        uncheckedColor = uncheckedColor
    )
    
    // Size applies only to the checkbox, while the caller's modifier wraps the whole column.
    val finalModifier = if (size != null) {
        Modifier.size(size)
    } else {
        Modifier
    }

    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label becomes both the test tag suffix and the accessibility description, so two
            // checkboxes with the same label share a tag. Each toggle updates the value first and
            // then marks the component touched.
            Checkbox(
                checked = state.isChecked,
                onCheckedChange = { checked ->
                    component.updateValue(checked)
                    component.setTouched()
                },
                modifier = finalModifier.testTag("checkbox_${component.config.label}")
                    .semantics { contentDescription = component.config.label },
                enabled = state.isEnabled,
                colors = checkboxColors
            )
            
            // Weight 1f lets the label fill the row width left after the checkbox and the 8dp
            // spacing.
            Text(
                text = component.config.label,
                style = labelStyle,
                modifier = Modifier.weight(1f)
            )
        }
        
        // Show error message if present
        if (state.errorMessage != null) {
            // Indented 8dp and placed 4dp below the row, using a fixed red color together with the
            // error style.
            Text(
                text = state.errorMessage ?: "Please check this box",
                color = Color(0xFFB00020),
                style = errorStyle,
                modifier = Modifier.padding(start = 8.dp, top = 4.dp)
            )
        }
    }
}
