// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.BytesData;
import com.teamdev.jxbrowser.chromium.FormData;
import com.teamdev.jxbrowser.chromium.MultipartFormData;
import com.teamdev.jxbrowser.chromium.TextData;
import com.teamdev.jxbrowser.chromium.UploadData;
import com.teamdev.jxbrowser.chromium.UploadDataType;

import java.nio.charset.StandardCharsets;

/** Reads a request's uploaded bytes as the data its Content-Type names; bytes without a type stay bytes. */
public final class UploadDataFactory {
	private UploadDataFactory() {
	}

	public static UploadData create(String contentType, byte[] data, String fileList) {
		// A null header, or a type not handled below, ends as BytesData.
		UploadDataType type = UploadDataUtils.getDataTypeFromHeader(contentType);
		// The text is always decoded as UTF-8, whatever charset the header names; bytes that do
		// not decode become replacement characters.
		String text = new String(data, StandardCharsets.UTF_8);
		if (type == UploadDataType.FORM_URL_ENCODED) {
			return new FormData(PostDataParserCreator.create(contentType).parseData(text));
		}
		if (type == UploadDataType.MULTIPART_FORM_DATA) {
			PostDataParser parser = PostDataParserCreator.create(contentType);
			return new MultipartFormData(parser.parseData(text), parser.parseFiles(text, fileList));
		}
		if (type == UploadDataType.PLAIN_TEXT) {
			return new TextData(text);
		}
		// The original bytes are passed, not the decoded text, so nothing is lost.
		return new BytesData(data);
	}
}
