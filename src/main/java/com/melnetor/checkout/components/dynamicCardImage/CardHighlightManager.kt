/*
 * Tracks which of four card fields is highlighted and keeps the card's display mode and flip side
 * in step with it. It reads and replaces a whole DynamicCardImageState through the supplied
 * lambdas. highlightField routes to a per-field method. Highlighting a field sets its flag, clears
 * the other three and may change the mode and flip the card. Un-highlighting clears only that
 * field's flag. The query methods read the same flags back.
 */
package com.melnetor.checkout.components.dynamicCardImage

/**
 * State is held outside this class, so each method fetches the current state just before copying
 * it; a state captured earlier could overwrite newer changes made through updateState.
 */
class CardHighlightManager(
    private val updateState: (DynamicCardImageState) -> Unit,
    private val getCurrentState: () -> DynamicCardImageState,
    private val flipCard: (Boolean) -> Unit,
    private val isUserControlledMode: () -> Boolean
) {
    private fun highlightCardNumber(shouldHighlight: Boolean) {
        if (shouldHighlight) {
            val currentState = getCurrentState()
            // Front fields return to FRONT from BACK unless the user controls the side; in
            // BOTH_STAGGERED the mode is kept.
            val newDisplayMode = determineDisplayModeForFrontField(currentState.displayMode)
            updateState(
                currentState.copy(
                    isCardNumberHighlighted = true,
                    isCardExpiryDateHighlighted = false,
                    isCardHolderNameHighlighted = false,
                    isCardCvcHighlighted = false,
                    displayMode = newDisplayMode
                )
            )
            // The card flips to its front only when the mode resolved to FRONT, so a
            // user-controlled BACK card stays turned over.
            if (newDisplayMode == CardDisplayMode.FRONT) {
                flipCard(false)
            }
        } else {
            // Un-highlighting leaves the display mode, the other flags and the card side
            // unchanged.
            val currentState = getCurrentState()
            updateState(currentState.copy(isCardNumberHighlighted = false))
        }
    }

    private fun highlightCardExpiryDate(shouldHighlight: Boolean) {
        if (shouldHighlight) {
            val currentState = getCurrentState()
            val newDisplayMode = determineDisplayModeForFrontField(currentState.displayMode)
            updateState(
                currentState.copy(
                    isCardNumberHighlighted = false,
                    isCardExpiryDateHighlighted = true,
                    isCardHolderNameHighlighted = false,
                    isCardCvcHighlighted = false,
                    displayMode = newDisplayMode
                )
            )
            if (newDisplayMode == CardDisplayMode.FRONT) {
                flipCard(false)
            }
        } else {
            val currentState = getCurrentState()
            updateState(currentState.copy(isCardExpiryDateHighlighted = false))
        }
    }

    private fun highlightCardHolderName(shouldHighlight: Boolean) {
        if (shouldHighlight) {
            val currentState = getCurrentState()
            val newDisplayMode = determineDisplayModeForFrontField(currentState.displayMode)
            updateState(
                currentState.copy(
                    isCardNumberHighlighted = false,
                    isCardExpiryDateHighlighted = false,
                    isCardHolderNameHighlighted = true,
                    isCardCvcHighlighted = false,
                    displayMode = newDisplayMode
                )
            )
            if (newDisplayMode == CardDisplayMode.FRONT) {
                flipCard(false)
            }
        } else {
            val currentState = getCurrentState()
            updateState(currentState.copy(isCardHolderNameHighlighted = false))
        }
    }

    private fun highlightCardCvc(shouldHighlight: Boolean) {
        if (shouldHighlight) {
            val currentState = getCurrentState()
            // In BOTH_STAGGERED no flip is requested and the mode is kept; note that here flipCard
            // runs before updateState, while front fields update state first.
            val isStaggeredMode = currentState.displayMode == CardDisplayMode.BOTH_STAGGERED
            if (!isStaggeredMode) {
                flipCard(true)
            }
            // Unlike front fields, this ignores isUserControlledMode: a user-controlled card in
            // FRONT still becomes BACK, so the CVC side is shown.
            val newDisplayMode = if (isStaggeredMode) {
                currentState.displayMode
            } else {
                CardDisplayMode.BACK
            }
            updateState(
                currentState.copy(
                    isCardNumberHighlighted = false,
                    isCardExpiryDateHighlighted = false,
                    isCardHolderNameHighlighted = false,
                    isCardCvcHighlighted = true,
                    displayMode = newDisplayMode
                )
            )
        } else {
            val currentState = getCurrentState()
            updateState(currentState.copy(isCardCvcHighlighted = false))
        }
    }

    private fun determineDisplayModeForFrontField(currentDisplayMode: CardDisplayMode): CardDisplayMode {
        return when (currentDisplayMode) {
            // For example, BACK with isUserControlledMode() false gives FRONT, and BACK with it
            // true stays BACK; any other mode, such as BOTH_STAGGERED, passes through.
            CardDisplayMode.FRONT, CardDisplayMode.BACK -> if (!isUserControlledMode()) CardDisplayMode.FRONT else currentDisplayMode
            else -> currentDisplayMode
        }
    }

    /**
     * The when covers every CardFieldType case the code names, so a new enum value would need a
     * matching branch here.
     */
    fun highlightField(field: CardFieldType, highlighted: Boolean) {
        when (field) {
            CardFieldType.CARD_NUMBER -> highlightCardNumber(highlighted)
            CardFieldType.EXPIRY_DATE -> highlightCardExpiryDate(highlighted)
            CardFieldType.CARD_HOLDER_NAME -> highlightCardHolderName(highlighted)
            CardFieldType.CVC -> highlightCardCvc(highlighted)
        }
    }

    /**
     * The caller supplies the resulting mode instead of the stored one being reused, so this can
     * also restore a mode after a field forced FRONT or BACK.
     */
    fun clearAllHighlights(currentDisplayMode: CardDisplayMode) {
        val currentState = getCurrentState()
        updateState(
            currentState.copy(
                isCardNumberHighlighted = false,
                isCardExpiryDateHighlighted = false,
                isCardHolderNameHighlighted = false,
                isCardCvcHighlighted = false,
                displayMode = currentDisplayMode
            )
        )
        // Only BACK turns the card over; FRONT and BOTH_STAGGERED both call flipCard(false).
        flipCard(currentDisplayMode == CardDisplayMode.BACK)
    }

    fun isAnyFieldHighlighted(): Boolean {
        val currentState = getCurrentState()
        return currentState.isCardNumberHighlighted ||
                currentState.isCardExpiryDateHighlighted ||
                currentState.isCardHolderNameHighlighted ||
                currentState.isCardCvcHighlighted
    }

    /**
     * If several flags are true at once, the first in this order wins: number, expiry, holder
     * name, then CVC; null means none.
     */
    fun getHighlightedField(): CardFieldType? {
        val currentState = getCurrentState()
        return when {
            currentState.isCardNumberHighlighted -> CardFieldType.CARD_NUMBER
            currentState.isCardExpiryDateHighlighted -> CardFieldType.EXPIRY_DATE
            currentState.isCardHolderNameHighlighted -> CardFieldType.CARD_HOLDER_NAME
            currentState.isCardCvcHighlighted -> CardFieldType.CVC
            else -> null
        }
    }
}
