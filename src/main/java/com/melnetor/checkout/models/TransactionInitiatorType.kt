/*
 * Names the two transaction initiator kinds, CIT and MIT, as enum constants.
 */
package com.melnetor.checkout.models

enum class TransactionInitiatorType {
    CIT,
    MIT
}
