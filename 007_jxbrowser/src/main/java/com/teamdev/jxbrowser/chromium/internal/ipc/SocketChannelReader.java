package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.IPCLogger;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessagesBufferIterator;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

/**
 * The class is responsible for reading of
 * the incoming messages from the socket channel.
 */
public class SocketChannelReader implements Runnable {
    private static final IPCLogger LOGGER = (IPCLogger) LoggerProvider.getIPCLogger();

    private SocketInfo socketInfo;

    private final ChannelStream stream;

    private final List<ChannelListener> listeners;

    /**
     * The constructor accepts initialized channel stream instance.
     *
     * @param stream Channel stream.
     */
    public SocketChannelReader(ChannelStream stream) {
        this.stream = stream;
        listeners = new CopyOnWriteArrayList<ChannelListener>();
    }

    /**
     * Sets additional information
     * which describes this socket channel.
     *
     * @param socketInfo SocketInfo.
     */
    public void setSocketInfo(SocketInfo socketInfo) {
        this.socketInfo = socketInfo;
    }

    /**
     * Adds listener to the socket channel which will
     * be notified about new incoming message.
     *
     * @param listener ChannelListener.
     */
    public void addChannelListener(ChannelListener listener) {
        // Stops the same listener from being added twice, so it is never notified twice for one
        // message.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes specified channel listener
     * from this reader.
     *
     * @param listener ChannelListener.
     */
    public void removeChannelListener(ChannelListener listener) {
        listeners.remove(listener);
    }

    public List<ChannelListener> getChannelListeners() {
        // Returns a snapshot, so callers and the dispatch loop are not affected by listeners added
        // or removed meanwhile.
        return new ArrayList<ChannelListener>(listeners);
    }

    /**
     * Reads incoming messages from the socket input stream,
     * create Message objects  and notify over listeners.
     * <p/>
     * Stops when socket stream closes.
     */
    @Override
    public void run() {
        InputStream inputStream = stream.getInputStream();
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        while (true) {
            try {
                int length;
                // A read can end partway through a message, so bytes are kept until the iterator
                // can parse a full one.
                while ((length = dataInputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, length);
                    // The whole pending buffer, including leftovers from earlier reads, is parsed
                    // again after each read.
                    MessagesBufferIterator it =
                            new MessagesBufferIterator(byteArrayOutputStream.toByteArray());
                    while (it.hasNext()) {
                        Message message = it.next();
                        if (LOGGER.isLoggable(Level.INFO) &&
                                LOGGER.isMessageTypeEnabled(message.getType())) {
                            LOGGER.info("READ:  " + message + ", " + socketInfo);
                        }
                        for (ChannelListener listener : getChannelListeners()) {
                            try {
                                // Each listener runs in its own try block, so one failing listener
                                // neither stops the others nor ends the read loop.
                                listener.onMessageReceived(message);
                            } catch (Exception e) {
                                LOGGER.log(Level.SEVERE, "Failed to process message: " + message, e);
                            }
                        }
                    }
                    // Incomplete trailing bytes are carried over as the start of the next buffer.
                    byte[] left = it.getLeftBytes();
                    byteArrayOutputStream.reset();
                    byteArrayOutputStream.write(left, 0, left.length);
                }
                // End of stream reached.
                break;
            } catch (SocketException e) {
                // socket stream has been closed
                LOGGER.info("Stopping channel reader because '" + e.getMessage() + '\'');
                // A SocketException is taken as the socket closing and ends the loop normally.
                break;
            } catch (IOException e) {
                // If stream is closed skip an exception
                if (!stream.isClosed()) {
                    // An IOException on an open stream ends the loop by throwing, skipping the
                    // cleanup below; on a closed stream the loop ends normally.
                    throw new ServerException("Failed to read bytes from socket stream.", e);
                }
                break;
            } catch (Exception e) {
                // Other errors are logged and reading resumes, and the partial bytes buffered so
                // far are kept.
                LOGGER.log(Level.SEVERE, "Unexpected error in channel reader.", e);
            }
        }

        // Clear listeners and close the stream.
        listeners.clear();
        // Runs after normal end of stream or a socket close, but not when a ServerException is
        // thrown.
        stream.close();
    }
}
