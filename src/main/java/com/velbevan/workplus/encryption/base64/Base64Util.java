package com.velbevan.workplus.encryption.base64;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks). Decoding skips whitespace and line
 * breaks, and gives null for text that is not Base64.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.getEncoder().encodeToString(data);
    }

    /** The UTF-8 bytes of the text, in Base64. */
    public static String encode(String data) {
        if (data == null) {
            return "";
        }
        return encode(data.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decodeToByteArray(String data) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.getDecoder().decode(data.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The decoded bytes as UTF-8 text; "" when the text is not Base64. */
    public static String decodeToPlainString(String data) {
        byte[] bytes = decodeToByteArray(data);
        if (bytes == null) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
