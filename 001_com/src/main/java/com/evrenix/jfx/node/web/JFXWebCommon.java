/*
 * Hooks a WebView's load listener so that, after each page finishes loading, configured elements
 * are removed and anchor clicks go through a redirect decision, repeated for every nested iframe
 * document. Control passes from the state listener to attackIFrame, which calls blast for each
 * tag/value pair, then attackA when a redirect is configured, then recurses into each iframe's
 * content document. readFromURL is a separate helper that reads a URL's whole text into one
 * string.
 */
package com.evrenix.jfx.node.web;

import com.ralvavia.plugin.api.srd.SRDPluginUtil;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLIFrameElement;

public class JFXWebCommon
{
	private static final Logger lg = Logger.getLogger( JFXWebCommon.class );


	/**
	 * Uses an override whose redirect sends links to the operating system's browser.
	 */
	public static WebView redirectHyperlinksToOS( WebView wv )
	{
		return redirectHyperlinksToOS( wv, new WebEngineOverride( HyperlinkRedirect.REDIRECT_TO_OS_BROWSER ) );
	}

	
	public static WebView redirectHyperlinksToOS( WebView wv, WebEngineOverride override )
	{
		// Only SUCCEEDED does work, so each finished load, including one started by a click
		// handler's engine.load, gets removals and handlers applied to its fresh document.
		ChangeListener<Worker.State> listener = ( observable, oldState, newState ) -> {
			if( newState == Worker.State.SUCCEEDED )
			{
			    lg.debug( "Applying redirects" );
			    WebEngine engine = wv.getEngine();
	
			    Document document = engine.getDocument();
	
			    attackIFrame( engine, document, override );
			}

		};
		
		// Each call adds another listener, so applying it twice to one WebView runs the work twice
		// per load.
		wv.getEngine().getLoadWorker().stateProperty().addListener( listener );
		return wv;
	}
	
	/**
	 * Each click handler hands the anchor's resolved href to urlTransform and loads in this engine
	 * only what it returns: the href itself when it decides nothing, nothing when it handled the
	 * link (e.g. opened it in the system's browser).
	 */
	private static void attackA( final WebEngine engine, Document document, final HyperlinkRedirect urlTransform )
	{
		NodeList nodeList = document.getElementsByTagName( "a" );
		for( int i=0; i < nodeList.getLength(); i++ )
	    {
	    	Node node = nodeList.item( i );
	    	EventTarget eventTarget = (EventTarget) node;
	    	eventTarget.addEventListener("click", new EventListener() {
	    	    @Override
	    	    public void handleEvent(Event evt) {
	    	        // The current target is the anchor holding this listener, even when the click
	    	        // landed on a child element inside it.
	    	        EventTarget target = evt.getCurrentTarget();
	    	        HTMLAnchorElement anchorElement = (HTMLAnchorElement) target;
	    	        String href = anchorElement.getHref();
	    	        // Hrefs ending in "#" are not prevented, so the engine's own in-page handling
	    	        // runs.
	    	        if( href.endsWith( "#" ) )
	    	        {
	    	        	lg.debug( "Ignoring #" );
	    	        }
	    	        else
	    	        {
		    	        lg.debug( "URL before transform:" + href );
		    	        evt.preventDefault();
		    	        // redirect yields a nested Optional: outer empty means load href
		    	        // unchanged, outer holding empty means load nothing, outer holding a URL
		    	        // means load that URL.
		    	        urlTransform.redirect( href ).orElse( Optional.of( href ) ).ifPresent( engine::load );
	    	        }
	    	    }
	    	}, false);
	    	
	    } 
	}

	private static void attackIFrame( final WebEngine engine, Document document, final WebEngineOverride override )
	{
		// Removal runs before anchors are collected, so removed anchors never get a click
		// listener.
		for( TagToBlast ttb : override.getTagsToBlast() )
		{
			blast( document, ttb.getTag(), ttb.getClazz() );
		}
		
		NodeList nodeList = document.getElementsByTagName( "iframe" );
		
		// Anchors inside iframe documents also load through this top-level engine, replacing the
		// whole page rather than the frame.
		override.getRedirect().ifPresent( urlTransform -> attackA( engine, document, urlTransform ) );
		lg.trace( "Found " + nodeList.getLength() + " IFRAMEs" );
		
		for( int i=0; i < nodeList.getLength(); i++ )
	    {
	    	HTMLIFrameElement node = (HTMLIFrameElement) nodeList.item( i );
	    	
	    	Document document2 = node.getContentDocument();
	    	if( lg.isTraceEnabled() )
	    	{
				try
				{
					String html = SRDPluginUtil.extractHTML( document2 );
					lg.trace( "Examining node: " + html );
				}
				catch( UserVisibleException e )
				{
					lg.error( "Failed to extract HTML", e );
				}
	    	}
	    	
	    	// Uses the same override, so the depth of work follows the depth of iframe nesting.
	    	attackIFrame( engine, document2, override );
	    } 
	}
	
	
	public static void blast( Document doc, String tag, String clazz )
	{
		NodeList nodeList2 = doc.getElementsByTagName( tag );
		
		for( int i=0; i < nodeList2.getLength(); i++ )
	    {
	    	Node node = nodeList2.item( i );
	    	NamedNodeMap attr = node.getAttributes();
	    	
	    	// Every attribute is checked, not only class, from last to first.
	    	int j = attr.getLength();
	        // Remove the node if any of its attribute values equals clazz
	        while( j-- > 0 )
	        {
	            // The match is exact and case-sensitive on the attribute's value.
	            if( attr.item( j ).getNodeValue().equals( clazz ) )
	            {
	            	// Removing the node shrinks the live NodeList, so the element after it moves
	            	// into slot i; i is stepped back so that element is examined next.
	            	node.getParentNode().removeChild( node );
	            	i--;
	            	break;
	            }
	        }
	     
	    }		
	}
	
    public static String readFromURL( URL url ) throws IOException
    {        
        // No charset is given, so bytes decode with the platform default.
        BufferedReader in = new BufferedReader( new InputStreamReader( url.openStream() ) );        
        StringBuilder result = new StringBuilder();
        
        String inputLine;
        while( ( inputLine = in.readLine() ) != null )
        {
        	// readLine drops line terminators and none are added back, so "a\nb" comes out as
        	// "ab".
        	result.append( inputLine );
        }
        
        in.close();
        
        return result.toString();
    }	
	
	
}
