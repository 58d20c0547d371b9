package com.teamdev.jxbrowser.chromium;

/**
 * Base interface for the POST data. 
 * It supports {@link FormData}, {@link MultipartFormData}, and {@link RawData}.
 * 
 * @see com.teamdev.jxbrowser.chromium.internal.PostDataBuilder
 */
public interface PostData {
    /**
     * Gets the POST data's content type
     * 
     * @return PostDataContentType
     * 
     * @see PostDataContentType#FORM_URL_ENCODED
     * @see PostDataContentType#MULTIPART_FORM_DATA
     * @see PostDataContentType#PLAIN_TEXT
     */
    public PostDataContentType getContentType();
}
