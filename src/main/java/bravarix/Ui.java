/*
 * Keeps the application's SWT display in static state and wraps its thread hand-off and event
 * loop. init must run before the other calls, since they reach the display field. The event loop
 * runs until exit sets a volatile flag and wakes the display. A shared registry caches images
 * loaded from the classpath.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class Ui {

    private static Display display;
    /**
     * Written by exit, possibly from another thread, and read by the loop on the UI thread, hence
     * volatile.
     */
    private static volatile boolean exitRequested;
    private static final ContextProvider contextProvider = new ContextProvider();
    private static final ImageRegistry imageRegistry = new ImageRegistry();

    public static void init(Display display) {
        Ui.display = display;
    }

    public static Display getDisplay() {
        return display;
    }

    // SWT runs a syncExec from the UI thread itself directly.
    public static void syncExec(Runnable runnable) {
        display.syncExec(runnable);
    }

    public static void asyncExec(Runnable runnable) {
        display.asyncExec(runnable);
    }

    public static void runEventLoop() {
        while (!exitRequested && !display.isDisposed()) {
            try {
                // readAndDispatch returns false when nothing is queued; sleeping then waits for a
                // new event or a wake instead of spinning.
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (RuntimeException e) {
                UiThreads.log(e);
            }
        }
    }

    public static void exit() {
        exitRequested = true;
        // wake makes a sleeping loop return so it sees the flag; skipped before init or after
        // disposal.
        if (display != null && !display.isDisposed()) {
            display.wake();
        }
    }

    public static ContextProvider getContextProvider() {
        return contextProvider;
    }

    public static ImageRegistry getImageRegistry() {
        return imageRegistry;
    }

    public static final class ContextProvider {
        public UiContext getActiveContext() {
            return new UiContext(Threads.call(display::getActiveShell));
        }
    }

    public static final class ImageRegistry {
        private final Map<String, Image> images = new HashMap<>();

        // The path is a classpath resource without the ".png" extension.
        public synchronized Image getImage(String path, boolean gray) {
            // The gray version gets its own key, so both versions of one path can be cached side
            // by side.
            String key = path + (gray ? "#gray" : "");
            Image image = images.get(key);
            if (image == null) {
                if (gray) {
                    // The gray image is derived from the cached colour one, loading it first if
                    // needed. The recursive call is allowed under the lock because Java monitors
                    // are reentrant.
                    image = new Image(display, getImage(path, false), SWT.IMAGE_GRAY);
                } else {
                    // A name without a leading slash resolves relative to this class's package. A
                    // missing resource throws and nothing is cached, so a later call tries again.
                    try (InputStream in = Ui.class.getResourceAsStream(path + ".png")) {
                        if (in == null) {
                            throw new IllegalArgumentException("Image not found: " + path);
                        }
                        image = new Image(display, in);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
                images.put(key, image);
            }
            return image;
        }
    }
}
