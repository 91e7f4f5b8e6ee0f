// Stand-in for the Aerosync bank-link SDK (com.aerosync.bank_link_sdk), which is not served here:
// only the members the SDK calls.
package com.aerosync.bank_link_sdk

/**
 * Receives every event of a [Widget]; for SUCCESS, [eventData] is the JSON of the linked bank.
 */
interface WidgetEventCallback {
    fun onEvent(eventType: WidgetEventType, eventData: Any)
}
