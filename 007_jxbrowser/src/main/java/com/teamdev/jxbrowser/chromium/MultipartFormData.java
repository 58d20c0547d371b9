// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.PostDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Form fields and files sent as multipart/form-data; files are given by path. */
public class MultipartFormData extends FormData {
	private final Map<String, List<String>> _files = new LinkedHashMap<>();

	public MultipartFormData() {
	}

	public MultipartFormData(Map<String, List<String>> keyValues, Map<String, List<String>> files) {
		PostDataUtils.initializeFormData(this, keyValues, files);
	}

	public void setFilePair(String key, String... paths) {
		_files.put(key, new ArrayList<>(Arrays.asList(paths)));
	}

	public void removeAllFilePairs() {
		_files.clear();
	}

	public Set<String> getFileKeys() {
		return _files.keySet();
	}

	public List<String> getFiles(String key) {
		return _files.get(key);
	}

	@Override
	public PostDataContentType getContentType() {
		return PostDataContentType.MULTIPART_FORM_DATA;
	}

	@Override
	public UploadDataType getType() {
		return UploadDataType.MULTIPART_FORM_DATA;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o)
				&& PostDataUtils.isKeyValuePairsEquals(PostDataUtils.buildFilesMap(this), PostDataUtils.buildFilesMap((MultipartFormData) o));
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + _files.keySet().hashCode();
	}
}
