package com.melnetor.checkout.components.base

import java.util.concurrent.atomic.AtomicLong

internal object ComponentIdTimestampGenerator {

    private val lastTimestamp = AtomicLong(0L)

    // Returns the current time in millis, bumped so that every call yields a strictly larger value.
    fun next(): Long {
        while (true) {
            val now = System.currentTimeMillis()
            val prev = lastTimestamp.get()
            // A stalled or backward clock still yields prev + 1.
            val next = maxOf(now, prev + 1L)
            // Retry after a concurrent update so no two calls return the same value.
            if (lastTimestamp.compareAndSet(prev, next)) {
                return next
            }
        }
    }
}
