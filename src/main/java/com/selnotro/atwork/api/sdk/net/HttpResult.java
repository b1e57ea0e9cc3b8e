package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.List;
import java.util.Map;

/**
 * What one HTTP exchange gave: the HTTP status, the body as text (or bytes), the response
 * headers, the error text when no answer came, and the parsed envelope once a service has read
 * the body.
 * <ul>
 * <li>net success: an answer with a 2xx status came back</li>
 * <li>net fail: an answer came back with another status</li>
 * <li>net error: no answer at all (connection refused, timeout, ...)</li>
 * <li>request success: net success and the parsed envelope says status 0</li>
 * </ul>
 */
public class HttpResult {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_ERROR = 2;

    /** The HTTP status code of the answer; -1 while there is none. */
    private int httpStatusCode = -1;

    /** One of STATUS_SUCCESS, STATUS_FAIL, STATUS_ERROR. */
    private int status = STATUS_ERROR;

    private String result;

    private byte[] byteResult;

    private Map<String, List<String>> header;

    private String error;

    private BasicResponseJSON resultResponse;

    /** A new, empty result (no answer yet). */
    public static HttpResult getInstance() {
        return new HttpResult();
    }

    public static HttpResult netError(String error) {
        return new HttpResult().exception(error);
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The body as text. */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /** The body as bytes, for answers that are not text. */
    public byte[] getByteResult() {
        return byteResult;
    }

    public void setByteResult(byte[] byteResult) {
        this.byteResult = byteResult;
    }

    /** The response headers, by name. */
    public Map<String, List<String>> getHeader() {
        return header;
    }

    public void setHeader(Map<String, List<String>> header) {
        this.header = header;
    }

    /** What went wrong when no answer came. */
    public String getError() {
        return error;
    }

    /** The body parsed by the service that made the request. */
    public BasicResponseJSON getResultResponse() {
        return resultResponse;
    }

    /** Keeps the parsed body. */
    public HttpResult result(BasicResponseJSON resultResponse) {
        this.resultResponse = resultResponse;
        return this;
    }

    /** Marks this result as a successful answer (HTTP 200), e.g. one made without a request. */
    public HttpResult netStatsOK() {
        this.status = STATUS_SUCCESS;
        this.httpStatusCode = 200;
        return this;
    }

    /** Marks this result as failed with the given text. */
    public HttpResult exception(String error) {
        this.status = STATUS_ERROR;
        this.error = error;
        return this;
    }

    public boolean isNetSuccess() {
        return STATUS_SUCCESS == status;
    }

    public boolean isNetFail() {
        return STATUS_FAIL == status;
    }

    public boolean isNetError() {
        return STATUS_ERROR == status;
    }

    public boolean isRequestSuccess() {
        return isNetSuccess() && resultResponse != null && resultResponse.status == 0;
    }

    @Override
    public String toString() {
        return "HttpResult(httpStatusCode=" + httpStatusCode + ", status=" + status + ", result=" + result + ", error=" + error + ")";
    }
}
