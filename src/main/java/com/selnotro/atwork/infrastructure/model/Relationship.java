package com.selnotro.atwork.infrastructure.model;

/**
 * A relation of the login user to another user (e.g. type 2: starred), in a domain.
 */
public class Relationship {

    public String mUserId = "";

    public String mDomainId = "";

    public int mType = 0;
}
