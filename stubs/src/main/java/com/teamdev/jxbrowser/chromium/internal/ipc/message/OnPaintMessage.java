// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** A view's pixels changed in the given rectangle; they are in the render process's shared memory. */
public class OnPaintMessage extends DataMessage {
	@MessageField
	private long _pid;
	@MessageField
	private long _sharedMemoryHandle;
	@MessageField
	private int _sharedMemoryCapacity;
	@MessageField
	private int _clientWidth;
	@MessageField
	private int _clientHeight;
	@MessageField
	private int _rectX;
	@MessageField
	private int _rectY;
	@MessageField
	private int _rectWidth;
	@MessageField
	private int _rectHeight;
	@MessageField
	private String _memoryFilePath;
	@MessageField
	private double _deviceScaleFactor;

	public OnPaintMessage(int uid, long pid, long sharedMemoryHandle, int sharedMemoryCapacity, int clientWidth, int clientHeight, int rectX, int rectY, int rectWidth, int rectHeight, String memoryFilePath, double deviceScaleFactor) {
		super(MessageType.OnPaint, uid);
		_pid = pid;
		_sharedMemoryHandle = sharedMemoryHandle;
		_sharedMemoryCapacity = sharedMemoryCapacity;
		_clientWidth = clientWidth;
		_clientHeight = clientHeight;
		_rectX = rectX;
		_rectY = rectY;
		_rectWidth = rectWidth;
		_rectHeight = rectHeight;
		_memoryFilePath = memoryFilePath;
		_deviceScaleFactor = deviceScaleFactor;
	}

	public long getPid() {
		return _pid;
	}

	public long getSharedMemoryHandle() {
		return _sharedMemoryHandle;
	}

	public int getSharedMemoryCapacity() {
		return _sharedMemoryCapacity;
	}

	public int getClientWidth() {
		return _clientWidth;
	}

	public int getClientHeight() {
		return _clientHeight;
	}

	public int getRectX() {
		return _rectX;
	}

	public int getRectY() {
		return _rectY;
	}

	public int getRectWidth() {
		return _rectWidth;
	}

	public int getRectHeight() {
		return _rectHeight;
	}

	public String getMemoryFilePath() {
		return _memoryFilePath;
	}

	public double getDeviceScaleFactor() {
		return _deviceScaleFactor;
	}
}
