package com.selnotro.db

open class BaseRepository {

    companion object {

        /**
         * The values as SQL string literals for an "in (...)" list: ["a", "b'c"] gives
         * 'a','b''c'. An empty list gives "".
         */
        @JvmStatic
        fun getInStringParams(params: Collection<String?>): String {
            return params.joinToString(",") { "'${it.orEmpty().replace("'", "''")}'" }
        }
    }
}
