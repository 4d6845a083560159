/*
 * Two-way callback: one result on success, or a message and a cause on failure.
 */
package api.wrappers;

/**
 * Receives the outcome of a backend call, always on the main thread.
 */
public interface ApiListener<T> {

	void onResponse(T response);

	void onFailed(String exceptionMessage, Throwable reason);
}
