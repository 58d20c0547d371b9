/*
 * Tabletop gump whose content step opens a separate Swing window holding a JavaFX scene with
 * reflected "Hello" text. Like HTMLGump, the constructor wraps the creature in a CreatureReference
 * and initializes the browser core on macOS. Most of the overrides, including the default tabletop
 * model, return null or false.
 */
package com.calsatro.d20.common.rest;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.CreatureReference;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.GroupableGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.teamdev.jxbrowser.chromium.BrowserCore;
import com.teamdev.jxbrowser.os.Environment;

import java.awt.Dimension;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.effect.Reflection;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

public class JXBGump extends AbstractTabletopGump implements GroupableGump {

	private final CreatureReference ctr;
	private final AbstractApp app;
	
	// Cleared once the JavaFX scene has been built.
	private boolean wait = true;
	
	public JXBGump(AbstractApp app , AbstractCreatureInPlay ctr) {
		this.ctr = new CreatureReference(ctr, app);
		this.app  = app;
		try {
			init();
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Only initializes the JxBrowser core on macOS; this class never creates a Browser.
	 */
	public void init() throws Exception{
		if (Environment.isMac()) { BrowserCore.initialize(); }
		
	}
	
	public CreatureReference getCtr() {
		return this.ctr;
	}

	@Override
	public String accessTitle() {
		return null;
	}

	@Override
	public Dimension defineMinimumSize() {
		return null;
	}

	@Override
	public Icon defineStartMenuIcon() {
		return null;
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu() {
		return null;
	}

	@Override
	public boolean isPermanent() {
		return false;
	}

	@Override
	public JComponent declarePrimaryFocus() {
		return null;
	}

	@Override
	public String defineGroup() {
		return null;
	}

	@Override
	protected JComponent buildGumpContent() {
		
		// Every call opens a new visible JxBrowser frame of its own; null is then returned
		// as the gump content.
		new JxBrowser();
		
	
		return null;
	}

	/**
	 * The class is inner, not static, so each frame is bound to its enclosing JXBGump and clears
	 * that gump's wait flag.
	 */
	public class JxBrowser extends JFrame {
		private static final long serialVersionUID = -5630429587008600651L;

		public JxBrowser() {
			
			JFXPanel jfx = new JFXPanel();
		
			// The scene is built later on the JavaFX application thread, while the frame is sized
			// and shown right away on the calling thread, so the window can appear before its
			// scene is set.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					StackPane stack = new StackPane();
					// The 300x300 scene matches the frame size set below.
					Scene scene = new Scene(stack,300,300);
					
					Text hello = new Text("Hello");
					scene.setFill(Color.BLACK);
					hello.setFill(Color.WHEAT);
					hello.setEffect(new Reflection());
					
					jfx.setScene(scene);
					
					// The text is added after the scene is attached, and the StackPane centres it.
					stack.getChildren().add(hello);
					
					wait = false;
					
				}	
			});
			
			getContentPane().add(jfx);
			setSize(300,300);
			setVisible(true);
		}
		
		
	}


	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop) {
		return null;
	}
}
