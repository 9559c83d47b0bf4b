package com.pz.socket;

import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends queued messages in order over the current TCPClient on one sender thread. After each write
 * the message's handler, if any, gets what == 1.
 */
public class SocketThreadManager {

	private static SocketThreadManager s_instance;
	private final LinkedBlockingQueue<Object[]> mQueue = new LinkedBlockingQueue<Object[]>();
	private final Thread mSender;

	public static synchronized SocketThreadManager sharedInstance() {
		if (s_instance == null) {
			s_instance = new SocketThreadManager();
		}
		return s_instance;
	}

	public static synchronized void releaseInstance() {
		if (s_instance != null) {
			s_instance.mSender.interrupt();
			s_instance = null;
		}
	}

	private SocketThreadManager() {
		final TCPClient client = TCPClient.instance();
		mSender = new Thread("tcp-sender") {
			@Override
			public void run() {
				try {
					while (true) {
						Object[] msg = mQueue.take();
						client.send((byte[]) msg[0]);
						if (msg[1] != null) {
							((Handler) msg[1]).obtainMessage(1).sendToTarget();
						}
					}
				} catch (InterruptedException e) {
					// released
				} catch (IOException e) {
					// connection closed
				}
			}
		};
		mSender.start();
	}

	public void sendMsg(byte[] data, Handler handler) {
		mQueue.add(new Object[] { data, handler });
	}
}
