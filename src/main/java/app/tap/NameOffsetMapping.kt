package app.tap

/**
 * Offset mapping for a name whose formatting drops characters (invalid ones, leading and repeated
 * whitespace), cuts the end and changes letter case: each original character is matched in order
 * to the next formatted one that is the same letter in any case, or whitespace to whitespace;
 * original characters with no match were dropped.
 */
internal class NameOffsetMapping(original: String, formatted: String) :
    AlignedOffsetMapping(original.length, formatted.length, positionsOf(original, formatted)) {

    private companion object {
        fun positionsOf(original: String, formatted: String): IntArray {
            val positions = IntArray(original.length) { -1 }
            var next = 0
            for (index in original.indices) {
                if (next >= formatted.length) break
                val char = original[index]
                val shown = formatted[next]
                if (char.equals(shown, ignoreCase = true) || (char.isWhitespace() && shown.isWhitespace())) {
                    positions[index] = next++
                }
            }
            return positions
        }
    }
}
