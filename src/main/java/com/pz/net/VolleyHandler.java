package com.pz.net;

/** Callback of a request, called on the main thread. */
public abstract class VolleyHandler<T> {

	public abstract void reqSuccess(T response);

	public abstract void reqError(String error);
}
