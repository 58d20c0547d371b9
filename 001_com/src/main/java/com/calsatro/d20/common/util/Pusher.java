package com.calsatro.d20.common.util;

import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.product.ProductPublisherFTPUtil;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.SwingSafe;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Pushes a product's files to the publishing FTP server, asking the publisher for the FTP user
 * name and password first.
 */
public final class Pusher
{
	private Pusher()
	{
	}

	/**
	 * @param dir the folder on the server the files go into
	 * @param files the files by the name they get on the server
	 */
	public static void push(String dir, Map<String, File> files, BlockerView blocker, Stoppable stopper)
			throws UserVisibleException, UserCancelledException
	{
		String user = D20LF.Dlg.showPromptForText(blocker, "FTP user name", "", 20);
		// A blank or empty user name counts as cancelling; the name is trimmed before upload.
		if (null == user || user.trim().isEmpty())
			throw new UserCancelledException("FTP upload cancelled");
		// The password is not trimmed, and an empty password is passed on; only cancelling stops
		// the upload.
		String pass = promptForPassword(blocker);
		try
		{
			ProductPublisherFTPUtil.upload(user.trim(), pass, dir, files, blocker, stopper);
		}
		catch (ProductPublisherFTPUtil.BadFTPCredsException bftpce)
		{
			// Rejected credentials reach the user as the FTP helper's message.
			throw new UserVisibleException(bftpce.getMessage());
		}
	}

	private static String promptForPassword(BlockerView anchor) throws UserCancelledException
	{
		JPasswordField field = D20LF.T.pass("", 12);
		// A one-element array lets the dialog lambda hand the password out; it is read after
		// runWait returns.
		String[] out = new String[1];
		SwingSafe.runWait(() -> {
			if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(anchor, field, "FTP password",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE))
				out[0] = new String(field.getPassword());
		});
		if (null == out[0])
			throw new UserCancelledException("FTP upload cancelled");
		return out[0];
	}
}
