// Part of the backend stand-in (stubs/server): request bodies the app hides with the device key.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a request body that the app may send hidden as {"data": Base64 of AES-CBC with the device
 * key (IV its first 16 bytes) over the JSON padded PKCS#7-style to 32-byte blocks}; a body of any
 * other shape is read as it is.
 */
final class HiddenBody {

    private HiddenBody() {
    }

    static JsonObject json(Call call) {
        JsonObject body = call.json();
        JsonElement data = body.get("data");
        if (body.size() != 1 || data == null || !data.isJsonPrimitive() || !data.getAsJsonPrimitive().isString()) {
            return body;
        }
        byte[] key = Base64.getMimeDecoder().decode(call.store.deviceSecret.aesKeyBase64());
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(data.getAsString()));
            int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xff;
            if (pad < 1 || pad > 32 || pad > plain.length) {
                throw new StubError(400, "bad padding");
            }
            return JsonParser.parseString(new String(plain, 0, plain.length - pad, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException | IllegalArgumentException | IllegalStateException e) {
            throw new StubError(400, "cannot read the request: " + e.getMessage());
        }
    }
}
