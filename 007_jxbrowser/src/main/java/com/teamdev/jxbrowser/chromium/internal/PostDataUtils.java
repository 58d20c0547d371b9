/*
 * Helpers shared by the POST data code: classifying a Content-Type header, reading or generating a
 * multipart boundary, comparing field maps, and moving form contents between FormData objects and
 * maps of key to value list. The map builders and the initializers are inverses of each other, and
 * copyPostData chains them to produce a separate copy of a PostData.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.FormData;
import com.teamdev.jxbrowser.chromium.MultipartFormData;
import com.teamdev.jxbrowser.chromium.PostData;
import com.teamdev.jxbrowser.chromium.PostDataContentType;
import com.teamdev.jxbrowser.chromium.RawData;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class PostDataUtils {

	/**
	 * Returns null only for a null header. URL-encoded is tested before multipart, and any other
	 * header text counts as PLAIN_TEXT.
	 */
	public static PostDataContentType getPostDataTypeFromHeader(String contentType) {
		if (contentType == null) return null;
		if (contentType.contains("application/x-www-form-urlencoded")) {
            return PostDataContentType.FORM_URL_ENCODED;
        } else if (contentType.contains("multipart/form-data")) {
            return PostDataContentType.MULTIPART_FORM_DATA;
        } else {
            return PostDataContentType.PLAIN_TEXT;
        }
	}

    public static String getBoundaryFromContentHeader(String contentType) {
        PostDataContentType existingType = getPostDataTypeFromHeader(contentType);
        String boundary = null;

        if (existingType == PostDataContentType.MULTIPART_FORM_DATA) {
            String prefix = "boundary=";
            // Takes everything after the first "boundary=" up to the end of the header, so
            // "multipart/form-data; boundary=abc" yields "abc".
            int start = contentType.indexOf(prefix) + prefix.length();
            boundary = contentType.substring(start);

        } else {
            boundary = null;
        }

        return boundary;
    }
	
	/**
	 * Values are compared as sets for each key, ignoring order and repeats: ["a","a","b"] and
	 * ["b","a"] count as equal, because each list contains every element of the other.
	 */
	public static boolean isKeyValuePairsEquals(Map<String, List<String>> first, Map<String, List<String>> second) {
        if (first.size() != second.size()) {
            return false;
        }
        for (Map.Entry<String, List<String>> pair : first.entrySet()) {
            String key = pair.getKey();
            if (!second.containsKey(key)) {
                return false;
            } else {
                List<String> firstValues = pair.getValue();
                List<String> secondValues = second.get(key);
                if (!firstValues.containsAll(secondValues) ||
                        !secondValues.containsAll(firstValues)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String generateUniqueBoundary() {
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        builder.append("----WebKitFormBoundary");

        int boundaryChars[] = {
                65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86,
                87, 88, 89, 90,
                97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114,
                115, 116, 117,
                118, 119, 120, 121, 122,
                48, 49, 50, 51, 52, 53, 54, 55, 56, 57,
                65, 66};

        // Appends 16 characters after the fixed prefix, each one chosen uniformly by SecureRandom
        // from the positions of the table above.
        for (int i = 0; i < 16; i++) {
            int nextInt = random.nextInt(boundaryChars.length);
            char nextChar = (char) boundaryChars[nextInt];
            builder.append(nextChar);
        }

        return builder.toString();
    }

    public static void initializeFormData(FormData formData, Map<String, List<String>> values) {
        // Existing pairs are cleared first, so the map replaces the form's contents completely;
        // each value list becomes that key's array of values.
        formData.removeAllPairs();
        for (Map.Entry<String, List<String>> pairs : values.entrySet()) {
            List<String> valueList = pairs.getValue();
            formData.setPair(pairs.getKey(), valueList.toArray(new String[valueList.size()]));
        }
    }

    public static void initializeFormData(MultipartFormData multipartFormData,
            Map<String, List<String>> keyValues,
            Map<String, List<String>> filesValues) {
        // File pairs are cleared here and field pairs are cleared by the FormData overload, so
        // both parts are replaced rather than merged.
        multipartFormData.removeAllFilePairs();
        initializeFormData((FormData) multipartFormData, keyValues);
        for (Map.Entry<String, List<String>> pairs : filesValues.entrySet()) {
            List<String> valueList = pairs.getValue();
            multipartFormData.setFilePair(pairs.getKey(), valueList.toArray(new String[valueList.size()]));
        }
    }

    public static Map<String, List<String>> buildKeyValuesMap(FormData formData) {
        // The TreeMap returns keys in sorted order, and each value list is copied into a new
        // ArrayList, so changes to the result do not reach the form's own lists.
        Map<String, List<String>> keyValues = new TreeMap<String, List<String>>();
        for (String key : formData.getPairKeys()) {
            keyValues.put(key, new ArrayList<String>(formData.getPairValues(key)));
        }
        return keyValues;
    }

    public static Map<String, List<String>> buildFilesMap(MultipartFormData multipartFormData) {
        Map<String, List<String>> filesValues = new TreeMap<String, List<String>>();
        for (String key : multipartFormData.getFileKeys()) {
            filesValues.put(key, new ArrayList<String>(multipartFormData.getFiles(key)));
        }
        return filesValues;
    }

    public static PostData copyPostData(PostData oldPostData) {
        PostData newPostData = null;
        // MultipartFormData is tested before FormData because it is used as a FormData subtype
        // here; the reverse order would copy multipart data as plain FormData and drop its files.
        // Any other PostData type yields null.
        if (oldPostData instanceof MultipartFormData) {
            newPostData = new MultipartFormData();
            initializeFormData((MultipartFormData) newPostData,
                    buildKeyValuesMap((MultipartFormData) oldPostData),
                    buildFilesMap((MultipartFormData) oldPostData));
        } else if (oldPostData instanceof FormData) {
            newPostData = new FormData();
            initializeFormData((FormData) newPostData,
                    buildKeyValuesMap((FormData) oldPostData));
        } else if (oldPostData instanceof RawData) {
            newPostData = new RawData(((RawData)oldPostData).getData());
        }
        return newPostData;
    }

}
