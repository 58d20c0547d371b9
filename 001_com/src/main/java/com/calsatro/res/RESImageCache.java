package com.calsatro.res;

import com.calsatro.common.format.MemoryFormatter;
import com.calsatro.util.CryptUtil;
import com.calsatro.common.FileLibrary;
import com.sengent.common.logging.LoggingManager;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches images from provideImage under string keys. Each key owns a one-element soft-reference
 * array that serves as both its slot and its lock. The LRU evicts by estimated bytes against a
 * limit derived from the heap.
 */
public abstract class RESImageCache<A>
{
   private Logger logger = LoggerFactory.getLogger(RESImageCache.class);

	private static class Immy
	{
		private final Image _img;

		private final long _size;

		/**
		 * E.g. a 1000x500 image is counted as 2,000,000 bytes.
		 */
		private Immy( Image img )
		{
			_img = img;
			// size estimate assumes 4 bytes per pixel
			_size = img.getWidth( _observer ) *
				     img.getHeight( _observer ) * 4;
		}

		private Image access()
		{
			return _img;
		}
	}

	private class LRU extends LinkedHashMap<String, SoftReference<Immy>[]>
	{
		private LRU()
		{
			// access-ordered so the least recently used image is the eldest
			super( 2048, 0.75f, true );

			// keep THRESHOLD bytes of the heap free; the rest may be used for cached images
			long max = Runtime.getRuntime().maxMemory();
			// E.g. a 1 GB max heap leaves 824 MB for images; a max heap under 300 MB fails the
			// MINIMUM check below.
			_maxBytes = Math.max( 0, max - THRESHOLD );
			String memMsg = "Max avail for image cache: " + MemoryFormatter.parse( _maxBytes ) + ", Minimum needed: " + MemoryFormatter.parse( MINIMUM ) +
			                ", Theshold: " + MemoryFormatter.parse( THRESHOLD ) + ", Max memory: " + MemoryFormatter.parse( max );
			if( _maxBytes < MINIMUM )
				throw new RuntimeException( "Not enough memory for loading images (" + memMsg + "). Please increase max heap and try again" );

			LoggingManager.info( RESImageCache.class, memMsg );
		}

		/**
		 * Sums the live images and then publishes the total to _cacheSize. Entries whose soft
		 * reference is empty or cleared are dropped from both maps.
		 */
		private long countBytesAllocated( Set<Map.Entry<String, SoftReference<Immy>[]>> immies )
		{
			long bytes = 0;
			Iterator<Map.Entry<String, SoftReference<Immy>[]>> i = immies.iterator();
			while( i.hasNext() )
			{
				Map.Entry<String, SoftReference<Immy>[]> entry = i.next();
				SoftReference<Immy>[] keyLock = entry.getValue();
				boolean counted = false;
				if( keyLock[0] != null )
				{
					Immy immy = keyLock[0].get();
					if( null != immy )
					{
						bytes += immy._size;
						counted = true;
					}
				}
				if( !counted )
				{
					// if we ever get here, this means that an image was evicted by soft ref cache, and we want to evict it from LRU, too
					i.remove();
					// Removing the lock as well makes the next load create a fresh slot.
					_keyLocks.remove( entry.getKey() );
					LoggingManager.info( RESImageCache.class, "##SoftRef cache miss for Immy: " + entry.getKey() );
				}
			}

			_cacheSize.set( bytes );
			return bytes;
		}

		@Override
		protected final boolean removeEldestEntry( Map.Entry<String, SoftReference<Immy>[]> eldest )
		{
			// Keys are copied because remove() would break an iterator over keySet; access order
			// puts the eldest first.
			ArrayList<String> keys = new ArrayList<String>( keySet() );
			Iterator<String> i = keys.iterator();
			long bytes = 0;
			boolean removed = false;
			// Recounts after every removal and stops once under _maxBytes or out of keys, which
			// can include the entry just inserted.
			while( i.hasNext() && ( bytes = countBytesAllocated( entrySet() ) ) > _maxBytes )
			{
				String key = i.next();
				LoggingManager.info( RESImageCache.class, "cacheSize: " + MemoryFormatter.parse( bytes ) + " over limit " + MemoryFormatter.parse( _maxBytes ) + ". Removing eldest image: " + key );
				remove( key );
				_keyLocks.remove( key );
				removed = true;
			}
			if( removed )
				LoggingManager.info( RESImageCache.class, "cacheSize after removals: " + MemoryFormatter.parse( bytes ) );

			// eviction is done above, so the map's own removal is never requested
			return false;
		}
	}

	private static final ImageObserver _observer;

	/**
	 * Shared by all instances; holds whatever the latest count produced.
	 */
	private static final AtomicLong _cacheSize;

	/**
	 * Static, so shared by every cache; each LRU constructor rewrites it with the same
	 * heap-derived value.
	 */
	private static long _maxBytes;

	// heap kept free of cached images
	private static final long THRESHOLD = 200 * 1024 * 1024; // bytes

	private static final long MINIMUM = THRESHOLD / 2;

	private final Map<String, SoftReference<Immy>[]> _imageCache;

	private final ConcurrentHashMap<String, SoftReference[]> _keyLocks;

	static
	{
		// Used only as the ImageObserver for width and height queries.
		_observer = new JLabel();
		_cacheSize = new AtomicLong( 0 );
	}

