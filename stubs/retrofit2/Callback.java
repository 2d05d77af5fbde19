/*
 * Stand-in for Retrofit's Callback (Retrofit, which Twitter Kit uses, is not part of this build).
 */
package retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
