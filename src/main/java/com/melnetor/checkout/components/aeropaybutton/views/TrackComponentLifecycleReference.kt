/*
 * Wraps the trackComponentLifecycle extension call in a Function2 object bound to one
 * AeropayButtonComponent, so it can be passed as a (LifecycleEventType, String) -> Unit.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import com.melnetor.checkout.analytics.LifecycleEventType
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.trackComponentLifecycle

internal class TrackComponentLifecycleReference(
    private val receiver: AeropayButtonComponent,
) : Function2<LifecycleEventType, String, Unit> {
    override fun invoke(eventType: LifecycleEventType, message: String) {
        receiver.trackComponentLifecycle(eventType, message)
    }
}
