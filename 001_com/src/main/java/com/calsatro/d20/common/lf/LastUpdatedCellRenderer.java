/*
 * Renders a numeric cell value as a short local date and time, or as Never when it is not
 * positive; isUploaded holds that positive rule for other code to share.
 */
package com.calsatro.d20.common.lf;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a last-upload time (milliseconds), or "Never" for one not uploaded (0 or less).
 */
@SuppressWarnings("serial")
public class LastUpdatedCellRenderer extends DefaultTableCellRenderer {

	public static boolean isUploaded(long lastUploaded) {
		return lastUploaded > 0;
	}

	@Override
	protected void setValue(Object value) {
		// For example, 0 and -1 both show Never. Values that are not numbers, null included, get
		// the default rendering.
		if (value instanceof Number) {
			long time = ((Number) value).longValue();
			setText(isUploaded(time) ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time)) : "Never");
		} else
			super.setValue(value);
	}
}
