package com.melletix.k9.helper

object ExceptionHelper {
    /**
     * The message of the innermost cause, or its class name when it has none.
     */
    @JvmStatic
    fun getRootCauseMessage(t: Throwable): String {
        var root = t
        while (root.cause != null && root.cause !== root) {
            root = root.cause!!
        }
        return root.message ?: root.javaClass.simpleName
    }
}
