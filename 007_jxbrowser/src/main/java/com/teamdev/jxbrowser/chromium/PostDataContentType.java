package com.teamdev.jxbrowser.chromium;

/**
 * Represents the HTML forms content-type.
 *
 * @see FormData
 * @see MultipartFormData
 * @see PostData
 */
public enum PostDataContentType {

    /**
     * Form URL Encoded.
     */
    FORM_URL_ENCODED,

    /**
     * Multipart Form Data.
     */
    MULTIPART_FORM_DATA,

    /**
     * Plain Text.
     */
    PLAIN_TEXT
}
