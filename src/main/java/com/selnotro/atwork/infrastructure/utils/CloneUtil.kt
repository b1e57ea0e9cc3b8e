/*
 * Deep-copies an object by writing it to an in-memory Java serialization stream and reading it
 * back.
 */
package com.selnotro.atwork.infrastructure.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object CloneUtil {

    /** A deep copy of the object, made by serializing it. */
    @JvmStatic
    fun cloneFrom(source: Serializable): Any {
        // Every object reachable from the source must be Serializable, or writeObject throws
        // NotSerializableException.
        val bytes = ByteArrayOutputStream().use { out ->
            ObjectOutputStream(out).use { it.writeObject(source) }
            out.toByteArray()
        }
        // Returns a fresh graph typed as Any, which the caller must cast.
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    }
}
