/*
 * Tests UI helpers on a fresh shell for each test, after initialising the UI support with the
 * default display. The tests cover theme color lookup and a dark theme file applied to the main
 * window, and a command-failure dialog closed through GTK internals. They also cover inline help
 * panels driven by a property store and change notifier, cached and grayed icons, and color
 * blending.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class UiTest {

    private Display display;
    private Shell shell;

    @BeforeEach
    void setUp() {
        display = Display.getDefault();
        Ui.init(display);
        shell = new Shell(display);
        shell.setLayout(new GridLayout());
    }

    @AfterEach
    void tearDown() {
        shell.dispose();
    }

    @Test
    void themeHasEveryDgKey() throws Exception {
        ColorTheme theme = ThemeColors.createTheme(display);
        // Each public constant of ThemeColors that is a ThemeColorKey must have a color in the
        // created theme, and the resolver must return that same instance.
        for (Field field : ThemeColors.class.getFields()) {
            if (field.getType() == ThemeColorKey.class) {
                String key = ((ThemeColorKey) field.get(null)).getKey();
                assertNotNull(theme.getColor(key), key);
                ThemeColorResolver.setTheme(theme);
                assertSame(theme.getColor(key), ThemeColorResolver.getColor(key, display));
            }
        }
        // A key missing from the theme falls back to the system list foreground color.
        assertEquals(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), ThemeColorResolver.getColor("no.such.key", display));
    }

    @Test
    void darkThemeFileColorsTheWindow(@TempDir Path settingsDir) {
        Resources resources = new Resources();
        // Applies the dark theme properties file through the settings' theme manager, which also
        // sets the theme the resolver uses.
        new AppSettings(settingsDir, resources, null).getThemeManager().apply(display, "bravarix-dark-theme.properties");
        MainWindow window = new MainWindow(null, resources.getTheme(), display);
        try {
            assertEquals(new Color(43, 43, 43), ThemeColorResolver.getColor("graph.background", display));
            // Relies on the window shell's second child being a SashForm whose first child is the
            // table.
            Table table = (Table) ((SashForm) window.getShell().getChildren()[1]).getChildren()[0];
            assertEquals(new Color(43, 43, 43), table.getBackground());
            assertEquals(new Color(220, 220, 220), table.getForeground());
        } finally {
            window.getShell().dispose();
            // Resets the resolver's theme so later tests do not inherit dark colors.
            ThemeColorResolver.setTheme(null);
        }
    }

    @Test
    @Timeout(20)
    void commandFailureShowsMessageAndDetails() {
        String[] shown = new String[1];
        boolean[] closed = {false};
        // Half a second after the dialog opens, this reads the modal message box that GTK SWT
        // stores on the display, records its text, and closes it. Closing emits the native close
        // signal, named as a NUL-terminated C string.
        display.timerExec(500, () -> {
            org.eclipse.swt.widgets.MessageBox box = (org.eclipse.swt.widgets.MessageBox) display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
            shown[0] = box.getMessage();
            try {
                Field handle = org.eclipse.swt.widgets.MessageBox.class.getDeclaredField("handle");
                handle.setAccessible(true);
                OS.g_signal_emit_by_name(handle.getLong(box), "close\0".getBytes());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // The callback marks the dialog closed, and the loop below dispatches events until that
        // happens.
        ExceptionDialogs.showCommandFailure(new CommandException("git blame failed", "fatal: no such path 'x.txt'"), false,
                (id, button) -> closed[0] = true);
        while (!closed[0]) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // The message is the summary, a blank line, then the command's error detail.
        assertEquals("git blame failed\n\nfatal: no such path 'x.txt'", shown[0]);
    }

    @Test
    void hiddenInlineHelpComesBackAfterEnable() {
        PropertyStore properties = PropertyStore.create();
        ChangeNotifier notifier = new ChangeNotifier();
        String key = "q.inlinehelp.blameView.visible";
        HelpViewSetup.createHelpPanel(shell, key, "Help", properties, notifier);
        Composite panel = (Composite) shell.getChildren()[0];
        assertTrue(panel.getVisible());

        // Setting the key false and firing the notifier hides the panel.
        properties.setBoolean(key, false);
        notifier.fire(null);
        assertFalse(panel.getVisible());

        // Enabling inline help makes the hidden panel visible again.
        HelpViewSetup.enableInlineHelp(properties, notifier);
        assertTrue(panel.getVisible());
    }

    @Test
    void closingInlineHelpClearsItsKey() {
        PropertyStore properties = PropertyStore.create();
        InlineHelp.create(shell, "k", "Help", properties, new ChangeNotifier());
        Composite panel = (Composite) shell.getChildren()[0];
        // The panel's second child is its close link; selecting it hides the panel and stores
        // false under the key.
        Link close = (Link) panel.getChildren()[1];
        close.notifyListeners(SWT.Selection, new Event());
        assertFalse(panel.getVisible());
        assertFalse(properties.getBoolean("k", true));
    }

    @Test
    void iconsLoadOnceAndGray() {
        Image icon = Ui.getImageRegistry().getImage("/images/bravarix/icon-32", false);
        assertEquals(32, icon.getBounds().width);
        // The registry caches images per path, so a second lookup returns the same instance while
        // the gray variant is a separate image.
        assertSame(icon, Ui.getImageRegistry().getImage("/images/bravarix/icon-32", false));
        assertNotSame(icon, Ui.getImageRegistry().getImage("/images/bravarix/icon-32", true));
        // An image path that does not exist throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Ui.getImageRegistry().getImage("/images/none", false));
    }

    @Test
    void blendAndBrighter() {
        Color black = new Color(0, 0, 0);
        Color white = new Color(255, 255, 255);
        // The result matches 10% of the first color: 0.1 × 255 = 25.5, rounded to 26.
        assertEquals(new Color(26, 26, 26), Colors.blend(white, black, 0.1));
        assertEquals(new Color(128, 128, 128), Colors.brighter(black, 2));
        // Black brightened by 2 becomes middle gray (128, 128, 128), and white stays white.
        assertEquals(white, Colors.brighter(white, 2.2));
    }
}
