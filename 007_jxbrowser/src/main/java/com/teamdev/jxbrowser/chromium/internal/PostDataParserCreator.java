package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.UploadDataType;

/**
 * This class is used to create implementation of {@link PostDataParser} depending on the content type.
 * There is two possible inner implementations.<br/>
 * <code>{@link URLEncodedDataParser} - to parse data with "application/x-www-form-urlencoded" content type.<br/>
 * <code>{@link MultipartFormDataParser} - to parse data with "multipart/form-data" content type.</code>
 */
public class PostDataParserCreator {

    /**
     * Creates implementation of {@link PostDataParser} depending on content type.
     *
     * @param contentTypeHeader content type header string.
     * @return {@link PostDataParser} instance or null if no known content type identified.
     */
    public static PostDataParser create(final String contentTypeHeader) {
        PostDataParser result = null;
        final UploadDataType contentType = UploadDataUtils.getDataTypeFromHeader(contentTypeHeader);
        if (contentType == UploadDataType.MULTIPART_FORM_DATA) {
            // Each multipart part starts with two dashes before the header's boundary, so the
            // parser gets the prefixed form, e.g. boundary abc becomes --abc.
            final String boundary = new StringBuilder("--").
                    append(UploadDataUtils.getBoundaryFromContentHeader(contentTypeHeader)).toString();
            result = new MultipartFormDataParser(boundary);
        } else if (contentType == UploadDataType.FORM_URL_ENCODED) {
            result = new URLEncodedDataParser();
        }

        // Stays null for any other content type.
        return result;
    }

}
