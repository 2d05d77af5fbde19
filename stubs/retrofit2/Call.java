/*
 * Stand-in for Retrofit's Call (Retrofit, which Twitter Kit uses, is not part of this build): a
 * request that answers its callback later.
 */
package retrofit2;

/**
 * Only enqueue is kept here; Retrofit's Call also has execute, cancel, isExecuted and clone.
 */
public interface Call<T> {
    void enqueue(Callback<T> callback);
}
