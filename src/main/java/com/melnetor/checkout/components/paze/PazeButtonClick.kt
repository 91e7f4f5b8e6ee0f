package com.melnetor.checkout.components.paze

import android.content.Context

/**
 * Forwards a click on the Paze button to the component's click handler.
 *
 * @param context The current context.
 */
suspend fun PazeButtonComponent.onPazeButtonClick(context: Context) {
    // Must be called from a coroutine, because the click handler suspends.
    this.handleButtonClick(context)
}
