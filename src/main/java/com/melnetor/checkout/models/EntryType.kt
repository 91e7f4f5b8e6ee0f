/*
 * A closed set of two entry types, Ecom and Moto, whose toString returns that name; DEFAULT is
 * Ecom.
 */
package com.melnetor.checkout.models

sealed class EntryType {

    companion object {
        val DEFAULT = Ecom
    }

    object Ecom : EntryType() {
        override fun toString(): String {
            return "Ecom"
        }
    }

    object Moto : EntryType() {
        override fun toString(): String {
            return "Moto"
        }
    }
}
