package com.melnetor.checkout.components.paze.payment

import android.app.Activity
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred

/**
 * Redirect activity for Paze that receives callback links,
 * forwards them to [getTargetActivity], and immediately finishes.
 */
@StabilityInferred(parameters = 0)
abstract class PazeRedirectActivity : Activity() {

    /**
     * The activity that should receive the forwarded intent.
     */
    abstract fun getTargetActivity(): Class<out Activity>

    /**
     * Expected scheme passed on when forwarding to [getTargetActivity]; null by default.
     */
    open val expectedScheme: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply a translucent theme before the window is created
        setTheme(android.R.style.Theme_Translucent_NoTitleBar)
        super.onCreate(savedInstanceState)

        // The incoming URI is passed on unchecked, even when null, together with expectedScheme.
        PazeRedirectDispatcher.forwardToTarget(
            source = this,
            targetActivity = getTargetActivity(),
            expectedScheme = expectedScheme,
            callbackUri = intent.data,
        )
        // Finishing right after forwarding keeps this translucent activity off the back stack, so
        // back navigation never returns to it.
        finish()
    }
}
