/*
 * Receives a request's outcome: a response, a coded failure, or an error with any response.
 */
package network;

public interface RequestListener {
    void onResponse(Request request, Response response);

    void onFailure(Request request, int code, String message);

    void onError(Request request, Throwable error, Response response);
}
