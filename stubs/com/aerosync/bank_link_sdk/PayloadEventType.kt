// Stand-in for the Aerosync bank-link SDK (com.aerosync.bank_link_sdk), which is not served here:
// only the members the SDK calls (none: the SDK ignores these events).
package com.aerosync.bank_link_sdk

/**
 * An intermediate widget event.
 */
class PayloadEventType
