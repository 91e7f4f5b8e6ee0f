/*
 * Builds a container ID by joining three parts with hyphens: the name, a strictly increasing
 * millisecond timestamp, and seven random lowercase letters or digits.
 */
package com.melnetor.checkout.components.base

import kotlin.random.Random

internal object ComponentContainerId {

    fun make(name: String): String {
        val next = ComponentIdTimestampGenerator.next()
        val chars = "abcdefghijklmnopqrstuvwxyz0123456789"

        val randomPart = buildString {
            repeat(7) {
                append(chars.random(Random.Default))
            }
        }

        return "$name-$next-$randomPart"
    }
}
