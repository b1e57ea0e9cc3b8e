package com.selnotro.atwork.infrastructure.model.location;

/**
 * How to look up the location: with which provider and how long to wait (seconds).
 */
public class GetLocationRequest {

    public enum Source {
        AMAP,
        GOOGLE
    }

    public String mSource = Source.AMAP.toString();

    /** Seconds to wait for a fix. */
    public int mTimeout = 10;

    public static GetLocationRequest newRequest() {
        return new GetLocationRequest();
    }

    public GetLocationRequest setSource(String source) {
        mSource = source;
        return this;
    }

    public GetLocationRequest setTimeout(int timeout) {
        mTimeout = timeout;
        return this;
    }
}
