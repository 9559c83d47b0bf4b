/*
 * Opens the connection on a background thread as soon as the single instance is created, so Const
 * must hold the host and port before the first instance() call. send blocks its caller until the
 * reader thread publishes the output stream or the client is closed; both sides meet on this
 * object's monitor with wait and notifyAll. Received lines go out as broadcasts through
 * Player.s_context or, failing that, NetManager's Context. Whatever ends the reader (end of
 * stream, an error or an early close) runs closeTCPSocket, which marks the client closed for good;
 * s_Tcp is not cleared, so instance() keeps returning that closed client.
 */
package com.pz.socket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pz.sub.Player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The chat connection to Const.SOCKET_SERVER:SOCKET_PORT. A reader thread connects, then broadcasts
 * every received line as Intent "BC" with the extra "response".
 */
public class TCPClient {

	public static TCPClient s_Tcp;
	private Socket mSocket;
	private OutputStream mOut;
	/**
	 * Once set, it is never cleared, so every later send fails.
	 */
	private boolean mClosed;

	public static synchronized TCPClient instance() {
		if (s_Tcp == null) {
			s_Tcp = new TCPClient(Const.SOCKET_SERVER, Const.SOCKET_PORT);
		}
		return s_Tcp;
	}

	private TCPClient(final String host, final int port) {
		new Thread("tcp-reader") {
			@Override
			public void run() {
				read(host, port);
			}
		}.start();
	}

	private void read(String host, int port) {
		try {
			// The connect blocks, but only the reader thread.
			Socket socket = new Socket(host, port);
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// mSocket is set before the mClosed check, so a close that raced the connect still has
			// its socket closed by the finally block.
			synchronized (this) {
				mSocket = socket;
				if (mClosed) {
					return;
				}
				mOut = socket.getOutputStream();
				notifyAll();
			}
			String line;
			// Stops at end of stream, where readLine returns null.
			while ((line = reader.readLine()) != null) {
				Context context = Player.s_context != null ? Player.s_context : NetManager.instance().getContext();
				context.sendBroadcast(new Intent("BC").putExtra("response", line));
			}
		} catch (IOException e) {
			Log.e("TCPClient", "socket: " + e);
		} finally {
			// Runs on end of stream, on errors and on the early return, so senders never wait
			// forever.
			closeTCPSocket();
		}
	}

	/** Waits until connected, then writes the data; fails once the connection is closed. */
	void send(byte[] data) throws IOException, InterruptedException {
		OutputStream out;
		synchronized (this) {
			// The loop re-checks after every wake-up, including spurious ones.
			while (mOut == null && !mClosed) {
				wait();
			}
			if (mClosed) {
				throw new IOException("socket closed");
			}
			out = mOut;
		}
		// Written outside the lock, so closeTCPSocket is not held up by a slow write, and a close
		// during the write makes it throw IOException.
		out.write(data);
		out.flush();
	}

	public synchronized void closeTCPSocket() {
		// Wakes any send waiting for the connection, which then throws.
		mClosed = true;
		notifyAll();
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e("TCPClient", "close: " + e);
			}
		}
	}
}
