/*
 * Captures a handout template as a serializable snapshot of its type, payload bytes and file
 * extension. For URL handouts the payload comes from the template's accessURL result and the
 * extension is null. For every other type it holds the raw data and the filename extension.
 */
package com.calsatro.d20.common.handout;

import com.calsatro.d20.dm.handout.HandoutTemplate;

import java.io.Serializable;

/**
 * Serializable wrapper for a handout's data, its file extension and its type.
 */
public class HandoutData implements Serializable {
    private static final long serialVersionUID = 4682774493314118879L;

    private final byte[] _data;
    private final String _fileExtension;
    private final HandoutTemplate.DataType _type;

    public HandoutData(HandoutTemplate template) {
        boolean isURL = template.getType() == HandoutTemplate.DataType.URL;

        // The type test is made once and drives both fields, so a URL handout never carries an
        // extension and readers must check getType before interpreting the bytes.
        _data = isURL ? template.accessURL() : template.accessRawData();
        _fileExtension = isURL ? null : template.getFilenameExtension();
        _type = template.getType();
    }

    public HandoutTemplate.DataType getType() {
        return _type;
    }

    public byte[] getData() {
        return _data;
    }

    public String getFilenameExtension() {
        return _fileExtension;
    }
}
