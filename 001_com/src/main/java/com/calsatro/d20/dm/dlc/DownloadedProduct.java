/*
 * Pairs a product's parsed info with the path of its local encrypted file, as scanForProducts
 * builds them. Ordering compares names ignoring case, while equals and hashCode stay
 * identity-based, so two instances for the same product are not equal.
 */
package com.calsatro.d20.dm.dlc;

import com.evrenix.common.ObjectCommon;
import com.calsatro.d20server.communications.messages.ProductMetaData;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.apache.log4j.Logger;

public final class DownloadedProduct implements Serializable, Cloneable, Comparable<DownloadedProduct> {
	private static final long serialVersionUID = -6474397567963692232L;

	private static final Logger lg = Logger.getLogger(DownloadedProduct.class);

    private final File _file;
    private final DownloadedProductInfo _info;

    /**
     * The info must be non-null. The file may be null, in which case isLocal returns false and
     * removeFromLocal only logs.
     */
    DownloadedProduct(File file, DownloadedProductInfo info) {
        ObjectCommon.throwIfNull(info, "info");

        _file = file;
        _info = info;
    }

    public File getFile() {
        return _file;
    }

    public DownloadedProductInfo getInfo() {
        return _info;
    }

    @Override
    public int compareTo(DownloadedProduct o) {
        // Names that differ only in case compare as 0, so their order after sorting follows the
        // input order.
        return _info.getName().compareToIgnoreCase(o._info.getName());
    }

    Integer peekID() {
        return null != _info ? _info.getId() : -1;
    }
    
    static Integer peekID(ProductMetaData product) {
    	return peekID(product.getId());
    }

    public static Integer peekID(int id) {
        return id;
    }

    /**
     * @deprecated
     */
    @Deprecated
    static Integer defineKey(int id) {
        return id;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public Integer defineKey() {
        return defineKey(_info.getId());
    }

    public boolean isLocal() {
        // Returns true only when a path is set and names an existing regular file. A directory or
        // a file deleted since the scan gives false.
        return null != _file && _file.isFile();
    }

    public void removeFromLocal() throws IOException {
        if (null == _file) {
            lg.error("No local file to remove");
        } else {
            _file.delete();
        }
    }

    @Override
    public String toString() {
        return _info.getName() + '(' + _info.getId() + ')';
    }

    @Override
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            lg.error("Failed to clone: " + this, e);
            throw new NullPointerException("Failed clone of: " + peekID());
        }
    }
}
