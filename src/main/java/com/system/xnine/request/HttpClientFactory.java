/*
 * Returns a new Apache-client executor on every call, so no client is shared between requests.
 */
package com.system.xnine.request;

public class HttpClientFactory {
    private HttpClientFactory(){};
    
    public static HttpClient instance(){
        return new HttpApacheClientExecutor();
    }
}
