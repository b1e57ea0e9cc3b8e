// Part of the backend stand-in (stubs/server): the server's device secret and the ciphers on it.
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The secret a device gets: the server's RSA public key, and the device key (AES key, signing
 * key) encrypted with the server's private key. Passwords come encrypted with the public key as
 * "rsa." + Base64 of (milliseconds + password); data the server hides is AES-CBC with the device
 * key (IV = its first 16 bytes) over PKCS#7 padding to 32-byte blocks, in Base64.
 */
public final class DeviceSecret {

    private static final String RSA = "RSA/ECB/PKCS1Padding";

    private final KeyPair keyPair;
    private final byte[] aesKey;
    private final String signKey;

    DeviceSecret() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        SecureRandom random = new SecureRandom();
        aesKey = new byte[16];
        random.nextBytes(aesKey);
        byte[] sign = new byte[16];
        random.nextBytes(sign);
        signKey = Base64.getEncoder().encodeToString(sign);
    }

    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public String aesKeyBase64() {
        return Base64.getEncoder().encodeToString(aesKey);
    }

    public String signKey() {
        return signKey;
    }

    /** The secret's JSON: public key and encrypted device key. */
    public JsonObject toJson() {
        JsonObject deviceKey = new JsonObject();
        deviceKey.addProperty("aes_key", aesKeyBase64());
        deviceKey.addProperty("algorithm", "RSA");
        deviceKey.addProperty("debug", false);
        deviceKey.addProperty("sign_key", signKey);
        byte[] encrypted = rsa(Cipher.ENCRYPT_MODE, keyPair.getPrivate(),
                deviceKey.toString().getBytes(StandardCharsets.UTF_8), 117);

        JsonObject json = new JsonObject();
        json.addProperty("public_key", publicKeyBase64());
        json.addProperty("key", Base64.getEncoder().encodeToString(encrypted));
        json.addProperty("pk", false);
        return json;
    }

    /**
     * The password in a login secret: "rsa." + Base64 of the encrypted milliseconds and password;
     * any other text is taken as the password itself.
     */
    public String passwordOf(String secret) {
        if (secret == null || !secret.startsWith("rsa.")) {
            return secret;
        }
        byte[] plain = rsa(Cipher.DECRYPT_MODE, keyPair.getPrivate(),
                Base64.getMimeDecoder().decode(secret.substring(4)), 128);
        String text = new String(plain, StandardCharsets.UTF_8);
        int digits = 0;
        while (digits < text.length() && digits < 13 && Character.isDigit(text.charAt(digits))) {
            digits++;
        }
        return text.substring(digits);
    }

    /** Text hidden with the device key, in Base64. */
    public String aesEncrypt(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int pad = 32 - data.length % 32;
        byte[] padded = Arrays.copyOf(data, data.length + pad);
        Arrays.fill(padded, data.length, padded.length, (byte) pad);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                    new IvParameterSpec(Arrays.copyOf(aesKey, 16)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bytes that a device hid with the public key. */
    public byte[] decryptFromDevice(byte[] data) {
        return rsa(Cipher.DECRYPT_MODE, keyPair.getPrivate(), data, 128);
    }

    /** Bytes hidden with the private key: only the public key reads them (the server's signature). */
    public byte[] signForDevice(byte[] data) {
        return rsa(Cipher.ENCRYPT_MODE, keyPair.getPrivate(), data, 117);
    }

    private static byte[] rsa(int mode, Key key, byte[] data, int block) {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(mode, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                out.writeBytes(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new StubError(400, "cannot read the secret: " + e.getMessage());
        }
    }
}
