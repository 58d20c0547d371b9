package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.IPCLogger;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.NonBlockingMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * The class is responsible for writing all types of
 * the outgoing messages to the socket channel.
 */
public class SocketChannelWriter implements Runnable {
    private static final IPCLogger LOGGER = (IPCLogger) LoggerProvider.getIPCLogger();

    private SocketInfo socketInfo;
    
    private final ChannelStream stream;

    private final AtomicBoolean blocked;

    private final BlockingQueue<Message> queue;

    /**
     * The constructor accepts initialized channel stream instance.
     *
     * @param stream Channel stream.
     */
    public SocketChannelWriter(ChannelStream stream) {
        this.stream = stream;
        this.blocked = new AtomicBoolean();
        this.queue = new LinkedBlockingQueue<Message>();
        // Queues a sentinel on close, so a writer blocked in queue.take() wakes up and sees the
        // closed stream.
        this.stream.addChannelStreamListener(new ChannelStreamAdapter() {
            @Override
            public final void onChannelStreamClosed(Channel channel) {
                queue.add(new CloseMessage());
            }
        });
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
     * Blocks writing any messages to this socket channel.
     */
    public void blockWriteMessages() {
        blocked.set(true);
    }

    /**
     * Writes specified message to the output stream.
     *
     * @param message Message to be written.
     */
    public void write(Message message) {
        if (stream.isClosed()) {
            // Writing after close fails at once, instead of queueing a message that would never be
            // sent.
            throw new IllegalStateException("Channel is already closed.");
        }
        //SDK-related messages.
        if (blocked.get() && !message.getType().isCallback()) {
            //APP-related messages
            if (!(message instanceof NonBlockingMessage)) {
                // When blocked, only callback-type messages and NonBlockingMessage instances are
                // queued; other messages are dropped without notice.
                return;
            }
        }
        queue.add(message);
    }

    @Override
    public void run() {
        if (stream.isClosed()) {
            return;
        }

        OutputStream outputStream = stream.getOutputStream();
        while (true) {
            if (stream.isClosed()) {
                break;
            }
            Message message = null;
            try {
                // On interrupt the flag is restored and the writer stops, running the cleanup
                // below.
                message = queue.take();
            } catch (InterruptedException e) {
                // we have been interrupted
                Thread.currentThread().interrupt();
                break;
            }
            if (message == null) {
                continue;
            }
            // The close sentinel is never serialized; the loop goes back to the closed check and
            // exits.
            if (message instanceof CloseMessage) {
                // Channel has been closed.
                continue;
            }
            if (LOGGER.isLoggable(Level.INFO) && LOGGER.isMessageTypeEnabled(message.getType())) {
                LOGGER.info("WRITE: " + message + ", " + socketInfo);
            }
            try {
                // The buffer is sized exactly by getSize, so serialize must fill exactly that many
                // bytes.
                byte[] bytes = new byte[message.getSize()];
                message.serialize(bytes);
                outputStream.write(bytes);
                outputStream.flush();
            } catch (SocketException e) {
                //Socket stream has been closed
                LOGGER.info("Stopping channel writer because '" + e.getMessage() + '\'');
                // A SocketException means the peer closed the socket; the writer stops and still
                // runs the cleanup below.
                break;
            } catch (IOException e) {
                // If stream is closed skip an exception
                if (!stream.isClosed()) {
                    // Thrown only while the stream is still open, and this skips the queue clear
                    // and close; on a closed stream the loop continues and exits at the next
                    // check.
                    throw new ServerException("Failed to write bytes to socket stream.", e);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Unexpected error in channel writer.", e);
            }
        }

        // Clear the queue of undelivered messages
        queue.clear();
        // Close the stream.
        stream.close();
    }

    /**
     * Sentinel used only to wake the writer thread; every method throws, so it must never reach
     * logging or serialization.
     */
    final static class CloseMessage implements Message {
        @Override
        public final int getUID() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final MessageType getType() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final int getSize() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void serialize(byte[] buffer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void deserialize(byte[] buffer) {
            throw new UnsupportedOperationException();
        }
    }
}
