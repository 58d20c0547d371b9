/*
 * Moves product files between local disk and a publisher FTP server using Apache Commons Net. The
 * download and upload methods follow one sequence: create a new FTPClient, connect and log in
 * through connect, switch to binary mode, optionally enter a directory, transfer, and always log
 * out and disconnect in bye from a finally block. Failures reach callers as UserVisibleException,
 * while BadFTPCredsException and UserCancelledException pass through unchanged, so callers can
 * tell wrong credentials or a stop request from other errors. Progress text goes to a
 * ProgressListener, and the host and port come from system properties.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.sengent.common.ObjectLibrary;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.D20;
import com.calsatro.lf.MinPause;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public final class ProductPublisherFTPUtil {
    private static final Logger lg = Logger.getLogger(ProductPublisherFTPUtil.class);

    // The server is a setting (system properties), as the Marketplace's URL is.
    private static final String FTP_HOST = System.getProperty("ProductFTPHost", "ftp.publisher.example");
    /**
     * Integer.getInteger returns the default 21, the standard FTP control port, when
     * ProductFTPPort is absent or not a valid integer.
     */
    private static final int FTP_PORT = Integer.getInteger("ProductFTPPort", 21);
    static final String FTP_CREDS_REQUIRED_MSG = "You must specify valid FTP credentials to continue. Please contact Support if necessary.";

    /**
     * Checks credentials only: it connects, logs in, reports success, and always disconnects. A
     * rejected login becomes a UserVisibleException with the credentials message, a
     * UserVisibleException from connect passes through as is, and any other failure is wrapped.
     */
    static void test(String user, String pass, ProgressListener progress) throws UserVisibleException {
        FTPClient ftpClient = new FTPClient();
        try {
            connect(user, pass, progress, ftpClient);

            MinPause paws = MinPause.shortSentence();
            progress.updateMessage("Success!");
            paws.conclude();
        } catch (UserVisibleException uve) {
            throw uve;
        } catch (BadFTPCredsException bftpce) {
            throw new UserVisibleException(bftpce.getMessage());
        } catch (Exception e) {
            throw new UserVisibleException("Unexpected exception testing FTP", e);
        } finally {
            bye(ftpClient);
        }
    }

    /**
     * Connects to the configured host, requires a 2xx positive-completion greeting, then logs in.
     * A non-2xx greeting throws UserVisibleException with the code; a 421 reply, for example,
     * gives "Failed to connect. Server reply code: 421". A refused login logs the server's reply
     * lines and throws BadFTPCredsException. The caller owns ftpClient and must still call bye
     * afterwards.
     */
    private static void connect(String user, String pass, ProgressListener progress, FTPClient ftpClient) throws SocketException, IOException, UserVisibleException, BadFTPCredsException {
        progress.updateMessage("Connecting...");
        MinPause paws = MinPause.blink();
        ftpClient.connect(FTP_HOST, FTP_PORT);
        paws.conclude();
        int replyCode = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(replyCode)) {
            throw new UserVisibleException("Failed to connect. Server reply code: " + replyCode);
        }
        progress.updateMessage("Logging in...");
        paws = MinPause.blink();
        boolean success = ftpClient.login(user, pass);
        paws.conclude();
        if (!success) {
            logReply(ftpClient);
            throw new BadFTPCredsException();
        }
    }

    /**
     * Best-effort teardown that acts only when connected and logs any error instead of throwing
     * it. This lets it run in finally blocks without replacing the exception already in flight.
     */
    private static void bye(FTPClient ftpClient) {
        try {
            if (null != ftpClient && ftpClient.isConnected()) {
                ftpClient.logout();
                ftpClient.disconnect();
                lg.info("Disconnected.");
            }
        } catch (Exception e) {
            lg.error("Failed to disconnect", e);
        }
    }

    /**
     * A checked exception with a fixed message; the private constructor means only this class can
     * create it.
     */
    public static final class BadFTPCredsException extends Exception {
        private BadFTPCredsException() {
            super("Your FTP username/password combination were not recognized. Please configure again or contact Support if this problem persists.");
        }
    }

    /**
     * Downloads each named file into its own temp file and returns them keyed by remote name, in
     * request order. A file the server refuses is logged and mapped to null instead of failing the
     * batch, so callers must check each value. A repeated name overwrites its earlier entry. A
     * null dir stays in the login directory. The stopper is checked before each file, not during a
     * transfer.
     */
    public static Map<String, File> download(String user, String pass, String dir, List<String> filenames, ProgressListener progress, Stoppable stopper) throws UserVisibleException, UserCancelledException, BadFTPCredsException {
        lg.debug("Downloading from dir: " + dir);
        FTPClient ftpClient = new FTPClient();
        try {
            connect(user, pass, progress, ftpClient);

            // Binary mode keeps file bytes unchanged; the client's default ASCII type can rewrite
            // line endings.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

            if (null != dir) {
                boolean dirAccessible = ftpClient.changeWorkingDirectory(dir);
                if (!dirAccessible)
                    throw new UserVisibleException("Failed to access product directory.");
            }

            Map<String, File> files = new LinkedHashMap<String, File>();
            for (String filename : filenames) {
                if (!stopper.stillAlive())
                    throw new UserCancelledException("FTP download canceled");

                // Temp files are marked deleteOnExit, so callers must consume or copy them before
                // the JVM exits.
                File destFile = createTempFile(filename);

                OutputStream output = null;
                try {
                    output = new FileOutputStream(destFile);
                    lg.debug("Downloading to: " + destFile.getAbsolutePath());
                    boolean result = ftpClient.retrieveFile(filename, output);
                    if (!result)
                        lg.warn("Failed to download " + filename);

                    files.put(filename, result ? destFile : null);
                } finally {
                    // Closes each file's stream even when retrieveFile throws, so a failed file
                    // does not leave a handle open.
                    if (null != output)
                        try {
                            output.close();
                        } catch (Exception e) {
                            lg.error("Failed to close", e);
                        }
                }
            }

            return files;
        } catch (UserVisibleException uve) {
            // The expected exception types are rethrown first, so the final Exception clause wraps
            // only unexpected failures.
            throw uve;
        } catch (BadFTPCredsException bftpce) {
            throw bftpce;
        } catch (UserCancelledException uce) {
            throw uce;
        } catch (Exception e) {
            throw new UserVisibleException("Unexpected exception downloading from FTP", e);
        } finally {
            bye(ftpClient);
        }
    }

    /**
     * Convenience form that wraps one file in a single-entry map under remoteName.
     */
    public static void upload(String user, String pass, String remoteDir, String remoteName, File file, ProgressListener progress, Stoppable stopper) throws UserVisibleException, UserCancelledException, BadFTPCredsException {
        Map<String, File> map = new HashMap<String, File>();
        map.put(remoteName, file);
        upload(user, pass, remoteDir, map, progress, stopper);
    }

    /**
     * Validates names before connecting: dir and every remote name must come back unchanged from
     * FileLibrary.encodeIllegalCharacters, or UserVisibleException is thrown and nothing is sent.
     * It then creates and enters dir and uploads the entries in the map's iteration order,
     * checking the stopper before each file.
     */
    public static void upload(String user, String pass, String dir, Map<String, File> files, ProgressListener progress, Stoppable stopper) throws UserVisibleException, UserCancelledException, BadFTPCredsException {
        if (null != dir && !FileLibrary.encodeIllegalCharacters(dir).equals(dir))
            throw new UserVisibleException("Directory has illegal characters: " + dir);

        for (String filename : files.keySet())
            if (!FileLibrary.encodeIllegalCharacters(filename).equals(filename))
                throw new UserVisibleException("Remote file has illegal characters: " + filename);

        FTPClient ftpClient = new FTPClient();
        try {
            connect(user, pass, progress, ftpClient);

            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

            if (null != dir) {
                // The result of makeDirectory is not checked, so a directory that already exists
                // is fine; changeWorkingDirectory decides whether the directory is usable.
                ftpClient.makeDirectory(dir);
                boolean dirAccessible = ftpClient.changeWorkingDirectory(dir);
                if (!dirAccessible)
                    throw new UserVisibleException("Failed to access product directory.");
            }

            // i is the zero-based position of the file, shown to the user as "n of num".
            int i = 0;
            int num = files.size();
            for (Entry<String, File> entry : files.entrySet()) {
                if (!stopper.stillAlive())
                    throw new UserCancelledException("FTP upload canceled");

                upload(entry.getKey(), entry.getValue(), i++, num, ftpClient, progress, stopper);
            }

            MinPause paws = MinPause.quicker();
            progress.updateMessage("All files uploaded.");
            paws.conclude();
        } catch (UserVisibleException uve) {
            throw uve;
        } catch (BadFTPCredsException bftpce) {
            throw bftpce;
        } catch (UserCancelledException uce) {
            throw uce;
        } catch (Exception e) {
            throw new UserVisibleException("Unexpected exception uploading to FTP", e);
        } finally {
            bye(ftpClient);
        }
    }

    /**
     * Streams one file through storeFileStream in 4096-byte blocks, checking the stopper and
     * reporting a percentage before each write. A null stream means the server refused the
     * transfer. The data stream must be closed before completePendingCommand reads the server's
     * final reply, so that call runs after the finally block.
     */
    private static void upload(String name, File file, int i, int num, FTPClient ftpClient, ProgressListener progress, Stoppable stopper) throws UserVisibleException, UserCancelledException, IOException {
        // Example: the second of three files named a.zip gives "Uploading a.zip (2 of 3 ", and
        // each progress update appends a percent and ")".
        String msg = "Uploading " + name + " (" + (i + 1) + " of " + num + ' ';
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int blockSize = 4096;
        try {
            // Held as a double so the ratio below is a fractional division instead of integer
            // division.
            double totalBytes = file.length();
            long readBytes = 0;
            inputStream = new FileInputStream(file);
            outputStream = ftpClient.storeFileStream(name);
            if (null == outputStream) {
                logReply(ftpClient);
                throw new UserVisibleException("Failed to upload " + name);
            }

            byte[] bytesIn = new byte[blockSize];
            int readVal = 0;

            lg.info("Starting upload for " + file.getAbsolutePath());
            MinPause paws = MinPause.quicker();

            while ((readVal = inputStream.read(bytesIn)) != -1) {
                if (!stopper.stillAlive())
                    throw new UserCancelledException("FTP upload canceled");

                // The percentage counts the bytes before this block. A 16384-byte file reports 0,
                // 25, 50 and 75% over its four blocks, and the line after the loop reports 100%.
                // An empty file never enters the loop, so there is no division by zero.
                int perc = (int) ((readBytes / totalBytes) * 100);
                progress.updateMessage(msg + perc + "%)");
                outputStream.write(bytesIn, 0, readVal);
                readBytes += blockSize;
            }

            progress.updateMessage(msg + "100%)");
            paws.conclude();
            lg.info("Completed upload for " + file.getAbsolutePath());
        } finally {
            if (null != inputStream)
                try {
                    inputStream.close();
                } catch (Exception e) {
                    lg.warn("Failed to close inputstream for upload", e);
                }
            if (null != outputStream)
                try {
                    outputStream.close();
                } catch (Exception e) {
                    lg.warn("Failed to close outputstream for upload", e);
                }
        }

        boolean completed = ftpClient.completePendingCommand();
        if (!completed)
            throw new UserVisibleException("Failed to upload " + name);
    }

    /**
     * Writes each server reply line to the warning log; it runs after a failed login or a refused
     * store.
     */
    private static void logReply(FTPClient ftpClient) {
        String[] replies = ftpClient.getReplyStrings();
        if (replies != null && replies.length > 0) {
            for (String aReply : replies) {
                lg.warn("SERVER: " + aReply);
            }
        }
    }

    /**
     * Manual diagnostic helper: it connects to a fixed host, logs in, and returns a client in
     * binary mode, which the caller must close with bye. Unlike connect, it also enters local
     * passive mode.
     */
    private static FTPClient testConnect() throws Exception {
        FTPClient ftpClient = new FTPClient();
        ftpClient.connect("ftp.publisher.example", 21);
        showServerReply(ftpClient);
        int replyCode = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(replyCode)) {
            throw new Exception("Operation failed. Server reply code: " + replyCode);
        }
        boolean success = ftpClient.login("TEST_FTP_USER", "TEST_FTP_PASSWORD");
        showServerReply(ftpClient);
        if (!success) {
            throw new Exception("Could not login to the server");
        } else {
            lg.info("Logged in.");
        }

        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        return ftpClient;
    }

    /**
     * Manual diagnostic that uploads one local file into a subdirectory on the server, then
     * completes the pending command.
     */
    private static void testUpload() {
        FTPClient ftpClient = null;
        try {
            ftpClient = testConnect();
            File secondLocalFile = new File("Video.MOV");
            String secondRemoteFile = "dir/V.MOV";
            InputStream inputStream = new FileInputStream(secondLocalFile);
            ftpClient.mkd("dir");
            OutputStream outputStream = ftpClient.storeFileStream(secondRemoteFile);
            byte[] bytesIn = new byte[4096];
            int read = 0;
            lg.info("writing block");
            while ((read = inputStream.read(bytesIn)) != -1) {
                lg.info(".");
                outputStream.write(bytesIn, 0, read);
            }
            lg.info("DONE");
            inputStream.close();
            outputStream.close();
            boolean completed = ftpClient.completePendingCommand();
            if (completed) {
                lg.info("The second file is uploaded successfully.");
            }
        } catch (Exception e) {
            lg.error("Failed test upload", e);
        } finally {
            bye(ftpClient);
        }

    }

    /**
     * Manual diagnostic run from main: it logs the server's file names and downloads one file into
     * a temp file, logging the result.
     */
    private static void testDownload() {
        FTPClient ftpClient = null;
        try {
            ftpClient = testConnect();
            OutputStream output = null;
            File destFile = createTempFile("testDownload");
            try {
                output = new FileOutputStream(destFile);
                lg.info("Downloading to: " + destFile.getAbsolutePath());
                lg.info("Names: " + ObjectLibrary.formatArray(ftpClient.listNames(), ", "));
                boolean result = ftpClient.retrieveFile("MarketplaceConfig.xml", output);
                lg.info("Download result: " + result);
            } finally {
                if (null != output)
                    try {
                        output.close();
                    } catch (Exception e) {
                        lg.error("Failed to close", e);
                    }
            }
        } catch (Exception e) {
            lg.error("Failed test download", e);
        } finally {
            bye(ftpClient);
        }

    }

    /**
     * Log4j is set up first so that the diagnostic's log calls produce output.
     */
    public static void main(String[] args) {
        D20.initLog4J();
        testDownload();
    }

    private static void showServerReply(FTPClient ftpClient) {
        String[] replies = ftpClient.getReplyStrings();
        if (replies != null && replies.length > 0) {
            for (String aReply : replies) {
            }
        }
    }

    /**
     * Creates a temp file using name as the prefix and ".tmp" as the suffix, deleted when the JVM
     * exits. File.createTempFile needs a prefix of at least three characters, so a name such as
     * "ab" fails and surfaces as UserVisibleException.
     */
    public static File createTempFile(String name) throws UserVisibleException {
        try {
            File file = File.createTempFile(name, ".tmp");
            file.deleteOnExit();
            return file;
        } catch (Exception e) {
            throw new UserVisibleException("Failed to create temp file for: " + name, e);
        }
    }
}
