/*
 * Picks an upload data builder for the declared data type and makes the Content-Type header agree
 * with that type, rewriting the header when the type parsed from it differs. For multipart data,
 * the boundary is taken from the header when the types match; otherwise a new boundary is
 * generated and written into the header.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.HttpHeadersEx;
import com.teamdev.jxbrowser.chromium.UploadDataType;

public class UploadDataBuilderCreator {

    private static final String MULTIPART_SUBTYPE = "multipart/form-data";

    private static final String URL_ENCODED_TYPE = "application/x-www-form-urlencoded";

    private static final String PLAIN_TEXT_TYPE = "text/plain";

    public static UploadDataBuilder create(final UploadDataType declaredType, final HttpHeadersEx headers) {
        final String contentHeader = headers.getHeader("Content-Type");
        final UploadDataType headerType = UploadDataUtils.getDataTypeFromHeader(contentHeader);
        UploadDataBuilder result = null;

        if (declaredType == UploadDataType.MULTIPART_FORM_DATA) {
            final String boundary;
            // Reusing the header's boundary keeps the builder's separators the same as the ones
            // the header already declares.
            if (headerType == declaredType) {
                boundary = UploadDataUtils.getBoundaryFromContentHeader(contentHeader);
            } else {
                boundary = UploadDataUtils.generateUniqueBoundary();
                headers.setHeader("Content-Type", MULTIPART_SUBTYPE + "; boundary=" + boundary);
            }
            result = new MultipartFormDataBuilder(boundary);

        } else if (declaredType == UploadDataType.FORM_URL_ENCODED) {
            if (headerType != declaredType) {
                headers.setHeader("Content-Type", URL_ENCODED_TYPE);
            }
            result = new URLEncodedBuilder();

        } else {
            // Any other declared type gets no builder, so null is returned, and the header becomes
            // text/plain when its type disagrees.
            if (headerType != declaredType) {
                headers.setHeader("Content-Type", PLAIN_TEXT_TYPE);
            }
        }

        return result;
    }

}