	public RESImageCache()
	{
		// The synchronized map locks on itself, so synchronized(_imageCache) blocks exclude its
		// put and clear.
		_imageCache = Collections.synchronizedMap( new LRU() );
		_keyLocks = new ConcurrentHashMap<String, SoftReference[]>( 2048 );
	}

	/**
	 * Clears all cached images.
	 */
	public final void flushCache()
	{
		LoggingManager.info( RESImageCache.class, "Flushing image cache.  Flushing " + _imageCache.size() + " images." );

		synchronized( _imageCache ){
			_imageCache.clear();
			_keyLocks.clear();
		}
	}

	/**
	 * Provide an image.
	 *
	 * @param args The arguments used to build the image.
	 */
	protected abstract Image provideImage( A args );

	/**
	 * E.g. ("tile", 42) gives "tile42"; the extra 6 chars fit the longest short, "-32768".
	 */
	public static String buildKey( String category, short ID )
	{
		StringBuilder key = new StringBuilder( category.length() + 6 );
		key.append( category );
		key.append( ID );
		return key.toString();
	}

	/**
	 * With fillHole false this never loads or waits on a key lock, and it returns null on any
	 * miss.
	 */
	private final Image getCachedImage( String key, A args, boolean fillHole )
	{
      logger.debug("Get cached image with key {}, args: {}, fillHole: {}", new Object[]{key, args, fillHole});

		SoftReference<Immy>[] keyLock = _keyLocks.get( key );
		if( null == keyLock )
		{
			if( !fillHole )
         {
            logger.info("Fill hole false, can' block. Returning null");
				return null;
         }

			// Checked again under the map lock so concurrent callers for one key share a single
			// slot.
			synchronized( _imageCache )
			{
				keyLock = _keyLocks.get( key );

				if( null == keyLock )
				{
					keyLock = new SoftReference[ 1 ];
					_keyLocks.put( key, keyLock );
				}
			}
		}

		Image image = null;
		boolean loggedCacheMiss = false;
		Immy immy = null;
		if( keyLock[ 0 ] != null )
		{
			immy = keyLock[ 0 ].get();
			if( null != immy )
         {
            logger.debug("Found image from cache");
				_imageCache.get( key );
				return immy.access();
         }
			else
			{
				loggedCacheMiss = true;
            logger.info("##SoftRef cache miss for key: {}", key);
			}
		}

		if( !fillHole )
      {
         logger.info("Fill hole false, can' block. Returning null");
			return null;
      }
		// each key has its own lock, so loading one image doesn't block loads of others
		boolean log = false;
		// Rechecked under the key lock because another thread may have loaded the image while this
		// one waited.
		synchronized( keyLock )
		{
			if( null != keyLock[ 0 ] )
			{
				immy = keyLock[ 0 ].get();
				if( null != immy )
					image = immy.access();
				else if( !loggedCacheMiss )
               logger.info("##SoftRef cache miss for key: {}", key);
			}

			if( null == image )
			{
            logger.debug("Image not found, get image from provider with args: {}", args);
				image = provideImage( args );
            logger.debug("Image retrieved from provider with width {} and height {}", image != null ? image.getWidth(null) : -1,
                         image != null ? image.getHeight(null) : -1);
				// provideImage must not return null, because Immy reads the image's width.
				immy = new Immy( image );

				keyLock[ 0 ] = new SoftReference<Immy>( immy );
				// The put runs removeEldestEntry, which recounts bytes and may evict older images.
				_imageCache.put( key, keyLock );
				log = true;
			}
		}

		if( log )
		{
			long cacheSize = _cacheSize.get();
			LoggingManager.info( Immy.class, "Cached Image for " + key + ", imgSize: " + MemoryFormatter.parse( immy._size ) + ", cacheSize: " + MemoryFormatter.parse( cacheSize ) + ", roomLeft: " + MemoryFormatter.parse( _maxBytes - cacheSize ) + ", maxCacheSize: " + MemoryFormatter.parse( _maxBytes ) );
		}

		return image;
	}

   /**
    * Get a cached image (if it is available).
    *
    * @return The image if its found in the map and still in the soft references, otherwise null.
    */
   public final Image getCachedImageOrNull( String category, short ID, A args )
   {
		return getCachedImage( buildKey( category, ID ), args, false );
	}

	/**
	 * Get a cached image or load it into the map.
	 *
	 * @return The image.  Not null.
	 */
	public final Image getCachedImageForceLoad( String key, A args )
	{
		return getCachedImage( key, args, true );
	}

	/**
	 * Get a cached image or load it into the map.
	 *
	 * @return The image.  Not null.
	 */
	public final Image getCachedImageForceLoad( String category, short ID, A args )
	{
		return getCachedImageForceLoad( buildKey( category, ID ), args );
	}

	public static class CatId
	{
		public final String category;
		public final short id;

		public CatId( String category, short ID )
		{
			this.category = category;
			this.id = ID;
		}

		public String toString()
		{
			return buildKey( category, id );
		}
	}

	/**
	 * Decrypts with the key when one is given, otherwise reads the bytes as they are.
	 */
	public static byte[] loadFile( File file, String decryptKey ) throws IOException
	{
		LoggingManager.debug( RESImageCache.class, "Loading file: " + file + " encrypted: " + ( decryptKey != null ) );
		return ( decryptKey != null ) ? CryptUtil.decrypt( file, decryptKey ) : FileLibrary.getBytesFromSmallFile( file );
	}


}
