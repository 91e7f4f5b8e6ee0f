package com.melnetor.checkout.analytics

/**
 * Kind of device the SDK runs on, as worked out from the screen size class.
 * DeviceTypeAnalyticsEvent reports [value] rather than the enum itself.
 *
 * @property value The device type as sent in analytics
 */
enum class DeviceType(val value: String) {
    MOBILE("Mobile"),
    TABLET("Tablet")
}
