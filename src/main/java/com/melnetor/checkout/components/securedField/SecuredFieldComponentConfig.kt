package com.melnetor.checkout.components.securedField

import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig

/**
 * Base configuration for secured field components.
 */
abstract class SecuredFieldComponentConfig : FieldComponentConfig() {
    /**
     * Whether this field should be encrypted.
     */
    var shouldEncrypt = true

    /**
     * Event handlers.
     */
    var onPaste: (() -> Unit)? = null

    /**
     * Override to enable copy/paste for secured fields.
     */
    override var allowToCopyPaste = true
}
