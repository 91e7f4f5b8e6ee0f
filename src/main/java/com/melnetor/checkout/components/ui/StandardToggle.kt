/*
 * Renders a checkbox with a text label beside it and an optional validation message below. The
 * caller owns the checked value and gets each change through onCheckedChange, so the composable
 * keeps no state of its own. The error text shows only when the field state is touched and a
 * non-null message is given. Text styles come from the scoped theme, and the validation color is
 * forced to red.
 */
package com.melnetor.checkout.components.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.models.FieldState
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Shared checkbox-style field body.
 */
@Composable
internal fun StandardToggle(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    state: FieldState,
    errorMessage: String?,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    /** When set, applied as the content description on the [Checkbox] for a11y. */
    description: String? = null,
) {
    // Baseline text styles resolved from the scoped theme.
    val bodyStyle = resolveScopedTextStyle(PxpTextAppearance.body)
    // The copy replaces any color the theme sets for validation messages, so the text is always
    // red.
    val validationStyle =
        resolveScopedTextStyle(PxpTextAppearance.validationMessage).copy(color = Color.Red)

    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(
                checked = checked,
                onCheckedChange = onCheckedChange,
                modifier =
                    Modifier.semantics {
                        // When description is null, nothing is assigned and the checkbox keeps its
                        // default semantics.
                        description?.let { contentDescription = it }
                    },
                enabled = enabled,
            )
            Text(
                text = label,
                style = bodyStyle,
                modifier = Modifier.padding(start = 8.dp),
            )
        }
        // Both checks must pass, so an untouched field hides its error, and a touched field with a
        // null message shows nothing.
        if (state.touched && errorMessage != null) {
            Text(
                text = errorMessage,
                style = validationStyle,
                modifier = Modifier.padding(start = 32.dp, top = 4.dp),
            )
        }
    }
}
