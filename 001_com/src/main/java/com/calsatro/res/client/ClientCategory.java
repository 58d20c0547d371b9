package com.calsatro.res.client;

import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.res.CredentialContainer;
import com.calsatro.res.ManifestData;
import com.calsatro.res.RESCommon;
import com.calsatro.res.RESRemote;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.RESEntity;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.common.FileLibrary;
import com.sengent.common.logging.LoggingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a single category of resources on the client and keeps its
 * entity files cached locally.
 */
public class ClientCategory
{
   /**
    * Max number of attempts to retrieve the manifest or an entity.
    */
   private static final int NUM_RETRIEVAL_ATTEMPTS = 3;

   private static final String LOCAL_ENTITIY_EXT = ".dat";

   /**
    * Marker value; only a key's presence in _idValidated matters.
    */
   private static final Object VALIDATED = new Object();

   /**
    * Name of this category.
    */
   private final String _name;

   /**
    * Root directory for this category.
    */
   private final File _catRootDir;

   /**
    * The category's manifest file.
    */
   private final File _manifestFile;

   /**
    * Used when talking to the server.
    */
   private final RESRemote _transport;

   /**
    * Holds credentials data.
    */
   private final CredentialContainer _creds;

   /**
    * The last time we checked that the manifest file we have locally is up to date.
    */
   private long _manifestLastChecked;

   /**
    * The MD5 checksum of the current manifest file.
    */
   private String _localManifestMD5;

   /**
    * The MD5 checksum of the current ownership.
    */
   private String _localOwnershipMD5;

   /**
    * Encrypted ownership strings by entity ID.
    */
   private HashMap<Short, String> _encryptedOwnership;

   /**
    * Maps entity ID's to their associated MD5's (as given by manifest file).
    */
   private final HashMap<Short, String> _checksums;

   /**
    * Tracks which local entity files have been validated against the
    * manifest since it was last analyzed.
    */
   private final Map<Short, Object> _idValidated;

   /**
    * Constructor.
    *
    * @param transport    Used when talking to the server.
    * @param categoryName Name of this category.
    * @param catRootDir   Root directory for this category.
    * @param creds        holds credential data
    */
   public ClientCategory(RESRemote transport, String categoryName, File catRootDir, CredentialContainer creds) throws IOException
   {
      _transport = transport;
      _name = categoryName;
      _catRootDir = catRootDir;
      _creds = creds;
      _localManifestMD5 = null;
      _localOwnershipMD5 = null;
      _manifestFile = new File(_catRootDir, RESCommon.MANIFEST_FILENAME);
      _manifestLastChecked = 0;
      _checksums = new HashMap<Short, String>();
      _encryptedOwnership = new HashMap<Short, String>();
      // Synchronized because isEntityLocal reaches needToFetchEntity without holding this object's
      // lock.
      _idValidated = Collections.synchronizedMap(new HashMap<Short, Object>());
   }

   /**
    * Makes sure each entity with the given ID is downloaded locally. If not
    * it is fetched from the server.
    *
    * @param IDs IDs of the entities to retrieve from this category.
    * @throws IOException            Error during ID lookup or file retrieval.
    * @throws UnknownEntityException Server does not recognize one of the given ID's.
    * @throws TransportException     General transport error.
    */
   public synchronized void verifyEntities(short[] IDs) throws IOException, UnknownEntityException, TransportException
   {
      // Refreshing first makes each check below use current checksums.
      refreshCategoryManifest();

      for (int i = 0; i < IDs.length; i++)
         getEntityFile(IDs[i]);
   }

   /**
    * Analyzes the manifest file for this category.
    * - loads the checksum for each file entry
    *
    * @throws IOException Error reading in manifest file.
    */
   private void analyzeManifest() throws IOException
   {
      // Validation marks belong to the old checksums, so every local file must be checked again.
      _checksums.clear();
      _idValidated.clear();

      BufferedReader manifestReader = null;

      try
      {
         manifestReader = new BufferedReader(new FileReader(_manifestFile));

         String line = null;
         while ((line = manifestReader.readLine()) != null)
         {
            // Splits at the first ':'. A line without one, or an ID outside the short range,
            // throws a runtime exception out of this method.
            int index = line.indexOf(RESCommon.MANIFEST_SEPERATOR);
            String idStr = line.substring(0, index);
            String md5 = new String(line.substring(index + 1));
            Short id = new Short(idStr);
            _checksums.put(id, md5);
         }
      }
      finally
      {
         if (manifestReader != null)
         {
            try
            {
               manifestReader.close();
            }
            catch (Exception ex)
            {
            }
         }
      }
   }

