/*
 * Holds what one request needs: the method, the final URL, a source object, the parameter list,
 * upload files, an optional JSON body, and the threading and error-display flags that HttpManager
 * reads. The constructor resolves the URL once and prepends a fixed API base unless the link is
 * external. The external flag later tells HttpResponse to skip parsing the status envelope. One
 * lazily created Gson instance is shared by all instances.
 */
package com.system.xnine.request;

import com.google.gson.Gson;
import com.system.xnine.model.UploadFile;
import com.system.xnine.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求参数相关
 */
public class HttpParam {
    private static final String TAG = "HttpParam";
    /**
     * Public millisecond timeouts: 5 s to connect and 10 s on the socket.
     */
    public static final int CONNECT_TIMEOUT_TIME = 5000;
    public static final int SOCKET_TIMEOUT_TIME = 10000;
    
    private HttpMothed mMothed;
    private String mUrl;
    private Object mObj;
    private List<UploadFile> mFileList;
    private JSONObject mRequest;
    private List<NameValuePair> mParamsList;
    /**
     * Static and created lazily, so a single Gson serves every HttpParam.
     */
    private static Gson mGson;
    // 是否自动执行新线程
    private boolean mIsAutoExecuteThread = true;
    /**
     * When true, the URL is used exactly as given and HttpResponse treats any 2xx body as raw
     * success data.
     */
    private boolean mIsExternalLink = false;
    
    /**
     * Off by default, so offline requests still run unless a caller opts in to the error message.
     */
    private boolean mIsShowNetError = false;
    
    public HttpParam(HttpMothed mothed, String url, Object obj,
            boolean hasSecurityCertificate, List<UploadFile> fileList,boolean isExternalLink) throws Exception{
        this.mMothed = mothed;
        this.mObj = obj;
        this.mFileList = fileList;
        this.mIsExternalLink = isExternalLink;
        if (!isExternalLink) {
            // The scheme is https when hasSecurityCertificate is true and http otherwise. The
            // relative url is appended straight after the base path with no separator added.
            mUrl = (hasSecurityCertificate ? "https" : "http") + "://api.gizwits.com/app/devicesseed/" + url;
        } else {
            mUrl = url;
        }
    }
    

    private void constructParameters() throws JSONException, Exception {
        // Always starts from a fresh list and discards any list set earlier.
        mParamsList = new ArrayList<NameValuePair>();
        try {
            if (mObj != null) {
                Class c = mObj.getClass();
                // getDeclaredFields covers only this class's own fields, not inherited ones, and
                // in no guaranteed order.
                Field[] m = c.getDeclaredFields();
                for (int i = 0; i < m.length; i++) {
                    m[i].setAccessible(true);
                    // String fields pass through String.valueOf, so a null field becomes the text
                    // "null".
                    if (m[i].getType().getName().equals(String.class.getName())) {
                        mParamsList.add(new BasicNameValuePair(m[i].getName(), String.valueOf(m[i].get(mObj))));
                    } else if (m[i].getType().getName().equals(Integer.class.getName()) || m[i].getType().getName().equals("int")) {
                        mParamsList.add(new BasicNameValuePair(m[i].getName(), String.valueOf(m[i].getInt(mObj))));
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
    
    private Gson gsonInstance(){
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }
    
    private String getAuthInfo() throws JSONException{
        // Serializes the JSON body stored through setmRequest, so that body must be set first.
        return mRequest.toString();
    }
    
   
    
    public HttpMothed getmMothed() {
        return mMothed;
    }

    public void setmMothed(HttpMothed mMothed) {
        this.mMothed = mMothed;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public Object getmObj() {
        return mObj;
    }

    public void setmObj(Object mObj) {
        this.mObj = mObj;
    }

    public List<NameValuePair> getmParamsList() {
        return mParamsList;
    }

    public void setmParamsList(List<NameValuePair> mParamsList) {
        this.mParamsList = mParamsList;
    }

    public JSONObject getmRequest() {
        return mRequest;
    }

    public void setmRequest(JSONObject mRequest) {
        this.mRequest = mRequest;
    }

    public List<UploadFile> getmFileList() {
        return mFileList;
    }
    
    
    public void setmFileList(List<UploadFile> mFileList) {
        this.mFileList = mFileList;
    }

    public boolean ismIsAutoExecuteThread() {
        return mIsAutoExecuteThread;
    }
    
    
    public void setmIsAutoExecuteThread(boolean mIsAutoExecuteThread) {
        this.mIsAutoExecuteThread = mIsAutoExecuteThread;
    }
    
    
    public void setIsShowNetError(boolean isShowNetError) {
        this.mIsShowNetError = isShowNetError;
    }
    
    public boolean isShowNetError() {
        return mIsShowNetError;
    }
     
    
    public boolean ismIsExternalLink() {
        return mIsExternalLink;
    }
    

    public void setmIsExternalLink(boolean mIsExternalLink) {
        this.mIsExternalLink = mIsExternalLink;
    }




    
    /**
     * @Description (发送参数)  
     * @param paramsList
     */
    public void setParamList(List<NameValuePair> paramsList) {
        // Stores the caller's list by reference and does not copy it.
        this.mParamsList = paramsList;
    }
    
    
    /**
     * @Description (清除数据的key值)  
     * @return
     */
    public String clearParamKey() {
        String clearResult = null;
        try {
            // Renders the list through its toString. A null list throws, and the exception is
            // logged and null is returned.
            clearResult = mParamsList.toString();
        } catch (Throwable e) {
            Logger.d(TAG, "clear param key error");
        }
        return clearResult;
    }
}
