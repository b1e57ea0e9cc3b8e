package com.selnotro.atwork.infrastructure.model.log.behavior;

/**
 * The kinds of behaviour log records: the client visited something for a while, or clicked it.
 */
public enum Type {
    CLIENT_VISIT,
    CLIENT_CLICK
}
