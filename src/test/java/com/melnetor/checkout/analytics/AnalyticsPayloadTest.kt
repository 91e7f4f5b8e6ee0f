/*
 * Serialises analytics events with AnalyticsGsonProvider.toJson and parses the text back with
 * Gson's JsonParser, so each assertion reads the JSON keys a receiver would get rather than Kotlin
 * properties. One test covers Paze events with and without additional data. The other covers the
 * device-type event and the mount and unmount events built by the lifecycle factory methods.
 */
package com.melnetor.checkout.analytics

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The analytics events as the merchant's callback receives them, serialised by AnalyticsGsonProvider. */
class AnalyticsPayloadTest {
    /**
     * Goes through a string, so the tests check real field names and keys left out of the output.
     */
    private fun json(event: BaseAnalyticsEvent) = JsonParser.parseString(AnalyticsGsonProvider.toJson(event)).asJsonObject

    @Test
    fun pazeEventsCarryTheWalletAndTheirAdditionalData() {
        val withData = json(
            PazeCheckoutFailedAnalyticsEvent(
                sessionId = "s-1",
                componentId = "paze-button",
                merchantTransactionId = "m-1",
                additionalData = PazeErrorAnalyticsData(errorCode = "PZ01", errorMessage = "Declined")
            )
        )
        // Neither the event name nor the wallet type is passed to the constructor, so the event
        // class itself must supply both.
        assertEquals("PazeCheckoutFailed", withData["eventName"].asString)
        assertEquals("Paze", withData["walletType"].asString)
        assertEquals("PZ01", withData["additionalData"].asJsonObject["errorCode"].asString)

        val withoutData = json(PazeButtonClickAnalyticsEvent("s-1", "paze-button", "m-1"))
        // An event built without additionalData must leave the key out entirely, not write it as
        // JSON null.
        assertFalse(withoutData.has("additionalData"))
    }

    @Test
    fun deviceAndLifecycleEventsCarryTheirValues() {
        val device = json(DeviceTypeAnalyticsEvent(DeviceType.TABLET, "s-2"))
        assertEquals("DeviceType", device["eventName"].asString)
        // Compares with the enum's value property, not its name, so the serialised form is
        // whatever that property holds.
        assertEquals(DeviceType.TABLET.value, device["deviceType"].asString)
        assertEquals("s-2", device["sessionId"].asString)

        val mount = ComponentLifecycleAnalyticsEvent.createMountEvent("card-number-1", "s-2")
        val unmount = ComponentLifecycleAnalyticsEvent.createUnmountEvent("card-number-1", "s-2")
        assertEquals(LifecycleEventType.MOUNT, mount.eventType)
        assertEquals(LifecycleEventType.UNMOUNT, unmount.eventType)
        // Unlike deviceType, the lifecycle event type is expected as the enum constant's name.
        assertEquals("MOUNT", json(mount)["eventType"].asString)
    }
}
