// Stand-in for the Cordova X5 web engine plugin (org.apache.cordova.x5engine.X5WebViewClient): the X5 page client of an X5WebViewEngine.
package org.apache.cordova.x5engine;

import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.AuthenticationToken;

import java.util.Hashtable;

/**
 * The X5 SDK's default page behaviour, bound to its engine, plus the HTTP authentication tokens
 * that Cordova keeps per host and realm.
 */
public class X5WebViewClient extends WebViewClient {

    protected final X5WebViewEngine parentEngine;
    private final Hashtable<String, AuthenticationToken> authenticationTokens = new Hashtable<>();

    public X5WebViewClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    private static String key(String host, String realm) {
        return (host == null ? "" : host) + (realm == null ? "" : realm);
    }

    public void setAuthenticationToken(AuthenticationToken authenticationToken, String host, String realm) {
        if (authenticationToken == null) {
            authenticationTokens.remove(key(host, realm));
        } else {
            authenticationTokens.put(key(host, realm), authenticationToken);
        }
    }

    public AuthenticationToken removeAuthenticationToken(String host, String realm) {
        return authenticationTokens.remove(key(host, realm));
    }

    /** The token for host and realm, else the one for the host alone, else the one for the realm alone. */
    public AuthenticationToken getAuthenticationToken(String host, String realm) {
        AuthenticationToken token = authenticationTokens.get(key(host, realm));
        if (token == null) token = authenticationTokens.get(key(host, null));
        if (token == null) token = authenticationTokens.get(key(null, realm));
        return token;
    }

    public void clearAuthenticationTokens() {
        authenticationTokens.clear();
    }
}
