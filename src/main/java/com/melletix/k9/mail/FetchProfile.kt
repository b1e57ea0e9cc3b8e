package com.melletix.k9.mail

/**
 * The parts of messages to fetch from the server.
 */
class FetchProfile : ArrayList<FetchProfile.Item>() {
    enum class Item {
        FLAGS,
        ENVELOPE,
        STRUCTURE,
        BODY_SANE,
        BODY
    }
}
