// Starts the replacement servers of stubs/ on this machine and points this JVM's proxy settings at them.
package com.pz.stubs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Settings (system properties, all optional): stubs.host (listen address, 127.0.0.1), stubs.api.port,
 * stubs.proxy.port, stubs.chat.host / stubs.chat.port (the chat server, handed out as socket_info),
 * stubs.seed (seed file, stubs/server/seed.json), stubs.update.version; the WeChat stand-in's key is
 * javax.net.ssl.trustStore (made by the build) with javax.net.ssl.trustStorePassword.
 */
public class Servers {
	public static final String SEED = "stubs/server/seed.json";
	public static final State state = new State();
	private static ApiServer api;
	private static ChatServer chat;
	private static WeChatServer wechat;

	public static void start() throws Exception {
		start(System.getProperty("stubs.seed", SEED));
	}

	public static synchronized void start(String seedFile) throws Exception {
		if (api != null)
			return;
		String host = System.getProperty("stubs.host", "127.0.0.1");
		String chatHost = System.getProperty("stubs.chat.host", host);
		chat = new ChatServer(state, chatHost, Integer.getInteger("stubs.chat.port", 0));
		api = new ApiServer(state, host, Integer.getInteger("stubs.api.port", 0), chatHost + ":" + chat.port());
		if (seedFile != null && Files.exists(Path.of(seedFile)))
			state.seed(Path.of(seedFile));
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", String.valueOf(api.port()));
		System.setProperty("http.nonProxyHosts", "");
		String keystore = System.getProperty("javax.net.ssl.trustStore");
		if (keystore != null && new File(keystore).exists()) {
			wechat = new WeChatServer(state, host, Integer.getInteger("stubs.proxy.port", 0), keystore,
					System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray());
			System.setProperty("https.proxyHost", host);
			System.setProperty("https.proxyPort", String.valueOf(wechat.proxyPort()));
		} else
			System.err.println("stubs: no javax.net.ssl.trustStore key, WeChat sign-in stand-in not started");
	}

	/** Clears all data and drops chat connections; the seed's WeChat accounts and update setting stay. */
	public static synchronized void reset() {
		state.reset();
		if (chat != null)
			chat.closeAll();
	}

	public static synchronized void stop() throws Exception {
		if (api == null)
			return;
		api.stop();
		chat.stop();
		if (wechat != null)
			wechat.stop();
		api = null;
		chat = null;
		wechat = null;
		for (String k : new String[] { "http.proxyHost", "http.proxyPort", "http.nonProxyHosts", "https.proxyHost", "https.proxyPort" })
			System.clearProperty(k);
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stubs");
		t.setDaemon(true);
		return t;
	}
}
