// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.FormData;
import com.teamdev.jxbrowser.chromium.MultipartFormData;
import com.teamdev.jxbrowser.chromium.PostDataContentType;
import com.teamdev.jxbrowser.chromium.UploadDataType;

import java.util.List;
import java.util.Map;

/** PostDataUtils' helpers in UploadData's terms. */
public final class UploadDataUtils {
	private UploadDataUtils() {
	}

	/** Null for a null header. */
	public static UploadDataType getDataTypeFromHeader(String contentType) {
		PostDataContentType type = PostDataUtils.getPostDataTypeFromHeader(contentType);
		// Maps the constant across by name, so each PostDataContentType constant needs an
		// UploadDataType constant of the same name, or valueOf throws IllegalArgumentException. A
		// null type is returned as null before name() is called, and UploadDataFactory.create then
		// matches none of its cases and keeps the body as BytesData.
		return type == null ? null : UploadDataType.valueOf(type.name());
	}

	/**
	 * This method and the three below it pass their argument straight to the PostDataUtils method
	 * of the same name and return its result unchanged.
	 */
	public static String getBoundaryFromContentHeader(String contentType) {
		return PostDataUtils.getBoundaryFromContentHeader(contentType);
	}

	public static String generateUniqueBoundary() {
		return PostDataUtils.generateUniqueBoundary();
	}

	public static Map<String, List<String>> buildKeyValuesMap(FormData formData) {
		return PostDataUtils.buildKeyValuesMap(formData);
	}

	public static Map<String, List<String>> buildFilesMap(MultipartFormData formData) {
		return PostDataUtils.buildFilesMap(formData);
	}
}
