/*
 * Keeps the server-side record of one resource category: a directory tree whose files each get a
 * short ID and a stored MD5, and an owner when the filename is encoded. State lives in three files
 * in the category root: a metadata file with the reserve count and one id:key:md5 line per entity,
 * a manifest written from the same listing, and a gzipped ownership file. The constructor loads
 * that state, scanForChanges rebuilds it from disk, updateListing replaces it and
 * importFromGlavBall extends it, and all of them write back through dumpCurrentState. The listing
 * map, the ID/key cross reference and the IDManager are kept in step on each of these paths.
 * fetchManifest compares client checksums with cached MD5s and sends only what differs, while the
 * export methods copy chosen entities and their metadata lines under a RES/ prefix.
 */
package com.calsatro.res.server;

import com.calsatro.common.FileLibrary;
import com.sengent.common.ObjectLibrary;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.common.D20LF;
import com.calsatro.res.EncryptedEntityKeyCredentials;
import com.calsatro.res.ManifestData;
import com.calsatro.res.RESCommon;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.util.CryptPacket;
import com.calsatro.util.CryptUtil;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.util.Zipper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ServerCategory
{
    /**
     * NAME: {@value}
     */
    protected static final String META_DATA_FILENAME     = "categoryMetaData.dat";

    /**
     * NAME: {@value}
     */
    protected static final String OWNERSHIP_MAPPING_FILENAME = "cryptOwners.dat";

    /**
     * NAME: {@value}
     * 
     * Deprecated filename for a list of id to owner mappings.
     */
    protected static final String OLD_OWNERSHIP_MAPPING_FILENAME = "mappings.dat";
    
    /**
     * Archive entry paths use '/' on every platform, so exported keys match the normalised keys
     * returned by fileKeys.
     */
    private static final char ARCHIVE_SEPERATOR          = '/';

    /**
     * VALUE: {@value}
     */
    private static final String ARCHIVE_BASE_DIR         = "RES" + ARCHIVE_SEPERATOR;

    /**
     * VALUE: {@value}
     */
    private static final String ARCHIVE_BASE_MANIFEST_DIR = ARCHIVE_BASE_DIR + "manifests" + ARCHIVE_SEPERATOR;

    /**
     * VALUE: {@value}
     */
    private static final String ARCHIVE_MANIFEST_EXT     = ".manifest";

    private final String _name;
    private final File _catRootDir;
    
    /**
     * Absolute path of the category root, always ending with the platform separator so
     * extractFilenameKey can strip it as a prefix without leaving a leading separator in the key.
     */
    private String _rootDirStr;
    
    private final File _manifestFile;
    private final File _metaDataFile;
    
    /**
     * Number of IDs held back by the IDManager; forced to zero for the manually specified
     * category. isEncrypted treats any ID below it as plain.
     */
    private final short _reserveCount;
    
    /**
     * Cached MD5 of the manifest file, null when none exists; fetchManifest compares it with the
     * client's checksum instead of rehashing the file on each request.
     */
    private String _manifestMD5;
    /**
     * MD5 of the Java-serialized ownership map, refreshed whenever the map is loaded or written so
     * clients can detect ownership changes.
     */
    private String _ownershipMD5;
    
    /**
     * Two-way ID/filename-key index kept in step with _listing; scanForChanges uses it to
     * recognise existing files by their key.
     */
    private CrossReference _crossReference;
    private HashMap<Short, RESEntity> _listing;
    private IDManager _idManager;
    private FilenameFilter _metaFilter;
    
    /**
     * When true, IDs come only from the caller's mapping: scanForChanges gives unknown files no
     * ID, and exports and imports are refused.
     */
    private final boolean _isManuallySpecified;

    private final File _encryptedEntityOwnershipFile;
    /**
     * Owner per encrypted entity ID; entries whose file cannot be resolved or no longer has an
     * encoded name are dropped by cleanEntityOwnership and validateEntityOwnership.
     */
    private HashMap<Short, String> _encryptedEntityOwnership;
    
    private final EncryptedEntityKeyCredentials _credentials;
    /**
     * Shared holder read afresh on each fetchManifest, so a credential MD5 changed elsewhere takes
     * effect without rebuilding the category.
     */
    private final AtomicReference<String> _credentialsMD5Holder;
    
    public ServerCategory(String categoryName, File catRootDir, short reserveCount, FilenameFilter userFilter, boolean isManuallySpecifiedCategory, EncryptedEntityKeyCredentials credentials, AtomicReference<String> credentialsMD5Holder) throws IOException
    {
        _name = categoryName;
        _catRootDir = catRootDir;
        _isManuallySpecified = isManuallySpecifiedCategory;
        // The manually specified category reserves no IDs, so the reserveCount passed in is
        // ignored for it.
        _reserveCount = (isManuallySpecifiedCategory ? 0 : reserveCount);
        
        _rootDirStr = catRootDir.getAbsolutePath();
        if( !_rootDirStr.endsWith( File.separator ) )
            _rootDirStr = _rootDirStr + File.separator;

        _manifestFile = new File( catRootDir, "manifest.dat" );
        _metaDataFile = new File( catRootDir, META_DATA_FILENAME );
        _encryptedEntityOwnershipFile = new File(catRootDir, OWNERSHIP_MAPPING_FILENAME);
        // A leftover file under the older ownership filename is deleted without being read; a
        // failed delete is ignored so construction still proceeds.
        File oldMappings = new File(catRootDir, OLD_OWNERSHIP_MAPPING_FILENAME);
        if( oldMappings.isFile() )
        	try{
        		FileLibrary.deleteOrThrow(oldMappings);
        	}catch(Exception ex){/*no-op*/}

        // The filter must exist before any scan walks the tree; the manually specified category
        // ignores the user filter and accepts every non-state file.
        this.createFilter( isManuallySpecifiedCategory ? null : userFilter );
       
        // Fills the listing, cross reference, ID manager, manifest MD5 and ownership map; an
        // IOException here aborts construction.
        this.loadPreviousState();
        
        _credentials = credentials;
        _credentialsMD5Holder = credentialsMD5Holder;
    }

    private synchronized void createFilter( final FilenameFilter userFilter )
    {
        // Built only once; later calls keep the first filter and the userFilter it captured.
        if( _metaFilter == null )
            _metaFilter = new FilenameFilter()
            {
            	@Override
                public boolean accept(File dir, String name)
                {
                    // The category's own state files are never treated as entities, whatever the
                    // user filter says; any other name is accepted unless a user filter rejects
                    // it.
                    boolean isRESMetaData = name.equals( META_DATA_FILENAME) || name.equals( OWNERSHIP_MAPPING_FILENAME) || name.equals( "manifest.dat" );
                    if( isRESMetaData )
                        return false;
                    else if( userFilter == null )
                        return true;
                    else
                        return userFilter.accept( dir, name );
                }
            };
    }

    /**
     * Only the metadata file decides whether saved state exists; a missing manifest does not
     * affect this.
     */
    boolean hasPreviousState()
    {
        return _metaDataFile.isFile();
    }

    private void loadPreviousState() throws IOException
    {
        // Starts from the configured count so that a category without saved state passes the
        // reserve check below.
        short reserveCount = _reserveCount;

        if( hasPreviousState() )
        {
            BufferedReader metaDataReader = null;
            try
            {
                metaDataReader = new BufferedReader( new FileReader( _metaDataFile ) );

                // Header line: for "100:42" the reserve count is 100 and 42 entity lines follow,
                // which also sizes the maps.
                String line = metaDataReader.readLine();
                int firstIndex = line.indexOf(':');
                String firstTok = line.substring(0, firstIndex);
                String secondTok = line.substring(firstIndex + 1);
                reserveCount = Short.parseShort( firstTok );
                int numEntities = Integer.parseInt( secondTok );
                
                // Capacity n*3/2+1 keeps n entries under the default 0.75 load factor: 42 entities
                // give 64, and 64*0.75=48 exceeds 42, so loading never rehashes.
                _listing = new HashMap<Short, RESEntity>( (numEntities * 3) / 2 + 1 );
                _crossReference = new CrossReference( numEntities );

                // The ID manager is built with the reserve count read from disk, and each loaded
                // ID is marked assigned below so newly handed-out IDs avoid them.
                _idManager = new IDManager( reserveCount, (short) -32768, (short) 32766 );
                
                while( (line = metaDataReader.readLine()) != null )
                {
                    firstIndex = line.indexOf( ':' );
                    // The key runs from the first to the second colon and the MD5 is the rest, so
                    // "12:maps/a.png:abc" yields ID 12, key maps/a.png and MD5 abc.
                    int secIndex = line.indexOf( ':', firstIndex + 1 );
                    
                    String idStr = line.substring( 0, firstIndex );
                    String fKey = new String( line.substring( firstIndex + 1, secIndex ) );
                    String md5 = new String( line.substring( secIndex + 1 ) );
                    
                    Short id = new Short( idStr );
                    
                    RESEntity entity = new RESEntity( _name, fKey, id, md5 );
                    
                    _listing.put( id, entity );
                    _crossReference.put( id, fKey );
                    _idManager.assignID( id );
                }
            }
            finally
            {
                if( metaDataReader != null )
                    try{ metaDataReader.close(); }
                    catch( Exception ex ) { /*no-op*/ }
            }
        }
        else
        {
            _listing = new HashMap<Short, RESEntity>();
            _crossReference = new CrossReference();
            _idManager = new IDManager( reserveCount, (short) -32768, (short) 32766 );
        }
        
        try
        {
            // A missing manifest leaves the MD5 null; fetchManifest throws before reading it in
            // that case.
            if( _manifestFile.isFile() )
                _manifestMD5 = FileLibrary.md5File( _manifestFile );
            else
                _manifestMD5 = null;
        }
        catch( Exception ex )
        {
            IOException ioe = new IOException( "Error calculationg manifest's MD5: " + _manifestFile.getAbsolutePath() );
            ioe.initCause( ex );
            throw ioe;
        }
        
        // Saved state whose reserve count differs from the configured one is rejected outright
        // rather than remapping IDs.
        if( reserveCount != _reserveCount )
            throw new IOException( "The ID reserve Range cannot change yet! Will be supported in the future" );
        // Ownership is recovered last because cleaning it resolves each ID through the cross
        // reference built above.
        recoverEncryptedEntityOwnership();
    }

    private void recoverEncryptedEntityOwnership()
    {
        _encryptedEntityOwnership = new HashMap<Short, String>();
        if( _encryptedEntityOwnershipFile.isFile() ) 
        {
        	// A read or parse failure is only logged: the map keeps any lines parsed before the
        	// failure, it is not cleaned, and construction continues.
        	try
	        {
        		byte[] zipped = FileLibrary.getBytesFromSmallFile(_encryptedEntityOwnershipFile);
        		String serial = new String(ObjectLibrary.gunzipData(zipped), "UTF-8");
        		deserializeEncryptedEntityOwnership(serial, _encryptedEntityOwnership);
	            this.cleanEntityOwnership();
	        }
	        catch( Exception ex )
	        {
	            LoggingManager.severe( ServerCategory.class, "Failed to read EncryptedEntityOwnership", ex );
	        }
        }
        // The checksum is taken over the serialized map even when no file exists, so a category
        // without owners still has an ownership MD5 to compare against.
        _ownershipMD5 = ObjectLibrary.md5Data(ObjectLibrary.convertToByteArrayUsingSerialization(_encryptedEntityOwnership));
    }
    
    /**
     * Parses the format written by serializeEncryptedEntityOwnership: "2]3,7,srv" reads count 2,
     * IDs 3 and 7, then takes everything after the last ID's comma as the owner, mapping both IDs
     * to srv. The target map is cleared first.
     */
    private static void deserializeEncryptedEntityOwnership(String serial, Map<Short, String> mapping) throws Exception
    {
		mapping.clear();
		BufferedReader br = new BufferedReader(new StringReader(serial));
		String line = null;
		while( (line = br.readLine()) != null)
		{
			int caret = line.indexOf(']');
			int num = Integer.parseInt(line.substring(0, caret));
			caret++;
			List<Short> ids = new ArrayList<Short>(num);
			for(int i = 0; i < num; i++)
			{
				int next = line.indexOf(',', caret);
				ids.add(new Short(line.substring(caret,next)));
				caret = next+1;
			}
			// The owner is the remainder of the line, so commas inside an owner name survive a
			// round trip.
			String owner = new String(line.substring(caret));
			for(Short id : ids)
				mapping.put(id, owner);
		}
	}

	/**
	 * Inverts the map so each owner is written once; IDs within a line are sorted, while line
	 * order follows HashMap iteration. {7=srv, 3=srv} becomes "2]3,7,srv".
	 */
	private static String serializeEncryptedEntityOwnership(Map<Short, String> map)
    {
		HashMap<String, List<Short>> inverted = new HashMap<String, List<Short>>();
	    for(Map.Entry<Short, String> entry : map.entrySet())
	    {
	    	String owner = entry.getValue();
	    	List<Short> ids = inverted.get(owner);
	    	if( ids == null )
	    	{
	    		ids = new ArrayList<Short>();
	    		inverted.put(owner, ids);
	    	}
	    	ids.add(entry.getKey());
	    }
		StringBuilder buf = new StringBuilder(128);
		for(Map.Entry<String, List<Short>> entry : inverted.entrySet())
		{
			List<Short> ids = entry.getValue();
			Collections.sort(ids);
			buf.append(ids.size()).append(']');
			for(Short id : ids)
				buf.append(id.intValue()).append(',');
			buf.append(entry.getKey()).append(ObjectLibrary.NEW_LINE);
		}
		return buf.toString();
	}

    /**
     * Drops ownership entries whose ID no longer resolves to a file or whose filename is no longer
     * encoded; removal goes through the iterator so the map can shrink during the walk.
     */
    private synchronized void cleanEntityOwnership()
    {
        Iterator<Short> iter = _encryptedEntityOwnership.keySet().iterator();
        while( iter.hasNext() )
        {
            short id = iter.next().shortValue();
            try
            {
                String filename = getEntityFile(id).getName();
                if( !CryptUtil.isEncoded(filename))
                {
                    iter.remove();
                    LoggingManager.info( ServerCategory.class,"Dropping entity (ID: " + id + ", filename: " + filename + ") from " + OWNERSHIP_MAPPING_FILENAME + ".  No longer encrypted." );
                }
            }
            catch( Exception ex )
            {
                iter.remove();
                LoggingManager.warn( ServerCategory.class,"Dropping entity (ID: " + id + ") from " + OWNERSHIP_MAPPING_FILENAME, ex);
            }
        }
    }

    /**
     * Single-ID form of cleanEntityOwnership, run before each owner lookup so a stale entry is
     * removed rather than returned.
     */
    private synchronized void validateEntityOwnership( short id )
    {
        try
        {
            String filename = getEntityFile( id ).getName();
            if( !CryptUtil.isEncoded( filename ) )
            {
                _encryptedEntityOwnership.remove( id );
                LoggingManager.info( ServerCategory.class, "Dropping entity (ID: " + id + ", filename: " + filename + ") from " + OWNERSHIP_MAPPING_FILENAME + ".  No longer encrypted." );
            }
        }
        catch( Exception ex )
        {
            _encryptedEntityOwnership.remove( id );
            LoggingManager.warn( ServerCategory.class, "Dropping entity (ID: " + id + ") from " + OWNERSHIP_MAPPING_FILENAME, ex );
        }
    }
    
    /**
     * Cleans before serializing so dropped entries never reach disk, then recomputes the ownership
     * MD5 from the map that was written.
     */
    private void dumpEncryptedEntityOwnership()throws Exception 
    {
    	this.cleanEntityOwnership();
    	String serial = serializeEncryptedEntityOwnership(_encryptedEntityOwnership);
    	byte[] data = ObjectLibrary.gzipData(serial.getBytes("UTF-8"));
        FileLibrary.writeDataToFile(data, _encryptedEntityOwnershipFile);
        _ownershipMD5 = ObjectLibrary.md5Data(ObjectLibrary.convertToByteArrayUsingSerialization(_encryptedEntityOwnership));
    }
    
    /**
     * Returns null when the ID has no owner, including when validation has just dropped it.
     */
    public String lookupOwner(short id) 
    {
        this.validateEntityOwnership( id );
        return _encryptedEntityOwnership.get(id);
    }

    /**
     * Replaces any previous .bak copies of the manifest and metadata with the current files, so it
     * has to run before dumpCurrentState overwrites them. Copy failures are logged and not
     * rethrown; the ownership file gets no backup.
     */
    private void dupePersistence()
    {
        try
        {
            File manifestBak = new File( _manifestFile.getParent(), _manifestFile.getName() + ".bak" );
            if( manifestBak.exists() )
                manifestBak.delete();

            File metaDataBak = new File( _metaDataFile.getParent(), _metaDataFile.getName() + ".bak" );
            if( metaDataBak.exists() )
                metaDataBak.delete();

            if( _manifestFile.exists() )
                FileLibrary.copyFile( _manifestFile, manifestBak );

            if( _metaDataFile.exists() )
                FileLibrary.copyFile( _metaDataFile, metaDataBak );
        }
        catch( IOException ex )
        {
            LoggingManager.severe(ServerCategory.class, "Failed to dupe persistence", ex);
        }
    }

    /**
     * Rewrites manifest and metadata from the listing in one pass, so both list entities in the
     * same order, then refreshes the manifest MD5 and writes the ownership file. Any failure is
     * logged rather than thrown.
     */
    private synchronized void dumpCurrentState() throws IOException
    {
        BufferedWriter manifestWriter = null;
        BufferedWriter metaDataWriter = null;

        try
        {
            manifestWriter = new BufferedWriter( new FileWriter( _manifestFile, false ) );
            metaDataWriter = new BufferedWriter( new FileWriter( _metaDataFile, false ) );

            // The header's reserve count comes from the ID manager, the value loadPreviousState
            // compares on the next start.
            short reserveCount = _idManager.getReserveCount();

            metaDataWriter.write( String.valueOf( reserveCount ) );
            metaDataWriter.write( ':' );
            metaDataWriter.write( String.valueOf( _listing.size() ) );
            metaDataWriter.write( RESCommon.NL );

            for(RESEntity entity : _listing.values())
            {
                entity.writeManifest( manifestWriter );
                entity.writeMetaData( metaDataWriter );
            }

            // Writers are closed and nulled before hashing so the manifest is fully flushed when
            // its MD5 is taken and the finally block does not close them again.
            manifestWriter.close();
            manifestWriter = null;

            metaDataWriter.close();
            metaDataWriter = null;

            _manifestMD5 = FileLibrary.md5File( _manifestFile );
            this.dumpEncryptedEntityOwnership();
        }
        catch( Exception ex )
        {
            LoggingManager.severe(ServerCategory.class, "Failed to write EncryptedEntityOwnership", ex);
        }
        finally
        {
            if( manifestWriter != null )
                try { manifestWriter.close(); }
                catch( Exception ex1 ) { /*no-op*/ }
            if( metaDataWriter != null )
                try { metaDataWriter.close(); }
                catch( Exception ex1 ) { /*no-op*/ }
        }
    }

    private synchronized void removeEmptyFolders()
    {
        removeEmptyFolders(_catRootDir);
    }

    /**
     * Deletes dir when both listings come back empty, otherwise recurses into its subdirectories.
     * A parent is checked before its children, so a folder that empties only after its children
     * are deleted stays until a later call; the category root itself is included.
     */
    private void removeEmptyFolders(File dir)
    {
        LoggingManager.debug(ServerCategory.class, "Scanning for empty folders: " + dir.getAbsolutePath() );
        List<File> filesInDir = FileLibrary.getDirectoryContent( dir, false, null);
        List<File> subDirsInDir = FileLibrary.getDirectorySubdirectories( dir);
        if(filesInDir.isEmpty() && subDirsInDir.isEmpty())
        {
            boolean deleted = dir.delete();
            if(!deleted)
                LoggingManager.warn(ServerCategory.class, "Failed to delete empty dir: " + dir.getAbsolutePath());
        }
        else
        {
            for(File file : subDirsInDir)
                if(file.isDirectory())
                    removeEmptyFolders(file);
        }
    }

    /**
     * Turns an absolute path into a '/'-separated key relative to the root: with root C:\res\maps\
     * the file C:\res\maps\a\b.png gives a/b.png. A file outside the root raises an IOException.
     */
    private String extractFilenameKey( File file ) throws IOException
    {
        String fileStr = file.getAbsolutePath();
        if( fileStr.startsWith( _rootDirStr ) )
        {
            String key = new String( fileStr.substring( _rootDirStr.length() ) );
            if( File.separatorChar != '/' )
                key = key.replace( File.separatorChar, '/' );
            
            return key;
        }
        else
        {
            throw new IOException( "Entity's file does not reside in this category(" + _name + ")! file: " + fileStr );
        }
    }
    
    /**
     * Rebuilds the listing purely from the caller's key-to-ID map and writes it out; only the
     * manually specified category may use it.
     */
    protected void initializeManuallySpecifiedCategory( Map filenameKeyToID ) throws IOException, UnknownEntityException
    {
        if( !_isManuallySpecified )
            throw new IllegalStateException( "Cannot treat a regular RES category as the Manually Specified category!" );
        
        _listing.clear();
        _crossReference.clear();
        
        _idManager.unassignAll();
        
        Iterator iter = filenameKeyToID.entrySet().iterator();
        while( iter.hasNext() )
        {
            Map.Entry entry = (Map.Entry)iter.next();
            String filenameKey = (String)entry.getKey();
            Short id = (Short)entry.getValue();
            
            // The cross reference was cleared above, so this only finds keys added earlier in this
            // same loop.
            Short knownID = (Short)_crossReference.getByValue( filenameKey );
            
            if( knownID == null )
            {
                File file = entityFileForFilenameKey( filenameKey );
                String md5 = "";
                // A directory key expands into one entity per image file under it, each keyed by
                // its own path; a plain file becomes a single entity with the given ID.
                if( file.isDirectory() )
                {
                    List<File> files =  FileLibrary.getDirectoryContent(file, true, new D20LF.ImageFilenameFilter());
                    for( File image : files )
                    {
                        md5 = FileLibrary.md5File( image );
                        String filename = extractFilenameKey(image);
                        short iconID = (short) (id + _idManager.getNextIDToAssign());
                        RESEntity entity = new RESEntity( _name, filename, iconID, md5 );
                        _listing.put( iconID, entity );
                        _crossReference.put( iconID, filename );
                        _idManager.assignID( iconID );
                    }
                }
                else
                {
                    md5 = FileLibrary.md5File( file );
                    RESEntity entity = new RESEntity( _name, filenameKey, id, md5 );
                    _listing.put( id, entity );
                    _crossReference.put( id, filenameKey );
                    _idManager.assignID( id );
                }
            }
            else
            {
                // The same key reached with a different ID is a conflict that aborts the rebuild
                // before anything is written.
                if( !id.equals( knownID ) )
                    throw new UnknownEntityException( "Manually Specified RES Entity collided with a previous ID. entity: " + filenameKey + ", previous ID: " + knownID + ", current ID: " +  id +  ". Delete the Manually Specified category's meta data files and bounce the application to fix this." );
            }
        }
        
        this.dumpCurrentState();
    }
    
    /**
     * Rebuilds listing and cross reference from the files on disk. Each file still known by key is
     * moved out of previousListing, so whatever remains afterwards has no file; changed MD5s, new
     * files, missing owners and deletions each mark a change, and any change triggers
     * dumpCurrentState. Returns whether anything changed.
     */
    @SuppressWarnings("unchecked")
    protected synchronized boolean scanForChanges() throws IOException
    {
        HashMap<Short, RESEntity> previousListing = _listing;
        _listing = new HashMap<Short, RESEntity>( (previousListing.size() * 3) / 2 + 1 );

        CrossReference previousCrossReference = _crossReference;
        _crossReference = new CrossReference( previousCrossReference.size() );

        List<File> allFiles = FileLibrary.getDirectoryContent( _catRootDir, true, _metaFilter );

        boolean changesDetected = false;
        for(File file : allFiles)
        {
            String key = extractFilenameKey( file );

            // Matching is by key, not MD5, so a renamed file counts as a deletion plus a new
            // entity with a fresh ID.
            Short id = (Short)previousCrossReference.getByValue( key );

            RESEntity entity = null;
            String currentMD5 = FileLibrary.md5File( file );
            
            if( id != null )
            {
                entity = previousListing.remove( id );

                if( !entity.getMD5().equals( currentMD5 ) )
                {
                    changesDetected = true;
                    entity.setMD5( currentMD5 );
                }
            }
            else
            {
                // In the manually specified category unknown files get no ID and are left out of
                // the new listing.
                if( !_isManuallySpecified )
                {
                    changesDetected = true;
    
                    id = _idManager.getNextIDToAssign();
                    
                    entity = new RESEntity( _name, key, id, currentMD5 );
                }
            }
            
            // Each encoded entity needs an owner; one without is given the server owner from the
            // credentials, which forces a rewrite.
            if(id != null && CryptUtil.isEncoded(key))
            {
            	String owner = _encryptedEntityOwnership.get(id);
            	if( owner == null )
            	{
            		changesDetected = true;
            		LoggingManager.warn(ServerCategory.class, "Reverting ServerOwner because previous owner not found for: " + id);
            		_encryptedEntityOwnership.put(id, _credentials.getServerOwner());
            	}
            }
            
            if( id != null )
            {
                _listing.put( id, entity );
                _crossReference.put( id, key );
            }
        }
        
        // Only the old index is discarded here; the new one was filled during the loop.
        previousCrossReference.clear();

        // Entries left in previousListing had no file on disk, so their IDs are released. In the
        // manually specified category they drop out of the listing without being released or
        // counted as a change.
        if( !_isManuallySpecified && !previousListing.isEmpty() )
        {
            changesDetected = true;
            
            for(Short id : previousListing.keySet())
                _idManager.unassignID( id );
        }

        if( changesDetected )
            dumpCurrentState();

        return changesDetected;
    }
    
    /**
     * Returns the map's live values view: updateListing clears and refills the same map, while
     * scanForChanges replaces it, after which a view obtained earlier still shows the old map.
     */
    public synchronized Collection<RESEntity> getListing()
    {
        return _listing.values();
    }
    
    /**
     * Replaces the listing with the given entities, carries out any pending moves on disk, backs
     * up the old state files, writes the new state and prunes emptied folders.
     */
    public synchronized void updateListing( Collection<RESEntity> listing ) throws IOException
    {
        _listing.clear();
        _crossReference.clear();
        
        for(RESEntity entity : listing)
        {
            Short id = entity.getID();
            _listing.put( id, entity );
            String filenameKey = entity.getFilenameKey();
            _crossReference.put( id, filenameKey );

            // A moved entity's file is copied to its new key and the old file deleted; a failed
            // copy skips completeMove so the entity stays marked as moved, while a failed delete
            // is only logged.
            if(entity.isMoved())
            {
                File source = new File(_catRootDir, entity.peekPriorLocation());
                File dest = new File(_catRootDir, filenameKey);

                FileLibrary.ensurePathExists(dest);
                try
                {
                    FileLibrary.copyFile(source, dest);
                }
                catch(Exception ex)
                {
                    LoggingManager.severe(ServerCategory.class, "Failed to copy: "+source+" to: " + dest, ex);
                    continue;
                }
				boolean deleted = source.delete();
				if(!deleted)
					LoggingManager.severe(ServerCategory.class,"Failed to delete: "+source);
				
				entity.completeMove();
            }
        }
        
        // The backup must precede the dump so the .bak files hold the state as it was before this
        // update.
        this.dupePersistence();
        this.dumpCurrentState();
        this.removeEmptyFolders();
    }
    
    /**
     * Reverse lookup in the cross reference; an unknown key raises UnknownEntityException rather
     * than returning null, as getFilenameKey does for an unknown ID.
     */
    public synchronized short getID( String filenameKey ) throws UnknownEntityException
    {
        Short id = (Short)_crossReference.getByValue( filenameKey );
        if( id != null )
            return id;
        else
            throw new UnknownEntityException( "Unknown Entity for Filename Key: " + filenameKey );
    }
    
    public synchronized String getFilenameKey( short ID ) throws UnknownEntityException
    {
        String key = (String)_crossReference.getByKey( new Short( ID ) );
        if( key != null )
            return key;
        else
            throw new UnknownEntityException( "Unknown Entity for ID: " + ID );
    }

    /**
     * Resolves the ID to its key and then to a path under the root; whether that file exists is
     * not checked.
     */
    public synchronized File getEntityFile( short ID ) throws IOException, UnknownEntityException
    {
        String filenameKey = this.getFilenameKey( ID );

        File entityFile = entityFileForFilenameKey( filenameKey );
        
        return entityFile;
    }
    
    /**
     * Inverse of extractFilenameKey: a/b.png becomes root/a/b.png using the platform separator.
     */
    protected File entityFileForFilenameKey( String filenameKey )
    {
        if( File.separatorChar != '/' )
            filenameKey = filenameKey.replace( '/', File.separatorChar );
        
        return new File( _catRootDir, filenameKey );
    }

    /**
     * Sends only the parts whose checksum differs from the client's: if the manifest MD5 matches
     * but ownership does not, the result carries just the ownership map, plus credentials if their
     * MD5 differs too. A missing manifest file is an IOException.
     */
    public synchronized ManifestData fetchManifest( String manifestChkSum, String credentialChkSum, String ownershipChkSum ) throws IOException
    {
        ManifestData mData = new ManifestData();

        if( _manifestFile.isFile() )
        {
            if( !_manifestMD5.equals( manifestChkSum ) )
            {
                // The manifest text is sent as read from disk; its MD5 is the value cached at the
                // last load or dump, not recomputed here.
                String manifest = new String( FileLibrary.getBytesFromSmallFile( _manifestFile ) );
                mData.setManifest( manifest, _manifestMD5 );
                LoggingManager.info( ServerCategory.class, _name + "] Sending updated manifest to client. md5: " + _manifestMD5 + ", client's md5: " + manifestChkSum );
            }

            if( !_ownershipMD5.equals( ownershipChkSum ) )
            {
                mData.setOwnership( _encryptedEntityOwnership, _ownershipMD5 );
                LoggingManager.info( ServerCategory.class, _name + "] Sending updated ownership to client. md5: " + _ownershipMD5 + ", client's md5: " + ownershipChkSum );
            }

            String credMD5 = _credentialsMD5Holder.get();
            
            if( !credMD5.equals( credentialChkSum ) )
            {
                mData.setCredentials( _credentials, credMD5 );
                LoggingManager.info( ServerCategory.class, _name +  "] Sending updated credentials to client. md5: " + credMD5 + ", client's md5: " + credentialChkSum );
            }

            return mData;
        }
        else
        {
           throw new IOException( "Manifest for category '" + _name + "' is missing." );
        }
    }

    /**
     * For category maps, writes the requested IDs' metadata lines to RES/manifests/maps.manifest
     * under targetDir and copies each file to RES/maps/ followed by its key. An entity whose file
     * no longer matches its stored MD5 aborts the export with an IOException, after earlier files
     * may already have been copied.
     */
    protected void exportToDirectory(File targetDir, Set<Short> ids) throws IOException, UnknownEntityException
    {
        LoggingManager.info(ServerCategory.class, "Exporting to targetDir: " + targetDir.getAbsolutePath() + " " + "these IDs: " + ObjectLibrary.formatCollection(ids, ", "));

        if( _isManuallySpecified )
            throw new IllegalStateException( "Not allowed to import into the RES Manually Specified category!" );

        String metaPathKey = ARCHIVE_BASE_MANIFEST_DIR + _name + ARCHIVE_MANIFEST_EXT;
        String baseCategoryPath = ARCHIVE_BASE_DIR + _name + ARCHIVE_SEPERATOR;

        File file = new File(targetDir, metaPathKey);
        FileLibrary.ensurePathExists(file);
        // dumpIDsAndMetaDataToWriter closes this writer whether it finishes or fails.
        FileWriter metaDataWriter = new FileWriter(file);
        HashSet<RESEntity> entities = dumpIDsAndMetaDataToWriter( metaDataWriter, metaPathKey, ids );
        for( RESEntity entity : entities )
        {
            String archivePathName = baseCategoryPath + entity.getFilenameKey();
            File entityFile = getEntityFile( entity.getID() );
            String currentMD5 = FileLibrary.md5File(entityFile);
            LoggingManager.info(ServerCategory.class, "Adding entity with path: " + archivePathName + ", file: "+ entityFile.getAbsolutePath() +" with MD5: " + currentMD5);

            // Copying only on a matching MD5 keeps each exported file consistent with its exported
            // metadata line.
            if( currentMD5.equals(entity.getMD5()) )
            {
                File archiveFile = new File(targetDir, archivePathName);
                FileLibrary.ensurePathExists(archiveFile);
                FileLibrary.copyFile(entityFile, archiveFile);
            }
            else
            {
                throwOutOfWhack(entity);
            }
        }
    }

    /**
     * Always throws; the export methods use it to stop on a checksum mismatch.
     */
    private static void throwOutOfWhack(RESEntity entity) throws IOException
    {
        throw new IOException("Mismatched checksums found (file: " + entity.getFilenameKey() + "). Please click 'Refresh Resource' in Options -> Judge to resolve this conflict and try again.");
    }

    /**
     * Same layout as exportToDirectory, but each path becomes an archive entry and the file bytes
     * are streamed into it.
     */
    protected void exportToArchive( Zipper archive, Set<Short> ids ) throws IOException, UnknownEntityException
    {
        if( _isManuallySpecified )
            throw new IllegalStateException( "Not allowed to import into the RES Manually Specified category!" );

        String metaPathKey = ARCHIVE_BASE_MANIFEST_DIR + _name + ARCHIVE_MANIFEST_EXT;
        String baseCategoryPath = ARCHIVE_BASE_DIR + _name + ARCHIVE_SEPERATOR;

        BufferedWriter metaDataWriter = new BufferedWriter( new OutputStreamWriter( archive.outputStreamFor( metaPathKey ) ) );
        HashSet<RESEntity> entities = this.dumpIDsAndMetaDataToWriter( metaDataWriter, metaPathKey, ids );

        for( RESEntity entity : entities )
        {
            String archivePathName = baseCategoryPath + entity.getFilenameKey();
            File entityFile = this.getEntityFile( entity.getID() );
            String currentMD5 = FileLibrary.md5File( entityFile );
            if(currentMD5.equals(entity.getMD5()))
            {
                OutputStream zipOut = archive.outputStreamFor( archivePathName );
                FileInputStream fileIn = new FileInputStream( entityFile );
                ObjectLibrary.pipeStreams( fileIn, zipOut, 0x1000, true );
            }
            else
            {
                throwOutOfWhack(entity);
            }
        }
    }

    /**
     * Writes one metadata line per requested ID found in the listing; unknown IDs are logged and
     * skipped. Closes the writer on every path and rethrows checked exceptions with their own
     * type, wrapping anything else in a RuntimeException.
     */
    private HashSet<RESEntity> dumpIDsAndMetaDataToWriter( Writer writer, String metaPathKey, Set<Short> ids ) throws IOException, UnknownEntityException
    {
        HashSet<RESEntity> entities = new HashSet<RESEntity>( (ids.size() * 3) / 2 + 1 );

        Writer metaDataWriter = null;

        try
        {
            metaDataWriter = writer;

            Iterator<Short> iter = ids.iterator();
            while( iter.hasNext() )
            {
                Short id = iter.next();

                RESEntity entity = _listing.get( id );

                if( entity == null )
                {
                    LoggingManager.warn(ServerCategory.class, "Unknown Entity for ID: " + id);
                }
                else
                {
                    entities.add( entity );
                    entity.writeMetaData( metaDataWriter );
                }
            }

            metaDataWriter.close();
            metaDataWriter = null;
        }
        catch( Exception ex )
        {
            if( metaDataWriter != null )
                try{ metaDataWriter.close(); }
                catch( Exception ex1 ) { /*no-op*/ }
                metaDataWriter = null;

            if( ex instanceof IOException )
                throw (IOException)ex;
            else if( ex instanceof UnknownEntityException )
                throw (UnknownEntityException)ex;
            else if( ex instanceof RuntimeException )
                throw (RuntimeException)ex;
            else
                throw new RuntimeException( "Unhandled exception type thrown!", ex );
        }
        finally
        {
            try
            {
                if( metaDataWriter != null )
                    metaDataWriter.close();
            }
            catch( Exception ex )
            {
                /*no-op*/
            }
        }

        return entities;
    }

	/**
	 * Normalises backslashes to '/' so keys stored with '\' separators compare equal to the
	 * '/'-based archive constants.
	 */
	public static List<String> fileKeys(GlavBall glavball) 
	{
		List<String> originalFileKeys = glavball.getFileKeys();
        List<String> fileKeys = new ArrayList<String>(originalFileKeys.size());
        for(String original : originalFileKeys)
        {
            String replaced = original.replace("\\", "/");
            fileKeys.add(replaced);
        }
		return fileKeys;
	}

    /**
     * Locate the RES Category Keys embedded in the given Glav Ball
     * 
     * @return List of String[]{categoryName, manifestKey}
     */
    protected static List<String[]> locateManifestArchiveKeys(GlavBall glavball) throws IOException
    {
        List<String> fileKeys = fileKeys(glavball);

        if(fileKeys.isEmpty())
            return Collections.emptyList();

        // The category name lies between prefix and extension: RES/manifests/maps.manifest is 27
        // characters, prefix 14, extension 9, so substring(14, 18) gives maps.
        int manifestBaseLen = ARCHIVE_BASE_MANIFEST_DIR.length();

        int archiveExtLen = ARCHIVE_MANIFEST_EXT.length();

        ArrayList<String[]> catList = new ArrayList<String[]>();
        for(String key : fileKeys)
            if(key.startsWith(ARCHIVE_BASE_MANIFEST_DIR) && key.endsWith(ARCHIVE_MANIFEST_EXT))
            {
                String catName = key.substring(manifestBaseLen, key.length() - archiveExtLen);

                catList.add(new String[]
                {
                    catName,
                    key
                });
            }

        return catList;
    }

    /**
     * Locate the RES Category Keys embedded in the given Zipper (Glav Ball)
     * 
     * @return List of String[]{categoryName, manifestKey}
     */
    protected static List<String[]> locateManifestArchiveKeys(Zipper archive) throws IOException
    {
        // Same matching as the GlavBall form, applied to the archive's current entry names as they
        // are, without separator normalisation.
        String[] allEntries = archive.getCurrentEntries();

        int numEntries = allEntries.length;
        if(numEntries == 0)
            return Collections.emptyList();

        int manifestBaseLen = ARCHIVE_BASE_MANIFEST_DIR.length();

        int archiveExtLen = ARCHIVE_MANIFEST_EXT.length();

        ArrayList<String[]> catList = new ArrayList<String[]>();
        for(int i = 0; i < numEntries; i++)
        {
            String key = allEntries[i];
            if(key.startsWith(ARCHIVE_BASE_MANIFEST_DIR) && key.endsWith(ARCHIVE_MANIFEST_EXT))
            {
                String catName = key.substring(manifestBaseLen, key.length() - archiveExtLen);

                catList.add(new String[]
                {
                    catName,
                    key
                });
            }
        }

        return catList;
    }

    /**
     * Finds and adds the archive entity to the directory and to the existing
     * listing.
     * 
     * If an entity exists in this category already with the same MD5 of the new
     * entity, then no import will occur and the entity is not added to this
     * category.
     * 
     * If needed, the archive entity will be stepped (ID and filename) to match
     * the next available ID and an unused filename.
     * 
     * Creates a mapping of the archive entity's original ID to the new step ID.
     * 
     * @return true if a new file was imported into this category.
     */
    @SuppressWarnings("unused")
	private boolean importAndAddMapping(GlavBall glavball, HashMap<String, RESEntity> md5Map, CategoryImportEntities importEntities, RESEntity archiveEntity,CryptPacket cryptPacket, boolean encrypt) throws IOException
    {
        if(_isManuallySpecified)
            throw new IllegalStateException("Not allowed to import into the RES Manually Specified category!");

        // Location of the entity's data inside the archive, for example RES/maps/a/b.png.
        String archiveDatafileKey = resolveArchiveDatafileKey(archiveEntity);
        boolean fileAdded = false;
        
        File tempEncryptedFile;
        String archiveMD5;
        // Deduplication compares the MD5 of what would be stored: the archive's listed MD5 for
        // plain imports, or the MD5 of a freshly encrypted copy when encrypting.
        if(!encrypt)
        {
        	tempEncryptedFile = null;
        	archiveMD5 = archiveEntity.getMD5();
        }
        else
        {
        	tempEncryptedFile = File.createTempFile( "resEntity", null );
        	LoggingManager.debug(ServerCategory.class, "Encrypting: " + archiveDatafileKey );
        	// When encrypting, the data is read from the archive under the key with its encoded
        	// extension stripped, encrypted into a temp file with the packet's key, and that file
        	// is later moved into place.
        	String glavballKey = CryptUtil.stripExtension( archiveDatafileKey );
        	byte[] data = glavball.unpackToMemory( glavballKey );
			CryptUtil.encrypt(data, tempEncryptedFile, cryptPacket.getKey());
			archiveMD5 = FileLibrary.md5File(tempEncryptedFile);
        }

        // A local entity with the same MD5 is reused: the archive ID is mapped to the existing ID
        // and no file is written.
        RESEntity localEntity = md5Map.get(archiveMD5);
        if( localEntity != null )
        {
            importEntities.addMapping( archiveEntity.getID(), localEntity.getID() );
        }
        else
        {
            fileAdded = true;

            // The entity may be renamed to avoid an existing file; a resulting path that resolves
            // outside the canonical root, for example through '..' segments, is rejected with an
            // IOException.
            File importedFile = archiveEntity.stepFilenameToAvoidCollision( this );
            if( !isInsideCategoryRoot( importedFile ) )
                throw new IOException( "Archive entity does not reside in this category(" + _name + ")! entity: " + archiveEntity.getFilenameKey() );

            FileLibrary.ensurePathExists( importedFile );
            if(encrypt)
            {

                FileLibrary.ensurePathExists( importedFile );
				FileLibrary.renameOrThrow(tempEncryptedFile,importedFile);
				
				archiveEntity.setMD5(FileLibrary.md5File(importedFile));
            }
            else
            {
				glavball.unpackToFile(archiveDatafileKey, importedFile);
				String unzippedMD5 = FileLibrary.md5File(importedFile);

				// For plain imports the unpacked bytes must match the archive's listed MD5,
				// otherwise the import stops with an IOException.
				if(!unzippedMD5.equals(archiveEntity.getMD5()))
					throw new IOException("Mismatched checksums after unzipping: " + importedFile.getAbsolutePath() + ", The archive may be corrupted.");
            }

            // The new entity takes the next ID from the manager, enters listing and cross
            // reference under it, and the old-to-new pair is recorded in importEntities.
            Short newIDKey = _idManager.getNextIDToAssign();
            
            short newID = newIDKey.shortValue();
            short oldID = archiveEntity.getID();
            archiveEntity.setID( newID );

            _listing.put( newIDKey, archiveEntity );
            _crossReference.put( newIDKey, archiveEntity.getFilenameKey() );

            importEntities.addMapping( oldID, newID );
            // Encoded entities get the packet's owner when it has one; otherwise no owner is
            // stored, and a later scanForChanges assigns the server owner.
            if( CryptUtil.isEncoded( archiveDatafileKey))
            {
            	if( cryptPacket.hasOwner())
            		_encryptedEntityOwnership.put( newID, cryptPacket.getOwner() );
                else
                    LoggingManager.warn( ServerCategory.class,"No owner for: " + archiveDatafileKey );
            }
        }

        return fileAdded;
    }

    /**
     * The separator is appended so a sibling such as /res/maps2/x does not pass as inside
     * /res/maps.
     */
    private boolean isInsideCategoryRoot( File file ) throws IOException
    {
        String root = _catRootDir.getCanonicalPath();
        if( !root.endsWith( File.separator ) )
            root = root + File.separator;
        return file.getCanonicalPath().startsWith( root );
    }

    private String resolveArchiveDatafileKey(RESEntity archiveEntity)
    {
        return ARCHIVE_BASE_DIR + this._name + ARCHIVE_SEPERATOR + archiveEntity.getFilenameKey();
    }

    /**
     * Reads the archive manifest line by line, importing each entity against an MD5 index of the
     * current listing, and writes state only if at least one new file was added. Returns the
     * old-to-new ID mappings for this category.
     */
    CategoryImportEntities importFromGlavBall( GlavBall glavball, String manifestKey, CryptPacket cryptPacket, boolean encrypt) throws IOException
    {
        CategoryImportEntities importEntities = new CategoryImportEntities( this._name );
        BufferedReader br = null;
        boolean newFilesAdded = false;
        try
        {
            byte[] data = glavball.unpackToMemory(manifestKey);
            br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
        
            // Built once from the listing before the loop; entities added during this import are
            // not entered into it.
            HashMap<String, RESEntity> md5Map = new HashMap<String, RESEntity>();
            for(RESEntity localEntity : _listing.values())
            {
            	String md5 = localEntity.getMD5();
            	md5Map.put(md5, localEntity);
            }

            String line = null;
            while((line = br.readLine()) != null)
            {
                RESEntity archiveEntity = RESEntity.parseFromMetaData( _name, line, encrypt);
                boolean added = importAndAddMapping(glavball, md5Map, importEntities, archiveEntity, cryptPacket, encrypt);
                
                if( added )
                    newFilesAdded = true;
            }
            
            br.close();
            br = null;
        }
        finally
        {
            if(br != null)
            {
                try{ br.close(); }
                catch (Exception e) { /*no-op*/ }
            }
        }
        
        if( newFilesAdded )
            dumpCurrentState();
        
        return importEntities;
    }

    /**
     * Two HashMaps mirroring each other so an ID can be found by key and a key by ID; it relies on
     * IDs and keys being one-to-one, since put does not remove an older pairing on either side.
     */
    private class CrossReference
    {
        private final HashMap _keyMap;
        private final HashMap _valueMap;
        
        private CrossReference()
        {
            _keyMap = new HashMap();
            _valueMap = new HashMap();
        }
        
        private CrossReference( int size )
        {
            // Same n*3/2+1 sizing as the listing, so both maps hold size entries without
            // rehashing.
            _keyMap = new HashMap( (size * 3) / 2 + 1 );
            _valueMap = new HashMap( (size * 3) / 2 + 1 );
        }
        
        private void put( Object key, Object value )
        {
            _keyMap.put( key, value );
            _valueMap.put( value, key );
        }
        
        private int size()
        {
            return _keyMap.size();
        }
        
        private void clear()
        {
            _keyMap.clear();
            _valueMap.clear();
        }
        
        private Object getByKey( Object key )
        {
            return _keyMap.get( key );
        }
        
        /**
         * Removes from both maps so the mirror stays consistent; removeByValue does the same from
         * the other side.
         */
        private Object removeByKey( Object key )
        {
            Object value = _keyMap.remove( key );
            
            if( value != null )
                _valueMap.remove( value );
            
            return value;
        }
        
        private boolean containsKey( Object key )
        {
            return _keyMap.containsKey( key );
        }
        
        private Object getByValue( Object value )
        {
            return _valueMap.get( value );
        }
        
        private Object removeByValue( Object value )
        {
            Object key = _valueMap.remove( value );
            
            if( key != null )
                _keyMap.remove( key );
            
            return key;
        }
        
        private boolean containsValue( Object value )
        {
            return _valueMap.containsKey( value );
        }

        private Map getKeyMap()
        {
            return Collections.unmodifiableMap( _keyMap );
        }

        private Map getValueMap()
        {
            return Collections.unmodifiableMap( _valueMap );
        }
    }

    @Override
	public String toString()
	{
		return "ServerCategory["+_name+"]";
	}

	/**
	 * IDs below the reserve count are reported as plain without touching the file; for the rest
	 * the answer is whether the entity's filename is encoded, and any lookup failure becomes a
	 * RuntimeException.
	 */
	boolean isEncrypted(Short id) throws IOException, UnknownEntityException
	{
		if(id < _reserveCount)
			return false;
		try
		{
			String filename = getEntityFile(id).getName();
			return CryptUtil.isEncoded(filename);
		}
		catch(Exception ex)
		{
			throw new RuntimeException("Failed to determine if id ["+id+"] is encrypted.");
		}
	}
}
