/*
 * Runs a standalone Swing window for trying out the PDF handout viewer. main loads one PDF file
 * into the static _data, exiting with status -1 if that fails, then shows a panel whose Open
 * button adds a tab holding a new JFXPanel and whose Close button removes the first tab. Each Open
 * builds a new viewer from the same bytes.
 */
package com.calsatro.d20.common.handout;

import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class TestPDF extends JPanel {

	private static final Logger lg = Logger.getLogger(TestPDF.class);

	/**
	 * Filled by main before the panel is built and shared by every tab.
	 */
	private static byte[] _data;

	public static void main(String[] args) {
		D20.initLog4J();
		try {
			_data = loadPDF();
		} catch(Exception e) {
			lg.fatal("Failed to load data", e);
			System.exit(-1);
		}

		JFrame frame = new JFrame("Test PDF");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new TestPDF());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private JComponent _comp;
	private final JTabbedPane _tabs;
	/**
	 * Static and never decremented, so tab titles keep rising and are not reused after Close.
	 */
	private static int _tabIndex = 0;

	TestPDF() {
		super();

		this.setLayout(new BorderLayout());
		this.add(new JButton(new AbstractAction("Open"){
			@Override
			public void actionPerformed(ActionEvent e) {
				JFXPanel jfx = new JFXPanel();

				_tabs.addTab("Tab "+(++_tabIndex), jfx);
				_comp = jfx;

				// The scene is built and set on the JavaFX thread rather than on the Swing event
				// thread that handles the click.
				JFXThread.runSafeLater(() -> {
					lg.debug("Preparing scene for PDF");
					int port = 8090;
					Scene scene = new Scene(new PDFHandoutWrap(_data, port).peekNode());
					jfx.setScene(scene);
				});

			}
		}), BorderLayout.NORTH);
		this.add(new JButton(new AbstractAction("Close"){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Always removes the leftmost tab; with no tabs, JTabbedPane.removeTabAt(0) throws
				// IndexOutOfBoundsException.
				_tabs.removeTabAt(0);
			}
		}), BorderLayout.SOUTH);
		// Assigned after the button actions are created; the actions read it only when clicked,
		// after construction has finished.
		_tabs = new JTabbedPane();
		this.add(_tabs);

		this.setPreferredSize(new Dimension(500,400));
	}

	static byte[] loadPDF() throws IOException {
		return FileLibrary.getBytesFromSmallFile(new File("D:/Old DropBox/MG/Pathfinder/Pathfinder Module - Crypt of the Everflame.pdf"));
	}

}
