package app.tap

/**
 * Offset mapping for digits shown in groups (card number): the digits keep their order and the
 * formatting only inserts separators between them, or cuts digits off the end.
 */
internal class SimpleDigitOffsetMapping(digits: String, formatted: String) :
    AlignedOffsetMapping(digits.length, formatted.length, digitPositions(digits, formatted))