   /**
    * Fetches a new manifest file from the server, analyzes it and stores it
    * locally. Will attempt NUM_RETRIEVAL_ATTEMPTS times before throwing
    * an exception.
    *
    * @throws IOException        Unable to refresh manifest.
    * @throws TransportException General transport error
    */
   public synchronized void refreshCategoryManifest() throws IOException, TransportException
   {
      boolean haveManifestFile = _manifestFile.isFile();

      // Check if we need to compute the current manifest's md5 checksum.
      if (_localManifestMD5 == null && haveManifestFile)
      {
         try
         {
            // On failure the MD5 stays null and is retried on the next refresh.
            _localManifestMD5 = FileLibrary.md5File(_manifestFile);
         }
         catch (Exception ex)
         {
         }
      }
      else if (!haveManifestFile)
      {
         _localManifestMD5 = null;
      }

      String credsMD5 = _creds.getCredentialsMD5();
      boolean updatedManifest = false;
      int numAttempts = 0;

      while (true)
      {
         try
         {
            // Sends the local MD5s; manifest, ownership and credentials are each applied only when
            // the reply carries them.
            ManifestData mData = _transport.fetchManifest(_name, _localManifestMD5, credsMD5, _localOwnershipMD5);

            updatedManifest = mData.hasManifest();

            if (updatedManifest)
            {
               // Write data to our local manifest file
               FileLibrary.writeDataToFile(mData.getManifest().getBytes(), _manifestFile);

               // Verify checksum of what we wrote
               String downloadedMD5 = FileLibrary.md5File(_manifestFile);
               // A mismatch counts as a failed attempt, and the fetch is retried.
               if (!mData.getManifestMD5().equals(downloadedMD5))
                  throw new Exception("Unable to verify manifest's checksum.");

               _localManifestMD5 = mData.getManifestMD5();

               LoggingManager.info(ClientCategory.class, _name + "] Updated manifest, md5: " + _localManifestMD5);
            }

            if(mData.hasOwnership())
            {
               _encryptedOwnership.clear();
               _encryptedOwnership.putAll( mData.getOwnership() );
               _localOwnershipMD5 = mData.getOwnershipMD5();

               LoggingManager.info( ClientCategory.class, _name+"] Updated ownership, md5: "+_localOwnershipMD5 );
            }

            if(mData.hasCredentials())
               _creds.updateCredentials(mData.getCredentials(), mData.getCredentialsMD5());

            // Set only on success; determineKeyAndChecksum uses it to skip refreshes for three
            // seconds.
            _manifestLastChecked = System.currentTimeMillis();
            break;
         }
         catch (Exception ex)
         {
            // After the last attempt an IOException is rethrown as is; anything else,
            // TransportException included, is wrapped in one.
            if (++numAttempts >= NUM_RETRIEVAL_ATTEMPTS)
            {
               if (ex instanceof IOException)
                  throw (IOException) ex;

               IOException ioe = new IOException("Error retrieving manifest for category " + _name);
               ioe.initCause(ex);
               throw ioe;
            }
         }
      }

      // Reload checksums if the manifest changed or hasn't been read yet.
      if (updatedManifest || _checksums.isEmpty())
      {
         // Also runs when nothing has been read yet, such as a first refresh that returns no new
         // manifest.
         analyzeManifest();
      }
   }

   /**
    * Fetches the list of all entities in this category from the server.
    */
   public Collection<RESEntity> listing()
   {
      try
      {
         // Requires the transport to be a DMStubOnPC; on a lookup failure the message is logged
         // and null returned.
         return ((DMStubOnPC) _transport).fetchAllEntitiesForCategory( _name );
      }
      catch (IOException | UnknownEntityException | TransportException e)
      {
         LoggingManager.info( ClientCategory.class, e.getMessage());
         return null;
      }
   }

   /**
    * Bins by thousands: ID 4321 maps to 4/4321.dat and -4321 to -4/-4321.dat, while -999 through
    * 999 share bin 0.
    */
   private File getFileByID(short ID)
   {
      // Use bins to make a more efficient directory/file structure.
      int bin = (int) ID / 1000;
      File binDir = new File(_catRootDir, String.valueOf(bin));
      File file = new File(binDir, ID + LOCAL_ENTITIY_EXT);

      return file;
   }

   /**
    * May refresh the manifest; true only when the local file exists and matches, or already
    * matched, the manifest MD5.
    */
   public boolean isEntityLocal( short ID) throws IOException, UnknownEntityException, TransportException
   {
      Object[] keyAndChecksum = determineKeyAndChecksum( ID );
      Short idKey = (Short) keyAndChecksum[0];
      String md5 = (String) keyAndChecksum[1];

      File localFile = getFileByID( ID );

      return !needToFetchEntity( localFile, md5, idKey );
   }

