/*
 * Lists the request kinds. HttpManager dispatches GET, POST and UPLOAD, but not DOWNLOAD.
 */
package com.system.xnine.request;

/**
 *<p>Http请求方法</p>
 */
public enum HttpMothed {
    GET,POST,DOWNLOAD,UPLOAD 
}
