// Plain stand-in for WeChat's sign-in service (sns/oauth2/access_token, sns/userinfo) for the seed's test
// accounts: a local TLS listener, reached through a small CONNECT proxy that tunnels host:443 to it.
package com.pz.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeChatServer {
	final State st;
	final HttpsServer https;
	final ServerSocket proxy;

	public WeChatServer(State st, String host, int proxyPort, String keystore, char[] password) throws Exception {
		this.st = st;
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(host, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/sns/", this::handle);
		https.setExecutor(Executors.newCachedThreadPool(Servers::daemon));
		https.start();
		proxy = new ServerSocket(proxyPort, 50, InetAddress.getByName(host));
		Servers.daemon(() -> {
			while (!proxy.isClosed())
				try {
					Socket s = proxy.accept();
					Servers.daemon(() -> tunnel(s)).start();
				} catch (IOException e) {
				}
		}).start();
	}

	public int proxyPort() {
		return proxy.getLocalPort();
	}

	public void stop() throws IOException {
		proxy.close();
		https.stop(0);
	}

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = ApiServer.query(ex.getRequestURI().getRawQuery());
		JsonObject reply = new JsonObject();
		synchronized (st) {
			if (ex.getRequestURI().getPath().equals("/sns/oauth2/access_token")) {
				// WeChat's access_token call also requires appid, secret and grant_type, accepts
				// each code only once and adds refresh_token and scope to its reply; in this stub
				// the other parameters are ignored, a seeded code can be traded for a new token
				// any number of times, and tokens never lapse despite expires_in.
				State.WxAccount a = st.wechat.get(p.getOrDefault("code", ""));
				if (a == null) {
					reply.addProperty("errcode", 40029);
					reply.addProperty("errmsg", "invalid code");
				} else {
					String token = UUID.randomUUID().toString().replace("-", "");
					st.wechatTokens.put(token, p.get("code"));
					reply.addProperty("access_token", token);
					reply.addProperty("expires_in", 7200);
					reply.addProperty("openid", a.openid);
				}
			} else {
				State.WxAccount a = st.wechat.get(st.wechatTokens.getOrDefault(p.getOrDefault("access_token", ""), ""));
				if (a == null || !a.openid.equals(p.get("openid"))) {
					reply.addProperty("errcode", 40001);
					reply.addProperty("errmsg", "invalid credential");
				} else {
					// WeChat's userinfo reply also carries fields such as province, city, country
					// and privilege, which this stub leaves out.
					reply.addProperty("openid", a.openid);
					reply.addProperty("nickname", a.nickname);
					reply.addProperty("sex", a.sex);
					reply.addProperty("headimgurl", a.headimgurl);
				}
			}
		}
		ApiServer.send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Answers "CONNECT host:443" by piping the connection to the TLS listener. */
	void tunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0)
					return;
				head.write(b);
			}
			String[] line = head.toString(StandardCharsets.ISO_8859_1).split("\r\n")[0].split(" ");
			OutputStream out = c.getOutputStream();
			if (!line[0].equals("CONNECT") || !line[1].endsWith(":443")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			try (Socket tls = new Socket(https.getAddress().getAddress(), https.getAddress().getPort())) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				Thread back = Servers.daemon(() -> pipe(tls, c));
				back.start();
				pipe(c, tls);
				back.join();
			}
		} catch (IOException | InterruptedException e) {
		}
	}

	static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
		}
	}
}
