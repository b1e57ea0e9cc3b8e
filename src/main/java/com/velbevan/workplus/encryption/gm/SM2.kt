package com.velbevan.workplus.encryption.gm

import org.bouncycastle.asn1.gm.GMNamedCurves
import org.bouncycastle.crypto.engines.SM2Engine
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.params.ParametersWithRandom
import java.math.BigInteger
import java.security.SecureRandom

/**
 * SM2 public-key encryption (GB/T 32918) on the sm2p256v1 curve, ciphertext in C1C3C2 order.
 * A public key is the encoded curve point (04 || x || y), a private key the 32-byte scalar.
 */
object SM2 {

    private val curve = GMNamedCurves.getByName("sm2p256v1")
    private val domain = ECDomainParameters(curve.curve, curve.g, curve.n, curve.h)

    @JvmStatic
    fun encrypt(key: ByteArray, data: ByteArray): ByteArray {
        val publicKey = ECPublicKeyParameters(curve.curve.decodePoint(key), domain)
        val engine = SM2Engine(SM2Engine.Mode.C1C3C2)
        engine.init(true, ParametersWithRandom(publicKey, SecureRandom()))
        return engine.processBlock(data, 0, data.size)
    }

    @JvmStatic
    fun decrypt(key: ByteArray, data: ByteArray): ByteArray {
        val privateKey = ECPrivateKeyParameters(BigInteger(1, key), domain)
        val engine = SM2Engine(SM2Engine.Mode.C1C3C2)
        engine.init(false, privateKey)
        return engine.processBlock(data, 0, data.size)
    }
}
