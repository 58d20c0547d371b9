/*
 * Accepts file names that end in one of the listed extensions, usable as a FilenameFilter or
 * through the static checks.
 */
package com.calsatro.res;

import java.io.File;
import java.io.FilenameFilter;

public final class ValidRESExtensionFilenameFilter implements FilenameFilter
{
   public static final String[] VALID_EXT = new String[]{"png", "gif", "jpg", "jpeg", "tif", "tiff", "jar"};

   public static boolean hasImageExtension(File file)
   {
      return hasImageExtension( file.getName() );
   }

   public static boolean hasImageExtension(String name)
   {
      for( String ext : VALID_EXT )
      {
         // The suffix test is case-sensitive and needs no dot, so "photo.PNG" is rejected and
         // "xjpg" is accepted.
         if(name.endsWith( ext ))
            return true;
      }
      return false;
   }

   @Override
   public boolean accept(File dir, String name)
   {
      return hasImageExtension( name );
   }
}
