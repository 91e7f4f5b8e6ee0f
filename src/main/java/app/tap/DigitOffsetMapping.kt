package app.tap

/**
 * Offset mapping for digits whose formatting can also insert leading digits (expiry date: "5"
 * shows as "05/", "13" as "01/3"): the formatted digits are the inserted ones followed by the
 * raw digits in order; separators are inserted and surplus raw digits cut off.
 */
internal class DigitOffsetMapping(original: String, formatted: String) :
    AlignedOffsetMapping(original.length, formatted.length, positionsOf(original, formatted)) {

    private companion object {
        fun positionsOf(original: String, formatted: String): IntArray {
            val rawDigits = original.filter { it.isDigit() }
            val formattedDigits = formatted.filter { it.isDigit() }
            // The fewest leading digits to skip so that the rest of the formatted digits are the
            // start of the raw digits (a padded month "05" from "5" skips one).
            val insertedDigits = (0..formattedDigits.length)
                .firstOrNull { rawDigits.startsWith(formattedDigits.drop(it)) } ?: 0
            return digitPositions(original, formatted, insertedDigits)
        }
    }
}
