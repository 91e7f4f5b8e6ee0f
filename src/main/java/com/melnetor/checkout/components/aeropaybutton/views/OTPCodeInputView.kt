package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldInputStyle

/**
 * Row of [length] one-digit cells over an invisible [OtpCodeEditText], which owns the digits and
 * the keyboard. The cells only draw what the input publishes; [code] is pushed back into the
 * input whenever it differs, e.g. after the popup state is reset.
 *
 * [onCodeChange] receives the digits typed so far and [onChange] runs after it on every edit.
 * Once the last cell is filled by typing or pasting, [onEntryCompleted] gets the code length, the
 * keyboard closes and [onComplete] runs.
 */
@Composable
internal fun OTPCodeInputView(
    length: Int,
    code: String,
    isError: Boolean,
    digitAccessibilityLabelFormat: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    inputStyles: FieldInputStateStyles? = null,
    fontFamilyName: String? = null,
    onCodeChange: (String) -> Unit,
    onChange: () -> Unit = {},
    onEntryCompleted: (Int) -> Unit = {},
    onComplete: () -> Unit = {},
    onFocus: () -> Unit = {},
    onBlur: () -> Unit = {},
) {
    val cells = remember(length) { mutableStateOf(codeToCells(code, length)) }
    val inputRef = remember { mutableStateOf<OtpCodeEditText?>(null) }
    val focusedCellIndex = remember { mutableStateOf<Int?>(null) }
    val selectedCellIndex = remember { mutableIntStateOf(0) }
    val digitStyle = aeropayTextStyle(size = 20f, weight = FontWeight.SemiBold, fontFamily = fontFamilyName)

    Box(modifier = modifier.fillMaxWidth()) {
        // The input lies under the cells, so it takes focus and keyboard input while the cells
        // keep the taps. Its text is transparent and it is hidden from accessibility.
        AndroidView(
            modifier = Modifier.matchParentSize(),
            factory = { context ->
                OtpCodeEditText(context, length).also { input ->
                    input.onCellsChanged = OtpPublishCellsReference(
                        onCodeChange,
                        onChange,
                        onEntryCompleted,
                        onComplete,
                        cells,
                        inputRef,
                    )
                    input.onFocusStateChanged = OtpFocusChangeReference(
                        length,
                        onFocus,
                        onBlur,
                        focusedCellIndex,
                        selectedCellIndex,
                    )
                    input.onCursorIndexChanged = { cellIndex ->
                        selectedCellIndex.intValue = cellIndex
                        if (focusedCellIndex.value != null) focusedCellIndex.value = cellIndex
                    }
                    inputRef.value = input
                }
            },
            update = { input ->
                input.isEnabled = enabled
                val target = codeToCells(code, length)
                if (!input.matchesCells(target)) {
                    input.setCellsSilently(target)
                    cells.value = target
                }
            },
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            for (index in 0 until length) {
                val cellStyle = resolveOtpCellStyle(
                    inputStyles = inputStyles,
                    isError = isError,
                    isFocused = focusedCellIndex.value == index,
                )
                val shape = RoundedCornerShape(cellStyle.cornerRadius ?: 4.dp)
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = cellStyle.minHeight ?: 48.dp)
                        .background(cellStyle.backgroundColor ?: AeropayColors.popupBackground, shape)
                        .border(cellStyle.borderWidth ?: 1.dp, cellStyle.borderColor ?: AeropayColors.inactiveBorder, shape)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = enabled,
                            role = Role.Button,
                        ) {
                            // A tap puts the caret on the tapped cell and opens the keyboard.
                            inputRef.value?.focusAtCell(index)
                        }
                        .semantics {
                            contentDescription = String.format(digitAccessibilityLabelFormat, index + 1)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = cells.value.getOrNull(index)?.toString().orEmpty(),
                        color = cellStyle.textColor ?: AeropayColors.primaryText,
                        style = cellStyle.textStyle?.let { digitStyle.merge(it) } ?: digitStyle,
                    )
                }
            }
        }
    }
}

/**
 * Publishes the digits of the input to the cells and to the callbacks. [rendered] is true when
 * the edit filled the last empty cell, which completes the entry and closes the keyboard.
 */
internal fun publishCells(
    onCodeChange: (String) -> Unit,
    onChange: () -> Unit,
    onEntryCompleted: (Int) -> Unit,
    onComplete: () -> Unit,
    cells: MutableState<Array<Char?>>,
    inputRef: MutableState<OtpCodeEditText?>,
    characters: Array<Char?>,
    rendered: Boolean,
) {
    cells.value = characters
    val code = characters.filterNotNull().joinToString("")
    onCodeChange(code)
    onChange()
    if (rendered) {
        onEntryCompleted(code.length)
        inputRef.value?.clearOtpFocus()
        onComplete()
    }
}

/**
 * Tracks which cell shows the focus ring: the caret's cell while the input has focus, none
 * otherwise.
 */
internal fun handleFocusStateChanged(
    length: Int,
    onFocus: () -> Unit,
    onBlur: () -> Unit,
    focusedCellIndex: MutableState<Int?>,
    selectedCellIndex: MutableIntState,
    hasFocus: Boolean,
) {
    if (hasFocus) {
        focusedCellIndex.value = selectedCellIndex.intValue.coerceIn(0, length - 1)
        onFocus()
    } else {
        focusedCellIndex.value = null
        onBlur()
    }
}

/** One cell per position; positions past the end of [code] are empty. */
private fun codeToCells(code: String, length: Int): Array<Char?> =
    Array(length) { index -> code.getOrNull(index) }

/**
 * The invalid style wins over the active one, which wins over the base; each unset property of
 * the state style falls back to the base style and then to the Aeropay defaults. The border of a
 * focused or invalid cell skips the base style, so the focus and error colours always show.
 */
private fun resolveOtpCellStyle(
    inputStyles: FieldInputStateStyles?,
    isError: Boolean,
    isFocused: Boolean,
): FieldInputStyle {
    val base = inputStyles?.base
    val state = when {
        isError -> inputStyles?.invalid
        isFocused -> inputStyles?.active
        else -> null
    }
    val defaultBorderColor: Color = when {
        isError -> AeropayColors.error
        isFocused -> AeropayColors.activeBorder
        else -> AeropayColors.inactiveBorder
    }
    return FieldInputStyle(
        textColor = state?.textColor ?: base?.textColor,
        backgroundColor = state?.backgroundColor ?: base?.backgroundColor,
        borderColor = state?.borderColor
            ?: if (isError || isFocused) defaultBorderColor else (base?.borderColor ?: defaultBorderColor),
        borderWidth = state?.borderWidth ?: base?.borderWidth,
        cornerRadius = state?.cornerRadius ?: base?.cornerRadius,
        minHeight = state?.minHeight ?: base?.minHeight,
        textStyle = state?.textStyle ?: base?.textStyle,
    )
}
