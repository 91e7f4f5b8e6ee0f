package app.tap

import androidx.compose.ui.text.input.OffsetMapping

/**
 * Maps cursor offsets between an original text and its formatted form, from the position each
 * original character takes in the formatted text ([positions], -1 for a character the formatting
 * dropped).
 *
 * An original offset maps to the formatted position of the next character still shown, so a cursor
 * in front of a digit stays in front of it past inserted separators; past the last shown character
 * it maps to the end of the formatted text. A formatted offset maps to just after the last original
 * character shown before it, and the end of the formatted text maps to the end of the original.
 */
internal abstract class AlignedOffsetMapping(
    private val originalLength: Int,
    private val transformedLength: Int,
    private val positions: IntArray
) : OffsetMapping {

    override fun originalToTransformed(offset: Int): Int {
        for (index in offset.coerceAtLeast(0) until positions.size) {
            if (positions[index] >= 0) return positions[index]
        }
        return transformedLength
    }

    override fun transformedToOriginal(offset: Int): Int {
        if (offset >= transformedLength) return originalLength
        for (index in positions.indices.reversed()) {
            if (positions[index] in 0 until offset) return index + 1
        }
        return 0
    }
}

/**
 * Positions of the digits of [raw] in [formatted] when every digit of [formatted], after its
 * first [insertedDigits] ones, is the next digit of [raw]; other characters of [formatted] are
 * inserted, and digits of [raw] past the end of [formatted] (or non-digits of [raw]) get -1.
 */
internal fun digitPositions(raw: String, formatted: String, insertedDigits: Int = 0): IntArray {
    val positions = IntArray(raw.length) { -1 }
    val formattedDigitPositions = formatted.indices.filter { formatted[it].isDigit() }.drop(insertedDigits)
    var next = 0
    for (index in raw.indices) {
        if (!raw[index].isDigit()) continue
        if (next >= formattedDigitPositions.size) break
        positions[index] = formattedDigitPositions[next++]
    }
    return positions
}
