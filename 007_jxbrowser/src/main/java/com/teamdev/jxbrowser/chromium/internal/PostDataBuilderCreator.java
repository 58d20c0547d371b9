/*
 * Picks the POST body builder for a requested content type and, as a side effect, rewrites the
 * Content-Type header in the given headers whenever it does not already name that type, so that
 * the header and the body agree.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.HttpHeaders;
import com.teamdev.jxbrowser.chromium.PostDataContentType;

/**
 * Helper class for the PostDataBuilder instances creation.
 */
public class PostDataBuilderCreator {
    public static PostDataBuilder create(PostDataContentType postDataContentType,
            HttpHeaders headers) {
        String contentTypeHeader = headers.getHeader("Content-Type");
        PostDataContentType existingContenttype = PostDataUtils.getPostDataTypeFromHeader(contentTypeHeader);

        // For multipart, an existing multipart header keeps its boundary so that the body uses the
        // separator the header already announces; otherwise a new boundary is generated and
        // written into the header.
        if (postDataContentType == PostDataContentType.MULTIPART_FORM_DATA) {
            String boundary;
            if (existingContenttype == postDataContentType) {
                boundary = PostDataUtils.getBoundaryFromContentHeader(contentTypeHeader);
            } else {
                boundary = PostDataUtils.generateUniqueBoundary();
                headers.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            return new MultipartFormDataBuilder(boundary);
        } else if (postDataContentType == PostDataContentType.FORM_URL_ENCODED) {
            if (existingContenttype != postDataContentType) {
                headers.setHeader("Content-Type", "application/x-www-form-urlencoded");
            }
            return new URLEncodedBuilder();
        } else {
            if (existingContenttype != postDataContentType) {
                headers.setHeader("Content-Type", "text/plain");
            }
            return null;
        }
    }
}
