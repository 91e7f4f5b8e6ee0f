// Stand-in for the Aerosync bank-link SDK (com.aerosync.bank_link_sdk), which is not served here:
// only the members the SDK calls.
package com.aerosync.bank_link_sdk

/**
 * Kinds of event a [Widget] reports to its [WidgetEventCallback].
 */
enum class WidgetEventType {
    LOADED,
    SUCCESS,
    FAILURE,
    ERROR,
    CLOSE,
    VALIDATION_FAILED,
}
