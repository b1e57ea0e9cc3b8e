package com.melletix.k9.mail

/**
 * A mail address with an optional display name.
 */
class Address(val address: String, val personal: String? = null) {

    override fun toString(): String =
        if (personal.isNullOrEmpty()) address else "$personal <$address>"

    override fun equals(other: Any?): Boolean =
        other is Address && other.address.equals(address, true) && other.personal == personal

    override fun hashCode(): Int = address.lowercase().hashCode()

    companion object {
        /**
         * The addresses joined by ", "; null or none gives "".
         */
        @JvmStatic
        fun toString(addresses: Array<Address>?): String {
            return addresses?.joinToString(", ").orEmpty()
        }

        /**
         * Parses "a@b.c, Name <d@e.f>" into addresses; blank entries are skipped.
         */
        @JvmStatic
        fun parse(list: String?): Array<Address> {
            if (list.isNullOrBlank()) return emptyArray()
            return splitEntries(list).map { it.trim() }.filter { it.isNotEmpty() }.map { part ->
                val open = part.indexOf('<')
                val close = part.indexOf('>', open + 1)
                if (open >= 0 && close > open) {
                    Address(part.substring(open + 1, close).trim(), part.substring(0, open).trim().trim('"').ifEmpty { null })
                } else {
                    Address(part)
                }
            }.toTypedArray()
        }

        /**
         * Splits on commas, keeping name pieces before a "Name <addr>" entry together with it.
         */
        private fun splitEntries(list: String): List<String> {
            val parts = mutableListOf<String>()
            val pending = mutableListOf<String>()
            for (token in list.split(",").filter { it.isNotBlank() }) {
                when {
                    '<' in token -> { parts.add((pending + token).joinToString(",")); pending.clear() }
                    '@' in token -> { parts.addAll(pending); pending.clear(); parts.add(token) }
                    else -> pending.add(token)
                }
            }
            return parts + pending
        }
    }
}