   /**
    * True when the file is missing or its MD5 differs from the manifest's; a match is remembered
    * until the manifest is next analyzed.
    */
   private boolean needToFetchEntity(File localFile, String md5, Short ID) throws IOException
   {
      boolean needToFetch = true;

      if (localFile.isFile())
      {
         // Make sure that we have validated that this file
         // is up to date by comparing its checksum to the server manifest's.
         Object validated = _idValidated.get(ID);
         // An already validated file is not hashed again, so later changes on disk go unseen until
         // the next analyzeManifest.
         if (validated == null)
         {
            try
            {
               String localMD5 = FileLibrary.md5File(localFile);

               if (localMD5.equals(md5))
               {
                  // We have the file and its correct, mark it in
                  // the validated set.
                  needToFetch = false;
                  _idValidated.put(ID, VALIDATED);
               }
            }
            catch (IOException ioe)
            {
               // IOExceptions pass through unchanged; only other failures are wrapped below.
               throw ioe;
            }
            catch (Exception ex)
            {
               IOException ioe = new IOException("Error calculating local md5 for Entity: " + ID);
               ioe.initCause(ex);
               throw ioe;
            }
         }
         else
         {
            needToFetch = false;
         }
      }

      return needToFetch;
   }

   /**
    * Returns the client local entity file (i.e. ".dat" file) for the specified
    * ID. If the given entity is not in the local cache, it is fetched.
    *
    * @param ID The ID to fetch.
    * @return The client local file for the given entity.
    *
    * @throws IOException            Error while reading/writing local files.
    * @throws UnknownEntityException Server does not recognize the given entity ID.
    * @throws TransportException     General transport error
    */
   public File getEntityFile(short ID) throws IOException, UnknownEntityException, TransportException
   {
      return getEntityFile(ID, 0, null);
   }

   public String locateEncryptedOwner( short ID )
   {
      return _encryptedOwnership.get(ID);
   }

   /**
    * Returns {Short ID, MD5}. Refreshes when the ID is unknown or the last check is over 3000 ms
    * old, and throws UnknownEntityException if the ID stays unknown.
    */
   private synchronized Object[] determineKeyAndChecksum(short ID) throws IOException, UnknownEntityException, TransportException
   {
      Short idKey = ID;

      // Find the file's checksum hash.
      String md5 = (String) _checksums.get(idKey);

      // Refresh the manifest if the ID is unknown or the last check is over 3 seconds old.
      if (md5 == null || (System.currentTimeMillis() - _manifestLastChecked) > 3000)
      {
         refreshCategoryManifest();

         // Look the ID up again in the refreshed manifest.
         md5 = (String) _checksums.get(idKey);
      }

      if (md5 == null)
         throw new UnknownEntityException("Unknown ID " + ID + " for category " + _name + ". Either it doesn't exist or the server manifest is out of date.");

      return new Object[]{idKey, md5};
   }

   /**
    * Each fetch recurses with attempt + 1, so the written file is checked against the manifest MD5
    * before it is returned.
    */
   private synchronized File getEntityFile(short ID, int attempt, Exception error) throws IOException, UnknownEntityException, TransportException
   {
      if (attempt >= NUM_RETRIEVAL_ATTEMPTS)
      {
         // error is null when fetches succeeded but their files kept failing the checksum.
         if(error == null)
            throw new IOException("Unable to retrieve entity's file after " + NUM_RETRIEVAL_ATTEMPTS + " attempts.");

         IOException ioe = new IOException("Unable to retrieve entity's file after " + NUM_RETRIEVAL_ATTEMPTS + " attempts.");
         ioe.initCause(error);
         throw ioe;
      }

      // May refresh and reanalyze the manifest, which clears all validation marks.
      Object[] keyAndChecksum = determineKeyAndChecksum(ID);
      Short idKey = (Short)keyAndChecksum[0];
      String md5 = (String)keyAndChecksum[1];

      File localFile = getFileByID(ID);

      boolean needToFetch = needToFetchEntity(localFile, md5, idKey);

      if (needToFetch)
      {
         try
         {
            LoggingManager.info( ClientCategory.class, "Fetching file from server for: " + _name + ID);
            byte[] rawData = _transport.fetchEntityData(_name, ID);
            FileLibrary.writeDataToFile(rawData, localFile);
         }
         catch (IOException ex)
         {
            // An IOException is kept as the cause and the fetch is retried; TransportException is
            // not caught and ends the attempts at once.
            error = ex;
         }
         catch (UnknownEntityException uee)
         {
            throw uee;
         }

         // Recurse to validate the fetched file, or retry on failure.
         return getEntityFile(ID, attempt + 1, error);
      }

      return localFile;
   }
}
