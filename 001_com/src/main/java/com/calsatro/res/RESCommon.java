package com.calsatro.res;

import java.util.HashMap;
import java.util.List;

public interface RESCommon
{
   String MANUALLY_SPECIFIED = "ManuallySpecified";
   String SCRIPT = "SCRIPT";

   /**
    * Falls back to "\n" when the property is unset.
    */
   String NL = System.getProperty("line.separator", "\n");

   // Nearly the full short range is used for IDs; the top value is reserved as the invalid ID.
   short ID_MIN = Short.MIN_VALUE;
   short ID_MAX = Short.MAX_VALUE - 1;
   short ID_INVALID = Short.MAX_VALUE;

   String MANIFEST_FILENAME = "manifest.dat";
   /**
    * Splits each manifest line into entity ID and MD5, as in "12:abc".
    */
   char MANIFEST_SEPERATOR = ':';
   char FILENAME_KEY_SEPERATOR = '/';

   class Retainers extends HashMap<String, List<Short>>
   {
   }

   void clearImageCache(Retainers retainers);

   void pokeImageShaper(RESImageShaper noSideEffect);
}
