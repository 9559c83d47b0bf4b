// Replacement chat room server: TCP, one JSON object per line. No translation service can be had, so a
// connection in translation mode gets each language ("zh", "en") as the original text.
package com.pz.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatServer {
	final State st;
	final ServerSocket server;
	/** room -> connections joined to it */
	final Map<String, List<Conn>> rooms = new HashMap<>();

	class Conn {
		final Socket socket;
		Writer out;
		String room;
		boolean trans;

		Conn(Socket socket) {
			this.socket = socket;
		}
	}

	public ChatServer(State st, String host, int port) throws IOException {
		this.st = st;
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Servers.daemon(() -> {
			while (!server.isClosed())
				try {
					Conn c = new Conn(server.accept());
					Servers.daemon(() -> serve(c)).start();
				} catch (IOException e) {
				}
		}).start();
	}

	public int port() {
		return server.getLocalPort();
	}

	void serve(Conn c) {
		try (Socket s = c.socket) {
			c.out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				JsonObject o;
				try {
					o = JsonParser.parseString(line).getAsJsonObject();
				} catch (RuntimeException e) {
					continue;
				}
				handle(c, o);
			}
		} catch (IOException e) {
		} finally {
			synchronized (this) {
				if (c.room != null)
					rooms.getOrDefault(c.room, new ArrayList<>()).remove(c);
			}
		}
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	synchronized void handle(Conn c, JsonObject o) {
		if (c.room == null) {
			c.room = str(o, "room");
			rooms.computeIfAbsent(c.room, k -> new ArrayList<>()).add(c);
		}
		String type = str(o, "type"), content = str(o, "content");
		o.addProperty("room", c.room);
		synchronized (st) {
			switch (type) {
			case "trans":
				c.trans = !c.trans;
				return;
			case "like":
				int n;
				try {
					n = Integer.parseInt(content.trim());
				} catch (NumberFormatException e) {
					return;
				}
				st.likes.put(c.room, st.likes(c.room) + n);
				o.addProperty("content", String.valueOf(st.likes(c.room)));
				break;
			case "gag":
				st.gagNames(c.room).add(content);
				break;
			case "ungag":
				st.gagNames(c.room).remove(content);
				break;
			case "comment":
				if (st.gagNames(c.room).contains(str(o, "user_name")))
					return;
				break;
			}
		}
		String plain = o.toString();
		JsonObject trans = new JsonObject();
		trans.addProperty("zh", content);
		trans.addProperty("en", content);
		o.add("trans", trans);
		String translated = o.toString();
		for (Conn to : new ArrayList<>(rooms.get(c.room)))
			try {
				to.out.write((to.trans && !type.equals("like") ? translated : plain) + "\n");
				to.out.flush();
			} catch (IOException e) {
				closeQuietly(to);
			}
	}

	static void closeQuietly(Conn c) {
		try {
			c.socket.close();
		} catch (IOException e) {
		}
	}

	/** Drops every connection (the rooms' like totals and gags live in State). */
	public synchronized void closeAll() {
		for (List<Conn> l : rooms.values())
			for (Conn c : l)
				closeQuietly(c);
		rooms.clear();
	}

	public void stop() throws IOException {
		server.close();
		closeAll();
	}
}
