/*
 * An invisible, single-line numeric EditText that keeps a fixed number of one-time-code digit
 * cells and reports them to listeners. Hardware keys, IME commits and deletions, context-menu
 * paste and autofill all lead into insertDigit, deleteAtCursor or applyPastedCode. Each of these
 * changes the shared cells array and cursorCell, then calls applyControlledState to rebuild the
 * text and selection and fire the callbacks. Outside code pushes state with setCellsSilently,
 * moves the cursor with focusAtCell and compares state with matchesCells. maxLength must be at
 * least 1, because every cursor clamp uses coerceIn(0, maxLength - 1), which throws on an empty
 * range.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.autofill.AutofillValue
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat

class OtpCodeEditText(
    context: Context,
    private val maxLength: Int
) : EditText(context) {

    /**
     * The listener gets a copy of cells, so it cannot change internal state. The flag is true only
     * when the edit filled the last empty cell.
     */
    var onCellsChanged: ((Array<Char?>, Boolean) -> Unit)? = null

    var onFocusStateChanged: ((Boolean) -> Unit)? = null

    var onCursorIndexChanged: ((Int) -> Unit)? = null

    /**
     * One slot per digit; null means the cell is empty and is rendered as PLACEHOLDER.
     */
    private val cells = arrayOfNulls<Char>(maxLength)

    /**
     * Every write keeps this between 0 and maxLength - 1, and reads clamp it again anyway.
     */
    private var cursorCell: Int = 0

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        maxLines = 1
        isSingleLine = true
        isFocusable = true
        isFocusableInTouchMode = true
        // The text is never visibly drawn: the cursor is hidden, the text colour is transparent
        // and the view is hidden from accessibility, so cell contents reach the outside only
        // through the callbacks.
        isCursorVisible = false
        gravity = Gravity.CENTER
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        background = null
        setPadding(0, 0, 0, 0)
        setIncludeFontPadding(false)
        setTextColor(Color.Transparent.toArgb())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
            setAutofillHints("smsOTPCode")
        }
    }


    /**
     * Writes one character per cell, so the text length always equals maxLength and the selection
     * at the cursor cell is always valid. For example, cells [1, null, 3, null] become "1 3 ".
     */
    private fun applyControlledState(notify: Boolean, completedByFullEntry: Boolean = false) {
        val builder = StringBuilder()
        for (i in cells.indices) {
            builder.append(cells[i] ?: PLACEHOLDER)
        }
        setText(builder.toString())

        val cellToSeat = cursorCell.coerceIn(0, maxLength - 1)
        setSelection(cellToSeat, cellToSeat)

        if (notify) {
            onCellsChanged?.invoke(cells.copyOf(), completedByFullEntry)
            notifyCursorIndexChanged()
        }
    }

    private fun insertDigit(digit: Char) {
        val cell = cursorCell.coerceIn(0, maxLength - 1)
        // Completion counts only when this digit lands in an empty last cell and every earlier
        // cell is filled. With 4 cells [1,2,3,null] and the cursor at 3, it is true. Overwriting
        // an already full last cell gives false, so completion does not fire again.
        val completedByFullEntry = cell == maxLength - 1 &&
            cells[cell] == null &&
            (0 until cell).all { cells[it] != null }
        cells[cell] = digit
        // On the last cell the cursor stays put, so further digits overwrite that cell.
        if (cell < maxLength - 1) cursorCell = cell + 1
        applyControlledState(notify = true, completedByFullEntry = completedByFullEntry &&
            cells.all { it != null })
    }

    private fun deleteAtCursor() {
        val cell = cursorCell.coerceIn(0, maxLength - 1)
        // Backspace clears the cursor cell if it is filled; otherwise it clears the previous cell
        // and moves back. If the cursor is at cell 2, cell 2 is empty and cell 1 holds a digit,
        // cell 1 is cleared and the cursor moves to 1. An empty cell 0 returns without notifying.
        when {
            cells[cell] != null -> cells[cell] = null
            cell > 0 -> {
                val previous = cell - 1
                cells[previous] = null
                cursorCell = previous
            }
            else -> return
        }
        applyControlledState(notify = true)
    }

    private fun applyPastedCode(digits: String) {
        // Non-digits are dropped and the rest is truncated, then every cell is overwritten. With 6
        // cells, "12-34" gives 1,2,3,4,null,null with the cursor at 4 and no completion. Six
        // digits put the cursor at 5 and report completion.
        val numericDigits = digits.filter(Char::isDigit).take(maxLength)
        for (i in 0 until maxLength) {
            cells[i] = numericDigits.getOrNull(i)
        }
        cursorCell = numericDigits.length.coerceAtMost(maxLength - 1)
        val completedByFullPaste = numericDigits.length == maxLength
        applyControlledState(notify = true, completedByFullEntry = completedByFullPaste)
    }

    private fun notifyCursorIndexChanged() {
        onCursorIndexChanged?.invoke(cursorCell.coerceIn(0, maxLength - 1))
    }

    /**
     * Two or more digits are treated as a paste that replaces every cell. Text with no digits
     * returns false, so the caller falls back to the default handling.
     */
    internal fun handleCommittedText(text: CharSequence?): Boolean {
        val digits = text
            ?.toString()
            ?.filter(Char::isDigit)
            .orEmpty()

        return when {
            digits.length > 1 -> {
                applyPastedCode(digits)
                true
            }
            digits.length == 1 -> {
                insertDigit(digits.first())
                true
            }
            else -> false
        }
    }

    internal fun handleEditorKey(event: KeyEvent?): Boolean {
        // Only key-down is handled, so one press is not applied twice.
        if (event == null || event.action != KeyEvent.ACTION_DOWN) return false

        return when (event.keyCode) {
            KeyEvent.KEYCODE_DEL -> {
                deleteAtCursor()
                true
            }
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                // KEYCODE_0 to KEYCODE_9 are contiguous, so the offset maps directly to '0'
                // through '9'.
                insertDigit(('0' + (event.keyCode - KeyEvent.KEYCODE_0)))
                true
            }
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> {
                insertDigit(('0' + (event.keyCode - KeyEvent.KEYCODE_NUMPAD_0)))
                true
            }
            else -> {
                // Other keys count only if their character is a digit; a unicodeChar of 0 means
                // the key has no character.
                val unicode = event.unicodeChar
                if (unicode != 0 && unicode.toChar().isDigit()) {
                    insertDigit(unicode.toChar())
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun readClipboardDigits(): String {
        // Reads only the text of the first clipboard item; a missing clipboard or clip gives an
        // empty string.
        val clip = ContextCompat.getSystemService(context, ClipboardManager::class.java)
            ?.primaryClip
            ?.getItemAt(0)
            ?.text
            ?.toString()
            .orEmpty()
        return clip.filter(Char::isDigit)
    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    fun cellValue(index: Int): Char? = cells.getOrNull(index)

    fun focusAtCell(cellIndex: Int, showIme: Boolean = true) {
        cursorCell = cellIndex.coerceIn(0, maxLength - 1)
        // Runs later on the view's message queue. It re-seats the selection without firing
        // onCellsChanged, but still reports the cursor.
        post {
            if (!isFocused) requestFocus()
            applyControlledState(notify = false)
            if (showIme) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
            notifyCursorIndexChanged()
        }
    }

    fun clearOtpFocus() {
        post {
            clearFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * A shorter array leaves the trailing cells null and a longer one is truncated. onCellsChanged
     * is not fired, so pushing state in from outside does not echo back.
     */
    fun setCellsSilently(newCells: Array<Char?>) {
        for (i in 0 until maxLength) {
            cells[i] = newCells.getOrNull(i)
        }
        cursorCell = cursorCell.coerceIn(0, maxLength - 1)
        applyControlledState(notify = false)
        notifyCursorIndexChanged()
    }

    fun matchesCells(newCells: Array<Char?>): Boolean {
        // An array of a different size never matches, even if its overlapping cells are equal.
        if (newCells.size != maxLength) return false
        for (i in 0 until maxLength) {
            if (cells[i] != newCells[i]) return false
        }
        return true
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        onFocusStateChanged?.invoke(focused)
        if (focused) {
            // The cursor report is posted, so it runs after the focus change has finished.
            post { notifyCursorIndexChanged() }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (handleEditorKey(event)) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (handleEditorKey(event)) return true
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // If the clipboard holds no digits, the default paste handling runs.
        if (id == android.R.id.paste) {
            val clip = readClipboardDigits()
            if (clip.isNotEmpty()) {
                applyPastedCode(clip)
                return true
            }
        }
        return super.onTextContextMenuItem(id)
    }

    override fun autofill(value: AutofillValue) {
        // Autofilled text goes through the cells so listeners and completion fire as for a paste.
        if (value.isText) {
            applyPastedCode(value.textValue.toString())
            return
        }
        super.autofill(value)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val base = super.onCreateInputConnection(outAttrs) ?: return null
        // Commits, deletions and key events from the IME are routed through the cell logic, so the
        // IME does not edit the text directly.
        return object : InputConnectionWrapper(base, true) {
            override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
                if (handleCommittedText(text)) return true
                return super.commitText(text, newCursorPosition)
            }

            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                // Each character the IME asks to delete before the cursor becomes one
                // deleteAtCursor call; afterLength is ignored in that case.
                if (beforeLength > 0) {
                    repeat(beforeLength) { deleteAtCursor() }
                    return true
                }
                return super.deleteSurroundingText(beforeLength, afterLength)
            }

            override fun sendKeyEvent(event: KeyEvent): Boolean {
                if (handleEditorKey(event)) return true
                return super.sendKeyEvent(event)
            }
        }
    }

    companion object {
        /**
         * A space keeps an empty cell taking one character, so the text length stays at maxLength.
         */
        private const val PLACEHOLDER = ' '
    }
}
