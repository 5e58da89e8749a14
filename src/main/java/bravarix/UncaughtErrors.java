/*
 * Routes exceptions that no thread catches to one handler, dropping which thread threw them.
 */
package bravarix;

import java.util.function.Consumer;

public final class UncaughtErrors {
    public static void setHandler(Consumer<Throwable> handler) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handler.accept(e));
    }
}
