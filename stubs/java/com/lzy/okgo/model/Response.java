/*
 * Stand-in for okgo's Response: the converted body of a successful call, or the HTTP status
 * message or exception message of a failed one.
 */
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final String message;

    private Response(T body, String message) {
        this.body = body;
        this.message = message;
    }

    public static <T> Response<T> success(T body, String message) {
        return new Response<>(body, message);
    }

    public static <T> Response<T> error(String message) {
        return new Response<>(null, message);
    }

    public T body() {
        return body;
    }

    public String message() {
        return message;
    }

    @Override
    public String toString() {
        return "Response{message=" + message + ", body=" + body + "}";
    }
}
