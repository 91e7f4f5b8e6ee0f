package com.melnetor.checkout.components.clickonce.types

/**
 * Types of notifications that can be displayed to users.
 */
enum class NotificationType {
    /**
     * Declaration order sets ordinal values. Reordering changes ordinal and compareTo results.
     */
    INFO, WARNING, ERROR, SUCCESS
}
