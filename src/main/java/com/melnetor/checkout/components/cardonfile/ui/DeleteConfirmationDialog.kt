/*
 * Shows a modal Compose dialog asking the user to confirm a delete: a tinted box with a warning
 * icon and the title, then a cancel button and a confirm button. The buttons stack vertically when
 * the width available to them is under 240dp, and otherwise sit side by side with equal widths. A
 * back press or a tap outside the dialog calls onCancel, the same callback as the cancel button,
 * so the caller gets exactly one of its two callbacks for each user choice. Colors come from two
 * sources: style gives the card background and the normal text color, and styles gives the warning
 * color, button border, warning-box background and body text style.
 */
package com.melnetor.checkout.components.cardonfile.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.melnetor.checkout.styles.CardOnFileStyle
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Holds no state of its own, so the caller decides whether the dialog is shown and must remove it
 * from composition after either callback runs, or it stays on screen.
 */
@Composable
fun DeleteConfirmationDialog(
    title: String,
    confirmLabel: String,
    cancelLabel: String,
    style: CardOnFileStyle,
    styles: CardOnFileStyle.DialogStyles,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // Resolved once and reused for the title and all four button label Texts, so every text in the
    // dialog shares one style and differs only in color.
    val confirmDeleteText = resolveScopedTextStyle(styles.bodyStyle)
    // Acts as a minimum only: a button whose label wraps can grow taller than 48dp, but never
    // shorter.
    val MIN_BUTTON_HEIGHT = 48.dp
    // Both dismiss routes go to onCancel, so dismissing is treated as declining and never triggers
    // onConfirm.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The 8dp horizontal padding sits outside the card, so the card is 16dp narrower than the
        // width the dialog window gives it.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight() // allow dialog to size by content
                .padding(horizontal = 8.dp, vertical = 16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = style.colorStyles.backgroundColor
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // The 20dp padding further narrows the width seen by the button layout below, which is
            // what the 240dp threshold is measured against.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Warning icon and message
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(styles.backgroundColor)
                        .padding(16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Top alignment keeps the icon level with the first line of the title when the
                    // title wraps onto several lines.
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Uses the same warningColor as the title text and the confirm button,
                        // tying the three together visually.
                        Icon(
                            imageVector = Icons.Default.Warning,
                            contentDescription = "Warning",
                            modifier = Modifier.size(20.dp),
                            tint = styles.warningColor
                        )
                        Text(
                            text = title,
                            color = styles.warningColor,
                            style = confirmDeleteText
                        )
                    }
                }

                // Separates the warning box from the buttons.
                Spacer(modifier = Modifier.height(24.dp))

                // Used only to read maxWidth, so the button layout is chosen from the space
                // actually available, not from the screen size.
                BoxWithConstraints(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // For example, 230dp available gives the stacked layout, while exactly 240dp
                    // gives the row, where each button gets (240 - 12) / 2 = 114dp.
                    if (maxWidth < 240.dp) {
                        // Cancel is placed first, above confirm, matching the left-to-right order
                        // of the row layout.
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Cancel is drawn as an outlined button: the card background color
                            // fills it and a 1dp border keeps its edge visible against the card.
                            Button(
                                onClick = onCancel,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = MIN_BUTTON_HEIGHT),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = style.colorStyles.backgroundColor,
                                    contentColor = style.colorStyles.textColor
                                ),
                                border = BorderStroke(1.dp, styles.buttonBorderColor)
                            ) {
                                Text(
                                    text = cancelLabel,
                                    color = style.colorStyles.textColor,
                                    textAlign = TextAlign.Center,
                                    style = confirmDeleteText
                                )
                            }
                            // Confirm inverts the scheme, filled with warningColor and labeled in
                            // the card background color, and has no border.
                            Button(
                                onClick = onConfirm,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = MIN_BUTTON_HEIGHT),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = styles.warningColor,
                                    contentColor = style.colorStyles.backgroundColor
                                )
                            ) {
                                // The explicit color matches the button's contentColor, so the
                                // label looks the same whether or not the Text color is set.
                                Text(
                                    text = confirmLabel,
                                    color = style.colorStyles.backgroundColor,
                                    textAlign = TextAlign.Center,
                                    style = confirmDeleteText
                                )
                            }
                        }
                    } else {
                        // IntrinsicSize.Min sizes the row to its tallest child, and each button's
                        // fillMaxHeight then stretches it to that height, so if one label wraps to
                        // two lines both buttons grow together.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // weight(1f) on both buttons splits the width left after the 12dp gap
                            // equally, whatever the label lengths.
                            Button(
                                onClick = onCancel,
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .heightIn(min = MIN_BUTTON_HEIGHT),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = style.colorStyles.backgroundColor,
                                    contentColor = style.colorStyles.textColor
                                ),
                                border = BorderStroke(1.dp, styles.buttonBorderColor)
                            ) {
                                Text(
                                    text = cancelLabel,
                                    color = style.colorStyles.textColor,
                                    textAlign = TextAlign.Center,
                                    style = confirmDeleteText
                                )
                            }
                            // Same colors and shape as the stacked confirm button; only the sizing
                            // modifiers differ between the two layouts.
                            Button(
                                onClick = onConfirm,
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .heightIn(min = MIN_BUTTON_HEIGHT),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = styles.warningColor,
                                    contentColor = style.colorStyles.backgroundColor
                                )
                            ) {
                                // textAlign Center matters once the label wraps inside its fixed
                                // half-width button.
                                Text(
                                    text = confirmLabel,
                                    color = style.colorStyles.backgroundColor,
                                    textAlign = TextAlign.Center,
                                    style = confirmDeleteText
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
