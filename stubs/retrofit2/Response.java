/*
 * Stand-in for Retrofit's Response (Retrofit, which Twitter Kit uses, is not part of this build):
 * a successful response and its body.
 */
package retrofit2;

/**
 * Only the body is kept here; Retrofit's Response also carries the HTTP code, headers and an error
 * body.
 */
public final class Response<T> {
    private final T body;

    private Response(T body) {
        this.body = body;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body);
    }

    public T body() {
        return body;
    }
}
