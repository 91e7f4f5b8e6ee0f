package regex

/**
 * Replaces every match of a regular expression in a string, e.g. stripping non-digits from a CVC or
 * whitespace from a card number.
 */
internal object RegexReplacer {
    /**
     * Returns [input] with every match of [pattern] replaced by [replacement].
     */
    fun replaceRegex(pattern: String, input: String, replacement: String): String =
        Regex(pattern).replace(input, replacement)
}
