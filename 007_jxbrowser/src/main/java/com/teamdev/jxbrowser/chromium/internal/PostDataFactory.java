/*
 * Turns a Content-Type header and a serialized body back into a typed PostData. URL-encoded bodies
 * become FormData, and multipart bodies become MultipartFormData with separate field and file
 * maps. Anything else, including a null header, is kept as RawData that holds the body string
 * unchanged.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.FormData;
import com.teamdev.jxbrowser.chromium.MultipartFormData;
import com.teamdev.jxbrowser.chromium.PostData;
import com.teamdev.jxbrowser.chromium.PostDataContentType;
import com.teamdev.jxbrowser.chromium.RawData;

import java.util.List;
import java.util.Map;

/**
 * PostData factory for the various POST data types.
 */
public final class PostDataFactory {

    public static PostData createPostData(String contentType, String postData, String fileList) {
        PostData result;
        PostDataContentType postDataType = PostDataUtils.getPostDataTypeFromHeader(contentType);
        if (postDataType == PostDataContentType.FORM_URL_ENCODED) {
            PostDataParser postDataParser = PostDataParserCreator.create(contentType);
            Map<String, List<String>> keyValues = postDataParser.parseData(postData);
            result = new FormData(keyValues);
        }
        else if (postDataType == PostDataContentType.MULTIPART_FORM_DATA) {
            PostDataParser postDataParser = PostDataParserCreator.create(contentType);
            Map<String, List<String>> keyValues = postDataParser.parseData(postData);
            // The file list is read only in the multipart case; the other branches ignore it.
            Map<String, List<String>> files = postDataParser.parseFiles(postData, fileList);
            result = new MultipartFormData(keyValues, files);
        } else {
            result = new RawData(postData);
        }
        return result;
    }

}
