/*
 * Wraps javax.crypto AES for ECB, CBC and associated-data calls. The string-based ebc helpers
 * decode key and input through DataFormat, run the byte-array overload, then re-encode the result;
 * by default encryption reads plain text and emits Base64, and decryption does the reverse. Every
 * path builds a fresh Cipher through getCipher or getCipherWithIv, so the object keeps no state
 * between calls.
 */
package com.velbevan.workplus.encryption.aes

import com.velbevan.workplus.encryption.DataFormat
import com.velbevan.workplus.encryption.toByteArray
import com.velbevan.workplus.encryption.toString
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AES {
    @JvmStatic
    fun ebcEncryptToString(algorithm: String = "AES/ECB/PKCS5Padding",
                           key:  String,
                           keyFormat: DataFormat = DataFormat.PLAIN,
                           inputString: String,
                           inputFormat: DataFormat = DataFormat.PLAIN,
                           outputFormat: DataFormat = DataFormat.BASE64 ): String {
        // Example with defaults: a plain key and plain text are encrypted, and the raw cipher
        // bytes are returned as a Base64 string.
        return ebcEncrypt(algorithm, key, keyFormat, inputString, inputFormat).toString(outputFormat)
    }


    @JvmStatic
    fun ebcEncrypt(algorithm: String,
                   key:  String,
                   keyFormat: DataFormat,
                   inputString: String,
                   inputFormat: DataFormat ) : ByteArray {
        return ebcEncrypt(algorithm, key.toByteArray(keyFormat), inputString.toByteArray(inputFormat))
    }

    @JvmStatic
    fun ebcEncrypt(algorithm: String, keyByte : ByteArray, dataInput: ByteArray): ByteArray {
        // With PKCS5 padding the output is rounded up to the next 16-byte block, so 5 input bytes
        // give 16 and exactly 16 give 32.
        return getCipher(algorithm, Cipher.ENCRYPT_MODE, keyByte).doFinal(dataInput)
    }


    @JvmStatic
    fun ebcDecryptToString(algorithm: String = "AES/ECB/PKCS5Padding",
                           key:  String,keyFormat: DataFormat = DataFormat.PLAIN,
                           inputString: String,
                           inputFormat: DataFormat = DataFormat.BASE64,
                           outputFormat: DataFormat = DataFormat.PLAIN ): String {
        // The Base64 input is decoded before decryption; doFinal can throw when the padding does
        // not check out, for example under a wrong key.
        return ebcDecrypt(algorithm, key, keyFormat, inputString, inputFormat).toString(outputFormat)
    }

    @JvmStatic
    fun ebcDecrypt(algorithm: String,
                   key:  String,
                   keyFormat: DataFormat,
                   inputString: String,
                   inputFormat: DataFormat  ) : ByteArray {
        return ebcDecrypt(algorithm, key.toByteArray(keyFormat), inputString.toByteArray(inputFormat) )
    }

    @JvmStatic
    fun ebcDecrypt(algorithm: String, keyByte : ByteArray, dataInput: ByteArray): ByteArray {
        return getCipher(algorithm , Cipher.DECRYPT_MODE, keyByte).doFinal(dataInput)
    }

    @JvmStatic
    fun cbcEncrypt(algorithm: String = "AES/CBC/PKCS5Padding", keyByte : ByteArray, ivByte : ByteArray, aad: ByteArray? = null, dataInput: ByteArray): ByteArray {
        // aad is applied only when non-null, and updateAAD must run after init and before doFinal;
        // modes without associated-data support reject it.
        val cipher = getCipherWithIv(algorithm, Cipher.ENCRYPT_MODE, keyByte, ivByte )
        aad?.let {
            cipher.updateAAD(aad)
        }
        return cipher.doFinal(dataInput)
    }

    @JvmStatic
    fun cbcDecrypt(algorithm: String = "AES/CBC/PKCS5Padding", keyByte : ByteArray, ivByte : ByteArray, aad: ByteArray? = null, dataInput: ByteArray): ByteArray {
        val cipher = getCipherWithIv(algorithm, Cipher.DECRYPT_MODE, keyByte, ivByte )
        aad?.let {
            cipher.updateAAD(aad)
        }
        return cipher.doFinal(dataInput)
    }

    @JvmStatic
    fun gcmDecrypt(algorithm: String, keyByte : ByteArray, ivByte : ByteArray, AAD: ByteArray, dataInput: ByteArray): ByteArray {
        val cipher = getCipherWithIv(algorithm, Cipher.DECRYPT_MODE, keyByte, ivByte )
        // The associated data must be the same bytes used when encrypting, or the authentication
        // check inside doFinal fails and throws.
        cipher.updateAAD(AAD)
        return cipher.doFinal(dataInput)
    }

    @JvmStatic
    fun getCipher(encryptMode: Int, keyByte : ByteArray): Cipher {
        // Fixes the transformation to AES/ECB/PKCS5Padding, so callers pass only the mode constant
        // and key.
        return getCipher("AES/ECB/PKCS5Padding", encryptMode, keyByte)
    }

    @JvmStatic
    fun getCipher(algorithm: String = "AES/ECB/PKCS5Padding", encryptMode: Int, keyByte : ByteArray): Cipher{
        // Cipher objects keep state between update and doFinal and are not thread-safe, so each
        // call gets its own instance.
        val cipher = Cipher.getInstance(algorithm)
        cipher.init(encryptMode,getKey(keyByte))
        return cipher
    }

    @JvmStatic
    fun getCipherWithIv(algorithm: String, encryptMode: Int, keyByte : ByteArray, ivByte : ByteArray): Cipher{
        val cipher = Cipher.getInstance(algorithm)
        // The IV bytes are wrapped unchanged; for CBC they must be exactly 16 bytes, or init
        // throws.
        cipher.init(encryptMode,getKey(keyByte), getAESIv(ivByte))
        return cipher
    }

    /**
     * The key bytes are used as given, so their length must be 16, 24 or 32 for AES, or cipher
     * init throws.
     */
    fun getKey(keyByte : ByteArray): SecretKeySpec {
        return SecretKeySpec(keyByte,"AES")
    }





    fun getAESIv(ivByte : ByteArray): IvParameterSpec {
        return IvParameterSpec(ivByte)
    }

    @JvmStatic
    fun cbcDecrypt(keyByte : ByteArray, ivByte : ByteArray, dataInput: ByteArray): ByteArray {
        // Overload for Java callers that pins CBC with PKCS5 padding and passes no associated
        // data.
        return cbcDecrypt("AES/CBC/PKCS5Padding", keyByte, ivByte, null, dataInput)
    }

    @JvmStatic
    fun cbcEncrypt(keyByte : ByteArray, ivByte : ByteArray, dataInput: ByteArray): ByteArray {
        return cbcEncrypt("AES/CBC/PKCS5Padding", keyByte, ivByte, null, dataInput)
    }

    @JvmStatic
    fun ebcDecryptToString(key:  String, inputString: String ) = ebcDecryptToString(
        "AES/ECB/PKCS5Padding",
        key,
        DataFormat.PLAIN,
        inputString,
        DataFormat.BASE64 ,
        DataFormat.PLAIN
    )

    @JvmStatic
    fun ebcEncryptToString(key:  String, inputString: String ) = ebcEncryptToString(
        "AES/ECB/PKCS5Padding",
        key,
        DataFormat.PLAIN,
        inputString,
        DataFormat.PLAIN ,
        DataFormat.BASE64
    )
}
