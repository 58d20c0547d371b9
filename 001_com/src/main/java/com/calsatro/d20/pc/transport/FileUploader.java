package com.calsatro.d20.pc.transport;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.IOException;

/**
 * Sends a Player's file to the Judge for one of the Judge's upload subsystems ("markers",
 * "status", "d20_ctr"); the Judge checks it against the MD5 sent along.
 */
public class FileUploader {
	private final PC _pc;

	public FileUploader(PC pc) {
		_pc = pc;
	}

	public void uploadFile(File file, String subsystem, boolean encrypted) throws TransportException, IOException {
		// Bytes and MD5 come from two separate reads of the file, so the file must not change
		// while it uploads.
		byte[] data = FileLibrary.getBytesFromSmallFile(file);
		String md5 = FileLibrary.md5File(file);
		LoggingManager.info(FileUploader.class, "Uploading " + file.getName() + " (" + data.length + " bytes) to the Judge's " + subsystem);
		_pc.accessStub().uploadFileToGM(subsystem, file.getName(), data, md5, encrypted);
	}
}
