package com.calsatro.util;

import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Standard error, captured into the log: each line written to System.err is still written to the
 * original stream and is logged as an error. The lines are logged on a thread of their own, so
 * a log appender that itself writes to System.err neither re-enters the stream nor is captured
 * again.
 */
public final class ErrCaptureStream extends OutputStream
{
	private static final Logger lg = Logger.getLogger(ErrCaptureStream.class);

	private static PrintStream _originalErr;

	private final PrintStream _original;

	private final ByteArrayOutputStream _line = new ByteArrayOutputStream();

	private final BlockingQueue<String> _lines = new LinkedBlockingQueue<>();

	private final Thread _logger;

	private ErrCaptureStream(PrintStream original)
	{
		_original = original;
		_logger = new Thread(this::logLines, "ErrCaptureStream");
		// Daemon, so the waiting logger thread does not keep the program running.
		_logger.setDaemon(true);
		_logger.start();
	}

	public static synchronized void registerErrorCaptureLogging()
	{
		// A second registration is ignored, so the capture never wraps itself.
		if (null != _originalErr)
			return;
		_originalErr = System.err;
		System.setErr(new PrintStream(new ErrCaptureStream(_originalErr), true));
	}

	public static synchronized void shutdownErrorCaptureLogging()
	{
		if (null == _originalErr)
			return;
		PrintStream capture = System.err;
		System.setErr(_originalErr);
		_originalErr = null;
		// Flush reaches the original stream only; a trailing partial line without '\n' is never
		// logged.
		capture.flush();
	}

	@Override
	public void write(int b)
	{
		_original.write(b);
		// Output from the logger thread goes only to the original stream, so an appender writing
		// to System.err is not logged again in a loop.
		if (Thread.currentThread() == _logger)
			return;
		synchronized (_line)
		{
			// A line is queued only once its '\n' arrives; '\r' is dropped so CRLF endings give
			// the same line, and blank lines are skipped.
			if (b == '\n')
			{
				String line = new String(_line.toByteArray(), Charset.defaultCharset());
				_line.reset();
				if (!line.isEmpty())
					_lines.add(line);
			}
			else if (b != '\r')
				_line.write(b);
		}
	}

	@Override
	public void flush()
	{
		_original.flush();
	}

	private void logLines()
	{
		try
		{
			while (true)
				lg.error(_lines.take());
		}
		catch (InterruptedException ie)
		{
			// the program is ending
		}
	}
}
