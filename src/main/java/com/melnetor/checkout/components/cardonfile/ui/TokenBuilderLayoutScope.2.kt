package com.melnetor.checkout.components.cardonfile.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import com.melnetor.checkout.styles.CardOnFileStyle

/** Clickable icon button sized by the style's action icon size. */
@Composable
internal fun ScaledActionIconButton(
    @DrawableRes iconRes: Int,
    label: String,
    style: CardOnFileStyle,
    onClick: () -> Unit
) {
    // Label and button role sit on the Box so accessibility services announce one button with this
    // label.
    Box(
        modifier = Modifier
            .semantics(mergeDescendants = false) {
                this.contentDescription = label
                role = Role.Button
            }
            .size(style.dimensionStyles.actionIconSize)
            .clickable(
                onClickLabel = label,
                role = Role.Button,
                interactionSource = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The icon's description is null so the label isn't read twice, and Unspecified tint keeps
        // the drawable's own colours.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(style.dimensionStyles.actionIconSize),
            tint = Color.Unspecified
        )
    }
}
