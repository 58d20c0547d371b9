// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.PostDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Form fields sent as application/x-www-form-urlencoded: each key with its values, in order. */
public class FormData implements PostData, UploadData {
	private final Map<String, List<String>> _pairs = new LinkedHashMap<>();

	public FormData() {
	}

	public FormData(Map<String, List<String>> keyValues) {
		PostDataUtils.initializeFormData(this, keyValues);
	}

	public void setPair(String key, String... values) {
		_pairs.put(key, new ArrayList<>(Arrays.asList(values)));
	}

	public void removeAllPairs() {
		_pairs.clear();
	}

	public Set<String> getPairKeys() {
		return _pairs.keySet();
	}

	public List<String> getPairValues(String key) {
		return _pairs.get(key);
	}

	@Override
	public PostDataContentType getContentType() {
		return PostDataContentType.FORM_URL_ENCODED;
	}

	@Override
	public UploadDataType getType() {
		return UploadDataType.FORM_URL_ENCODED;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass()
				&& PostDataUtils.isKeyValuePairsEquals(PostDataUtils.buildKeyValuesMap(this), PostDataUtils.buildKeyValuesMap((FormData) o));
	}

	@Override
	public int hashCode() {
		return _pairs.keySet().hashCode();
	}
}
