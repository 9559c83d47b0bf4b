package com.pz.vlc.util;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

/** One LibVLC for the whole process, made on first use. */
public class VLCInstance {

	private static LibVLC sLibVLC;

	public static synchronized LibVLC getLibVlcInstance() throws LibVlcException {
		if (sLibVLC == null) {
			sLibVLC = new LibVLC();
		}
		return sLibVLC;
	}
}
