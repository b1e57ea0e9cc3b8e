/*
 * Generates RSA key pairs, rebuilds keys from X.509 and PKCS#8 encodings, and encrypts or decrypts
 * data of any length. Encrypt and decrypt both go through doFinal, which splits the input into
 * fixed-size blocks, runs each block through its own Cipher.doFinal call and joins the results.
 */
package com.velbevan.workplus.encryption.rsa

import java.io.ByteArrayOutputStream
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSA {
    private val RSA_ECB_PKCS1PADDING = "RSA/ECB/PKCS1Padding"

    /**
     * 生成 1024bit 的密钥对
     */
    fun generate1024KeyPair(): KeyPair? {
        return generateKeyPair(1024)
    }

    /**
     * 生成密钥对
     *
     * @param keyLength 密钥长度
     * @return 返回密钥对
     */
    fun generateKeyPair(keyLength: Int): KeyPair? {
        // Returns null only when the platform has no RSA KeyPairGenerator; an invalid keyLength
        // throws from initialize and is not caught.
        try {
            // KeyPairGenerator类用于生成公钥和私钥对，基于RSA算法生成对象
            val keyPairGen = KeyPairGenerator.getInstance("RSA")
            // 初始化密钥对生成器
            keyPairGen.initialize(keyLength)
            // 生成一个密钥对，保存在keyPair中
            return keyPairGen.genKeyPair()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Plaintext goes in as 117-byte blocks, which is 128 bytes minus the 11 bytes that PKCS#1 v1.5
     * padding needs. Each block therefore fits a 1024-bit key and encrypts to 128 bytes.
     */
    @JvmStatic
    fun encrypt(algorithm: String = RSA_ECB_PKCS1PADDING, key: Key, data: ByteArray): ByteArray {
        return doFinal(algorithm, Cipher.ENCRYPT_MODE, key, data, 117)
    }

    /** [encrypt] with PKCS#1 padding, for callers passing key and data in order. */
    @JvmStatic
    fun encrypt(key: Key, data: ByteArray): ByteArray = encrypt(RSA_ECB_PKCS1PADDING, key, data)

    /**
     * Ciphertext is read in 128-byte blocks, the size of one block that encrypt produces with a
     * 1024-bit key.
     */
    @JvmStatic
    fun decrypt(algorithm: String = RSA_ECB_PKCS1PADDING, key: Key, data: ByteArray): ByteArray {
        return doFinal(algorithm, Cipher.DECRYPT_MODE, key, data, 128)
    }

    /**
     * Each block gets its own doFinal call, so the output is a series of independent cipher
     * blocks. For example, 300 bytes encrypt as 117 + 117 + 66 and come out as 3 × 128 = 384
     * bytes, which decrypt reads back as three 128-byte blocks. Empty data skips the loop and
     * returns an empty array.
     */
    private fun doFinal(
        algorithm: String,
        opmode: Int,
        key: Key,
        data: ByteArray,
        maxBlock: Int
    ): ByteArray {
        var out: ByteArrayOutputStream? = null
        try {
            val cipher = Cipher.getInstance(algorithm)
            cipher.init(opmode, key)
            val dataLength = data.size
            var offSet = 0
            var outputByteArray: ByteArray

            out = ByteArrayOutputStream()
            while (dataLength - offSet > 0) {
                if (dataLength - offSet >= maxBlock) {
                    outputByteArray = cipher.doFinal(data, offSet, maxBlock)
                    offSet += maxBlock
                } else {
                    outputByteArray = cipher.doFinal(data, offSet, dataLength - offSet)
                    offSet = dataLength
                }

                out.write(outputByteArray)
            }
            return out.toByteArray()
        } catch (e: Throwable) {
            throw e
        } finally {
            out?.close()
        }
    }

    @JvmStatic
    @Throws(
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class
    )
    fun getX509PublicKey(keyBytes: ByteArray): PublicKey {
        val keySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }

    @JvmStatic
    @Throws(
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class
    )
    fun getPKCS8PrivateKey(keyBytes: ByteArray): PrivateKey {
        // 获取私钥
        val pkcs8KeySpec = PKCS8EncodedKeySpec(keyBytes)
        // KeyFactory类用于生成公钥和私钥对，基于RSA算法生成对象
        val keyFactory = KeyFactory.getInstance("RSA")
        // 生成私钥
        return keyFactory.generatePrivate(pkcs8KeySpec)
    }
}
