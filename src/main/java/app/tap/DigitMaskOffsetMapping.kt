package app.tap

/**
 * Offset mapping for digits laid into a display mask (US phone "NNN NNN-NNNN"): each digit slot of
 * the mask holds the next raw digit, and the mask's own characters are inserted.
 */
internal class DigitMaskOffsetMapping(rawDigits: String, masked: String) :
    AlignedOffsetMapping(rawDigits.length, masked.length, digitPositions(rawDigits, masked))
