// Stand-in for the libvlc start-up failure.
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
