/*
 * Holds one handout's content in a single string field: either a Base64 text of raw bytes or a URL
 * kept as typed. The type value decides which accessor may read it: accessURL needs URL, and
 * accessRawData accepts every type except URL. Neither assign method sets the type, so callers
 * must pair assignRawData or assignURL with a matching setType. The encrypted flag meets
 * CryptUtil.Encryptable and has no effect on how the data is stored here.
 */
package com.calsatro.d20.dm.handout;

import com.sengent.common.ObjectLibrary;
import com.calsatro.util.CryptUtil;

import java.io.Serializable;

public class HandoutTemplate implements Serializable, CryptUtil.Encryptable {

	private static final long serialVersionUID = -5018175037211905139L;

	private String _name;
	private String _module;
	/**
	 * Null until one of the assign methods or setData runs; it holds Base64 text after
	 * assignRawData and plain URL text after assignURL.
	 */
	private String _data = null;
	private DataType _type = DataType.UNKNOWN;
	private String _filenameExtension;
	
	public HandoutTemplate() {
        _module = "";
		_filenameExtension = null;
		_encrypted = false;
	}

    /**
     * Only the payload changes here; _type keeps its previous value.
     */
    public void assignRawData(byte[] data) {
        _data = ObjectLibrary.base64EncodeBytes(data);
    }

    /**
     * UNKNOWN, IMG, PDF and OTHER all decode the Base64 text; a null payload returns null instead
     * of being decoded.
     */
    public byte[] accessRawData() {
        if( _type == DataType.URL ) {
            throw new UnsupportedOperationException("invalid type, call accessURL");
        }

        if( null == _data ) {
            return null;
        }

        return ObjectLibrary.base64DecodeString(_data);
    }

    public void assignURL( String URL ) {
	    this._data = URL;
    }

    public byte[] accessURL() {
        if( _type != DataType.URL ) {
            throw new UnsupportedOperationException("invalid type, call accessRawData");
        }
        // The URL text becomes bytes through String.getBytes, which uses the platform default
        // charset.
        return _data.getBytes();
    }

	public void setName(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setModule(String category) {
		_module = category;
	}

	public String getModule() {
		return _module;
	}

    @Deprecated
	public String getData() {
		return _data;
	}
    @Deprecated
    public void setData( String path ) {
        _data = path;
    }

    public DataType getType() {
		return _type;
	}

	public void setType(DataType type) {
		_type = type;
	}

	public String getFilenameExtension() {
		return _filenameExtension;
	}

	public void setFilenameExtension(String filenameExtension) {
		_filenameExtension = filenameExtension;
	}

	@Override
	public boolean isEncrypted() {
		return _encrypted;
	}
	/**
	 * Defaults to false, and the constructor sets it to false again.
	 */
	private boolean _encrypted;

	@Override
	public void setEncrypted( boolean encrypted ) {
	    this._encrypted = encrypted;
	}

	public enum DataType {
	    UNKNOWN,
		URL,
		IMG,
		PDF,
		OTHER;
	}
}
