package com.pz.socket;

/** Address of the chat server of the current room, set by Player from the show's socket_info. */
public class Const {

	public static String SOCKET_SERVER;
	public static int SOCKET_PORT;
}
