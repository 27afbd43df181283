/*
 * Defines the contract for a request manager, where subclasses supply get, post and upload.
 * Callers receive results through a chain of listener interfaces, and each interface adds one
 * optional callback to the one before it.
 */
package com.system.xnine.request;

import com.system.xnine.model.ResultInfo;

public abstract class BaseHttpManager {
    
    protected abstract void get();
    
    protected abstract void post();
    
    /**
     * 上传
     */
    protected abstract void upload();
    
    /**
     * The listener for the connection completing. This method will be
     * called on the main thread.
     */
    public interface IRequestListener{
        void onError(String code,String msg);
        void onSuccess(ResultInfo rInfo);
    }
    
    
    /**
     * 带有预请求的接口
     */
    public interface IPreRequestListener extends IRequestListener{
        /**
         * HttpResponse.preExecute calls this before the request is dispatched, and only when the
         * registered listener implements this interface.
         */
        void onPreExecute();
    }
    
    /**
     * 带有上传文件进度的接口
     */
    public interface IUploadFileListener extends IPreRequestListener {
        void OnUploadProgress(int progress);
    }
}
