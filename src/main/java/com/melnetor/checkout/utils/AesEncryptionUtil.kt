/*
 * Encrypts text with AES-GCM, using the session key's UTF-8 bytes directly as the key. The result
 * is a random 12-byte IV followed by the ciphertext and 128-bit tag, Base64-encoded without line
 * breaks. Blank input, an old API level or any cipher failure yields null instead of an exception.
 */
package com.melnetor.checkout.utils

import android.os.Build
import android.util.Base64

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.Key
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesEncryptionUtil: EncryptionService {

    override fun encrypt(plainText: String, sessionKey: String): String? {

        if(plainText.isBlank()|| sessionKey.isBlank())
            return null
        // GCMParameterSpec needs API 19 (KitKat) or later.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
            return null
        try {
            // A fresh nonce is drawn on every call, since GCM must not reuse one under the same
            // key.
            val iv = ByteArray(12)
            SecureRandom().nextBytes(iv)

            // The UTF-8 length of sessionKey must be 16, 24 or 32 bytes; any other length makes
            // init throw, and the method returns null.
            val key: Key = SecretKeySpec(sessionKey.toByteArray(StandardCharsets.UTF_8), "AES")

            val encryptCipher = Cipher.getInstance("AES/GCM/NoPadding")
            val parameterSpec = GCMParameterSpec(128, iv)
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec)
            val cipherText = encryptCipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))

            // Combine IV and CipherText
            val byteBuffer = ByteBuffer.allocate(iv.size + cipherText.size)
            // The IV goes first so its 12 bytes can be split off before decryption. For example, 5
            // plaintext bytes give 12+5+16=33 bytes.
            byteBuffer.put(iv)
            byteBuffer.put(cipherText)
            val cipherMessage = byteBuffer.array()

            // Convert to Base64
            return Base64.encodeToString(cipherMessage, Base64.NO_WRAP)
        }
        catch(e:Exception)
        {
            return null
        }
    }
}
