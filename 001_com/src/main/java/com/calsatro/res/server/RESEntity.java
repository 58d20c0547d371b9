package com.calsatro.res.server;

import com.calsatro.res.RESCommon;
import com.calsatro.util.CryptUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.StringTokenizer;

/**
 * Maps one file in a category to a short id and the MD5 of its content. It also tracks a pending
 * move until completeMove clears it.
 */
public final class RESEntity implements Serializable {
    private static final long serialVersionUID = 2091433099788580543L;

    private final String _category;

    private String _filenameKey;

    private short _id;

    private String _md5;

    /**
     * Transient, so a deserialized entity never reports a pending move.
     */
    private transient String _priorLocation = null;

    protected RESEntity(String category, String filenameKey, short id, String md5) {
        _category = category;
        _filenameKey = filenameKey;
        _id = id;
        _md5 = md5;
    }

    public void move(String filenameKey) {
        // A second move before completeMove replaces the recorded prior key with the intermediate
        // one, so the first location is lost.
        _priorLocation = _filenameKey;
        _filenameKey = filenameKey;
    }

    public boolean isMoved() {
        return null != _priorLocation;
    }

    public String peekPriorLocation() {
        return _priorLocation;
    }

    public void completeMove() {
        _priorLocation = null;
    }

    public String toString() {
        return _category + "] " + _id + " -> " + _filenameKey;
    }

    public String getCategory() {
        return _category;
    }

    public String getFilenameKey() {
        return _filenameKey;
    }

    public short getID() {
        return _id;
    }

    public void setID(short id) {
        _id = id;
    }

    public String getMD5() {
        return _md5;
    }

    protected void setMD5(String md5) {
        _md5 = md5;
    }

    protected void writeManifest(Writer manifestWriter) throws IOException {
        // Manifest lines are "id:md5". Metadata lines are "id:filenameKey:md5", the order
        // parseFromMetaData reads back.
        manifestWriter.write(String.valueOf(_id));
        manifestWriter.write(':');
        manifestWriter.write(_md5);
        manifestWriter.write(RESCommon.NL);
    }

    protected void writeMetaData(Writer metaDataWriter) throws IOException {
        metaDataWriter.write(String.valueOf(_id));
        metaDataWriter.write(':');
        metaDataWriter.write(_filenameKey);
        metaDataWriter.write(':');
        metaDataWriter.write(_md5);
        metaDataWriter.write(RESCommon.NL);
    }

    /**
     * Parses a meta data line of the form id:filename:md5.
     *
     * @throws IOException if the line is corrupted or invalid
     */
    static RESEntity parseFromMetaData(String category, String metaData, boolean addCryptExtension) throws IOException {
        // StringTokenizer merges adjacent colons and ignores tokens after the third. A colon
        // inside the filename therefore shifts md5 to the wrong token.
        StringTokenizer tok = new StringTokenizer(metaData, String.valueOf(':'));

        try {
            String idStr = tok.nextToken();

            String filename = tok.nextToken(); // Ordering matters!!!  Must use correct order here and in following line.
            String md5 = tok.nextToken();

            short id = Short.parseShort(idStr);
            // Checking isEncoded first keeps a re-parsed line from getting the crypt extension
            // twice.
            if (addCryptExtension && !CryptUtil.isEncoded(filename))
                filename = filename + CryptUtil.addExtension();

            return new RESEntity(category, filename, id, md5);
        } catch (Exception e) {
            throw new IOException("Corrupted or invalid meta data. Category " + category + ", Meta Data Line: " + metaData);
        }
    }

    /**
     * Change this entity's filename if that one would be taken.
     * If the initial location is used by another file then some extra character
     * is added to avoid any collision.
     * The new location is also reflected in the file instance returned.
     *
     * @return The new location specified by _filenameKey
     */
    protected File stepFilenameToAvoidCollision(ServerCategory cat) {
        File file = cat.entityFileForFilenameKey(_filenameKey);


        // Lets step until we find something available
        String noExt = null;
        String ext = null;
        String tmp = null;

        int counter = 0;

        // Example: if "img.png" exists, this tries "img(1).png", then "img(2).png". "readme"
        // becomes "readme(1)".
        while (file.exists()) {
            if (noExt == null) {
                // The split is computed once, on the first collision. lastIndexOf keeps "a.b.png"
                // as "a.b" plus ".png".
                int extF = _filenameKey.lastIndexOf('.');
                noExt = _filenameKey.substring(0, extF == -1 ? _filenameKey.length() : extF);
                ext = extF == -1 ? "" : _filenameKey.substring(extF);
            }

            counter++;
            tmp = new StringBuilder(noExt.length() + ext.length() + 5).append(noExt).append('(').append(counter).append(')').append(ext).toString();

            file = cat.entityFileForFilenameKey(tmp);
        }

        // The key changes only when a collision happened. A free initial location leaves it
        // untouched.
        if (counter > 0) // If we went to fancy renaming, the update the entity
            _filenameKey = new String(tmp);

        return file;
    }

}
