// Stand-in for the device's camera encoder and RTMP push: encodes and sends nothing.
package com.pz.stub;

public class RtmpPublisher {
	public boolean isPublishing;

	public void start(String url, int width, int height, int fps, int bitrate) {
		isPublishing = true;
	}

	public void stop() {
		isPublishing = false;
	}
}
