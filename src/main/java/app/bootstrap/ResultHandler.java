/*
 * Lets a two-argument handle method serve as an RxJava BiConsumer, for example in
 * Single.subscribe, by forwarding accept to it.
 */
package app.bootstrap;

import io.reactivex.functions.BiConsumer;

/**
 * Receives (result, null) on success or (null, error) on failure.
 */
public interface ResultHandler<A, B> extends BiConsumer<A, B> {
    void handle(A result, B error) throws Exception;

    @Override
    default void accept(A result, B error) throws Exception {
        handle(result, error);
    }
}
