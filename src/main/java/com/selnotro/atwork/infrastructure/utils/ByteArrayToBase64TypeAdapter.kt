/*
 * When registered with Gson for ByteArray, stores a byte array as one Base64 string instead of an
 * array of numbers.
 */
package com.selnotro.atwork.infrastructure.utils

import android.util.Base64
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** Writes byte arrays into JSON as Base64 text, and reads them back. */
class ByteArrayToBase64TypeAdapter : JsonSerializer<ByteArray>, JsonDeserializer<ByteArray> {

    /**
     * NO_WRAP keeps the whole text on one line, with no line breaks inserted.
     */
    override fun serialize(src: ByteArray, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP))

    /**
     * asString throws when the JSON value isn't a string, and decode throws
     * IllegalArgumentException on bad Base64.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ByteArray =
        Base64.decode(json.asString, Base64.NO_WRAP)
}
