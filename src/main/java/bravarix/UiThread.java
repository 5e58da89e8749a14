/*
 * Small helpers for queuing work on the UI thread and for checking that the caller runs on it.
 */
package bravarix;

public final class UiThread {

    public static void runLater(Runnable runnable) {
        Ui.asyncExec(runnable);
    }

    public static void assertUiThread() {
        Check.assertTrue(Thread.currentThread() == Ui.getDisplay().getThread());
    }
}
