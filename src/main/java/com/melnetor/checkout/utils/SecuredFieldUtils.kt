package com.melnetor.checkout.utils

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Utility object for handling copy/paste jail functionality in secure fields
 */
object SecuredFieldUtils {

    /**
     * Conditionally applies comprehensive copy/paste restrictions to a modifier
     */
    fun Modifier.securedFieldCopyPasteRestriction(allowToCopyPaste: Boolean): Modifier {
        // Any key event with Ctrl or Meta held is consumed, not only copy, cut or paste. Long
        // presses are captured with an empty handler.
        return if (!allowToCopyPaste) {
            // Swallow shortcut key events and long presses
            this
                .onKeyEvent { keyEvent -> keyEvent.isCtrlPressed || keyEvent.isMetaPressed }
                .pointerInput(Unit) { detectTapGestures(onLongPress = { }) }
        } else {
            // The modifier is returned unchanged when copy/paste is allowed.
            this
        }
    }

    /**
     * Wraps content with DisableSelection to prevent text selection and copying.
     */
    @Composable
    fun DisableCopyPasteWrapper(
        allowToCopyPaste: Boolean,
        content: @Composable () -> Unit
    ) {
        // DisableSelection only affects selectable text inside an enclosing selection container.
        if (!allowToCopyPaste) {
            DisableSelection {
                content()
            }
        } else {
            content()
        }
    }

    /**
     * Enhanced paste filter that intercepts various paste patterns.
     * Detects rapid content changes that might indicate paste operations.
     */
    fun filterPasteOperations(
        allowToCopyPaste: Boolean,
        currentValue: TextFieldValue,
        newValue: TextFieldValue,
        onValidChange: (TextFieldValue) -> Unit
    ): Boolean {
        // When allowed, every change is passed on with no checks.
        if (allowToCopyPaste) {
            onValidChange(newValue)
            return true
        }

        // Block rapid changes that might indicate paste operations
        val lengthDifference = newValue.text.length - currentValue.text.length

        // If adding more than 1 character at once, it might be a paste
        if (lengthDifference > 1) {
            // Rejected changes never reach onValidChange, so the caller keeps the old value. For
            // example "12" to "1234" (difference 2) is dropped, while a single character or any
            // deletion passes.
            return false
        }

        onValidChange(newValue)
        return true
    }

    /**
     * Advanced paste filter for more comprehensive copy/paste detection
     */
    fun filterAdvancedPasteOperations(
        allowToCopyPaste: Boolean,
        currentValue: TextFieldValue,
        newValue: TextFieldValue,
        onValidChange: (TextFieldValue) -> Unit
    ): Boolean {
        if (allowToCopyPaste) {
            onValidChange(newValue)
            return true
        }

        // More sophisticated detection
        val lengthDifference = newValue.text.length - currentValue.text.length
        val currentLength = currentValue.text.length
        val newLength = newValue.text.length

        // Block if adding a suspicious large amount of content at once
        if (lengthDifference > 3) {
            return false
        }

        // Block if the change doesn't look like typical typing patterns
        if (currentLength > 2 && newLength > 2 && lengthDifference > 1) {
            val addedContent = newValue.text
            if (!addedContent.contains(currentValue.text) && !currentValue.text.contains(addedContent)) {
                return false
            }
        }

        onValidChange(newValue)
        return true
    }

    /**
     * Complete paste filter that simply checks against current value and new value without any state tracking.
     */
    fun filterStringPasteOperations(
        allowToCopyPaste: Boolean,
        currentValue: String,
        newValue: String
    ): Boolean {
        // Returns a decision only; the caller must apply or drop the new value itself.
        if (allowToCopyPaste) {
            return true
        }

        // Block rapid changes that might indicate paste operations
        val lengthDifference = newValue.length - currentValue.length

        // If adding more than 3 characters at once, it might be a paste
        if (lengthDifference > 3) {
            return false
        }

        // Block if the change doesn't look like typical typing patterns
        if (currentValue.length > 2 && newValue.length > 2 && lengthDifference > 1) {
            val addedContent = newValue
            if (!addedContent.contains(currentValue) && !currentValue.contains(addedContent)) {
                return false
            }
        }

        return true
    }
}
