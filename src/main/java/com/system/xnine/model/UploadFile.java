package com.system.xnine.model;

/**
 * A file to upload with a request. HttpParam and HttpManager only pass lists of it along.
 */
public class UploadFile {
}
