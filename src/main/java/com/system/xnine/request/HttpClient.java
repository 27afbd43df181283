/*
 * Contract for a transport that runs GET, POST and upload requests described by an HttpParam and
 * reports each outcome through an HttpResponse. It can also save a URL's body to a file. A
 * separate streaming listener receives headers, body chunks, errors and a completion signal, and
 * the only implementation handed out here comes from HttpClientFactory.
 */
package com.system.xnine.request;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface HttpClient {
    /**
     * <p>使用GET方式请求HTTP</p>
     * 
     * @param param 请求参数
     * @param response 接口回调
     * */
    void get(HttpParam param, HttpResponse response);
    /**
     * <p>使用POST方式请求HTTP</p>
     * 
     * @param param 请求参数
     * @param response 接口回调
     * */
    void post(HttpParam param, HttpResponse response);
    
    /**
     * <p>使用POST方式请求HTTP</p>
     * 
     * @param param 请求参数
     * @param response 接口回调
     * @param Async 请求方式 同步|异步(true 异步)
     * */
    void post(HttpParam param,HttpResponse response, boolean Async);
    
    /**
     * Writes the resource at url into file, and any failure surfaces as an IOException rather than
     * through an HttpResponse.
     */
    void save(String url, File file) throws IOException;
    
    /**
     * Registers the streaming listener that getListener later returns.
     */
    void setListener(HttpClient.HttpClientListener listener);
    
    HttpClient.HttpClientListener getListener();
    
    /**
     * <p>上传文件</p>
     * 
     * @param param 请求参数
     * @param response 接口回调
     * */
    void uploadFile(HttpParam param, HttpResponse response);
    
    interface HttpClientListener {
        /**
         * <p> 当请求返回时，该方法会在auto所在的同一个线程内被调用.</p>
         * @param headers 返回的头信息
         */
        void onHeaders(HttpClient client, Map<String, List<String>> headers);
        
        /**
         * <p>当获取到数据时，该方法会在auto所在的同一个线程内被调用。</p>
         * @param buffer 数据所在的buffer, 注意该buffer 可会被复用。 
         * 所以在方法里，不要将该buffer的引用作为成员变量。
         * @param offset 数据的便宜
         * @param len 数据的长度
         */
        void onData(HttpClient client, byte[] buffer, int offset, int len);
        
        /**
         * <p>当请求出错时，该方法会在auto所在的同一个线程内被调用</p>
         * @param error 异常
         */
        void onError(HttpClient client, Throwable error);
        
        /**
         * 当请求完成或停止后
         */
        void onComplete(HttpClient client);
    }
}
