/*
 * Names the HTTP stacks that a request manager can record as its framework.
 */
package com.system.xnine.request;

/**
 *<p>Http请求 类型</p>
 */
public enum HttpChannel {
    APACHE_CLIENT,HTTP_URL_CONNECTION,VOLLEY
}
