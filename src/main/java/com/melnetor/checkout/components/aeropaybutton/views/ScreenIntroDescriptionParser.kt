package com.melnetor.checkout.components.aeropaybutton.views

/**
 * Parses the subset HTML wrapper
 * `<strong>X</strong>Y<strong>Z</strong>...` into a list of text segments
 * with bold flags. Other HTML tags (`<br>`, `<a>`, `<span>`) pass through
 * as literal text.
 */
internal object ScreenIntroDescriptionParser {

    data class Segment(val text: String, val bold: Boolean)

    private const val STRONG_OPEN = "<strong>"
    private const val STRONG_CLOSE = "</strong>"

    /**
     * For example, `a<strong>b</strong>c` yields (a, plain), (b, bold), (c, plain). Matching is
     * case-sensitive, so `<STRONG>` stays literal text.
     */
    fun parse(html: String): List<Segment> {
        if (html.isEmpty()) return emptyList()
        val segments = mutableListOf<Segment>()
        var remaining = html
        while (remaining.isNotEmpty()) {
            val openIdx = remaining.indexOf(STRONG_OPEN)
            if (openIdx < 0) {
                segments += Segment(remaining, bold = false)
                return segments
            }
            if (openIdx > 0) {
                segments += Segment(remaining.substring(0, openIdx), bold = false)
            }
            val afterOpen = remaining.substring(openIdx + STRONG_OPEN.length)
            // This finds the first close after the open, so a nested `<strong>` ends up inside the
            // bold text.
            val closeIdx = afterOpen.indexOf(STRONG_CLOSE)
            if (closeIdx < 0) {
                // Unclosed tag: the rest is kept as plain text
                segments += Segment(afterOpen, bold = false)
                return segments
            }
            val boldText = afterOpen.substring(0, closeIdx)
            // An empty pair `<strong></strong>` adds no segment.
            if (boldText.isNotEmpty()) {
                segments += Segment(boldText, bold = true)
            }
            remaining = afterOpen.substring(closeIdx + STRONG_CLOSE.length)
        }
        return segments
    }

    /** Returns a joined plain-text version of [parse]. */
    fun plainText(html: String): String = parse(html).joinToString("") { it.text }
}
