package com.melnetor.checkout.utils

/**
 * Encrypts plain text with a session key; returns null when encryption is not possible.
 */
interface EncryptionService {
    /**
     * A null return means no ciphertext was produced, and callers must handle it as failure.
     */
    fun encrypt(plainText: String, sessionKey: String): String?
}
