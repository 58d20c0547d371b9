/*
 * Static JavaFX helpers that do four things: run a callback once a node first gets a non-zero
 * width, configure log4j from a properties file, add or remove scene stylesheets, and append style
 * classes to nodes. The first-sized helpers attach a listener to the node's boundsInLocalProperty.
 * That listener runs the Runnable inline or hands it to JFXThread.runSafeLater, then detaches
 * itself. The URL-based stylesheet methods do their edits inside JFXThread.runSafeWait. The File
 * overload edits the scene's list directly on the calling thread and replaces whatever was there.
 */
package com.evrenix.jfx;

import com.evrenix.common.ObjectCommon;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadSafe;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Scene;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public final class JFXCommon
{
   private static final Logger		   lg	= Logger.getLogger(JFXCommon.class);

   private JFXCommon()
   {
   }

   /**
    * Runs the response inline, on the thread delivering the bounds change, once the node first
    * gets a non-zero width; an exception from it is logged, not rethrown.
    */
   public static void setOnFirstSized(Node node, Runnable response)
   {
      setOnFirstSized(node,response,false);
   }

   /**
    * Registers the response only if one is present.
    */
   public static void setOnFirstSized(Node node, Optional<Runnable> optResponse)
   {
      optResponse.ifPresent(response -> setOnFirstSized(node,response));
   }

   /**
    * Same trigger as setOnFirstSized, but the response is passed to JFXThread.runSafeLater instead
    * of being run inside the listener callback.
    */
   public static void setAfterFirstSized(Node node, Runnable response)
   {
      setOnFirstSized(node,response,true);
   }
   /**
    * Each call adds a new, independent listener, so registering twice on one node fires the
    * response twice.
    */
   private static void setOnFirstSized(Node node, Runnable response, boolean queue)
   {
      ReadOnlyObjectProperty<Bounds> boundsProperty = node.boundsInLocalProperty();
      ChangeListener<Bounds> sizeListener = new SetOnFirstSizedAdapter(node,response,queue);
      boundsProperty.addListener(sizeListener);
   }

   /**
    * Fires the response once, on the first bounds change with a non-zero width, then detaches itself.
    */
   private static class SetOnFirstSizedAdapter implements ChangeListener<Bounds>
   {
      private final Node         _node;
      private final Runnable    _response;
      private final boolean      _queue;
      /**
       * Once set, any further call that still reaches this listener only logs a warning and
       * returns.
       */
      private boolean            _fired   = false;

      SetOnFirstSizedAdapter(Node node, Runnable response, boolean queue)
      {
         _node = node;
         _response = response;
         _queue = queue;
      }

      @Override
      public void changed(ObservableValue<? extends Bounds> obsVal, Bounds oldVal, Bounds newVal)
      {
         if( _fired )
         {
            lg.warn("Prevented redundant firing");
            return;
         }
         lg.trace(this.toString() + " changed: " + newVal);
         // Height is not checked: bounds of width 10 and height 0 count as sized, while width 0
         // with any height is ignored and the listener stays attached.
         if( newVal.getWidth() != 0.0 )
         {
            // Set before the listener is removed and the response runs, so a later delivery to
            // this instance is turned away by the check above.
            _fired = true;
            _node.boundsInLocalProperty().removeListener(this);
            lg.trace("Responding to first show for: " + _node);
            if( _queue )
            {
               lg.trace("queuing");
               JFXThread.runSafeLater(_response);
            }
            else
            {
               lg.trace("Running immediately");
               try
               {
                  _response.run();
               }
               catch( Exception e )
               {
                  lg.error("Failed to run response:" + _response,e);
               }
            }
         }
      }
   }

   /**
    * A path that is not an existing regular file, such as a missing file or a directory, is
    * ignored without any message; configuration errors go to standard error rather than through
    * log4j.
    */
   public static void initLogging(File file)
   {
      if( file.isFile() )
      {
         try
         {
            PropertyConfigurator.configure(file.getAbsolutePath());
            lg.debug("Logging configured");
         }
         catch(Exception e)
         {
            System.err.println("Failed to configure log4j");
            e.printStackTrace();
         }
      }
   }

   public static void initLogging(String log4jConfigFilename)
   {
      File file = new File(log4jConfigFilename);
      JFXCommon.initLogging(file);
   }

   @JFXThreadSafe
   public static void loadCSS(Scene scene, URL url)
   {
      loadCSS(scene,Collections.singletonList(url));
   }

   @JFXThreadSafe
   public static void loadCSS(Scene scene, List<URL> urls)
   {
      // An empty list returns early without calling runSafeWait.
      if( urls.isEmpty() ) return;
      JFXThread.runSafeWait(() -> {
         ObservableList<String> stylesheets = scene.getStylesheets();
         for( URL url : urls )
         {
             // Entries are stored as URL strings, so unloadCSS only removes them when given URLs
             // with the same toString.
             stylesheets.add(url.toString());
         }
      });
   }

   @JFXThreadSafe
   public static void unloadCSS(Scene scene, URL url)
   {
      unloadCSS(scene,Collections.singletonList(url));
   }

   @JFXThreadSafe
   public static void unloadCSS(Scene scene, List<URL> urls)
   {
      JFXThread.runSafeWait(() -> {
         ObservableList<String> stylesheets = scene.getStylesheets();
         for( URL url : urls )
         {
            // Removes only the first equal string, so a URL added twice leaves one copy behind.
            stylesheets.remove(url.toString());
         }
      });
   }

   /**
    * 
    * @param cssFile Nullable
    */
   public static void loadCSS(Scene scene, File cssFile)
   {
      // A null file is logged at info level and leaves the scene's stylesheets unchanged.
      if( null == cssFile )
      {
         lg.info("No cssFile was provided.");
         return;
      }
      if( cssFile.isFile() )
      {
         try
         {
            String cssSource = cssFile.toURI().toURL().toString();
            lg.debug("Loading CSS from: " + cssSource);
            final ObservableList<String> stylesheets = scene.getStylesheets();
            // Clearing first makes this overload replace every stylesheet on the scene with the
            // one file, whereas the URL overloads append.
            stylesheets.clear();
            stylesheets.add(cssSource);
         }
         catch(MalformedURLException murle)
         {
            lg.warn("Failed to add style sheet: " + cssFile.getAbsolutePath(),murle);
         }
      }
      else
      {
         lg.warn("Style sheet file is missing: " + cssFile.getAbsolutePath());
      }
   }

   public static void inheritStyleSheets(Scene scene, Scene other)
   {
      ObjectCommon.throwIfNull(scene,"scene");
      ObjectCommon.throwIfNull(other,"other");
      // Appends a snapshot of the other scene's entries; entries already present are added again,
      // and later edits to other are not followed.
      scene.getStylesheets().addAll(other.getStylesheets());
   }

   /**
    * Returns the same node so the call can wrap an expression, e.g. style(new Label(), "title"); a
    * call with one string resolves to this overload rather than the varargs one.
    */
   public static <N extends Node> N style(N node, String styleClass)
   {
      final ObservableList<String> styles = node.getStyleClass();
      styles.add(styleClass);
      return node;
   }

   /**
    * Classes are appended in argument order; an empty array leaves the node unchanged and still
    * returns it.
    */
   public static <N extends Node> N style(N node, String... styleClasses)
   {
      ObjectCommon.throwIfNull(node,"node");
      for( String styleClass : styleClasses )
      {
         final ObservableList<String> styles = node.getStyleClass();
         styles.add(styleClass);
      }
      return node;
   }
}
