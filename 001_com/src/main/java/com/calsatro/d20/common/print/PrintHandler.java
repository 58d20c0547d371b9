/*
 * Turns a creature into a printable HTML page. print reads the sheet template from the classpath,
 * has fill replace each placeholder with its strategy's output, writes the result to a temporary
 * file and asks the desktop to open that file in a browser. Any failure along the way is logged
 * and shown to the user in an error dialog instead of being thrown.
 */
package com.calsatro.d20.common.print;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.sengent.common.logging.LoggingManager;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Prints a creature: its sheet is written as an HTML page from the sheet template
 * ("/print/creature_sheet.html", whose ${KEY} placeholders the print strategies fill) and opened in
 * the desktop's browser, which prints it.
 */
public final class PrintHandler {
	private static final String TEMPLATE = "/print/creature_sheet.html";

	/**
	 * The class only offers static methods and is never instantiated.
	 */
	private PrintHandler() {
	}

	public static void print(Component parent, AbstractApp app, CreatureTemplate template) {
		try {
			String html = fill(readTemplate(), new PrinterContent(app), template);
			File file = File.createTempFile("creature_", ".html");
			file.deleteOnExit();
			Files.write(file.toPath(), html.getBytes(StandardCharsets.UTF_8));
			// Checking support before calling browse turns a missing desktop or browser into a
			// clear message in the error dialog.
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				throw new IOException("No browser to open " + file.getAbsolutePath());
			Desktop.getDesktop().browse(file.toURI());
		} catch (Exception e) {
			LoggingManager.warn(PrintHandler.class, "Failed to print " + template.getName(), e);
			D20LF.Dlg.showError(parent, "Unable to print " + template.getName(), e);
		}
	}

	static String fill(String sheet, PrinterContent content, CreatureTemplate template) {
		for (Map.Entry<String, CreaturePrintStrategy> entry : content.getStrategies().entrySet())
			if (sheet.contains(entry.getKey()))
				sheet = sheet.replace(entry.getKey(), entry.getValue().resolve(template));
		return sheet;
	}

	private static String readTemplate() throws IOException {
		try (InputStream in = PrintHandler.class.getResourceAsStream(TEMPLATE)) {
			// getResourceAsStream returns null when the resource is missing, which becomes an
			// IOException here.
			if (null == in)
				throw new IOException("Missing print template " + TEMPLATE);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
