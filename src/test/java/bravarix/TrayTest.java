/*
 * Checks popup menus built through MenuBuilder: which items and separators appear, that showing a
 * menu refreshes enabled states, and that the exit item ends the UI event loop. A last test checks
 * that scheduled timers run their first time at once and then repeat.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class TrayTest {

    /**
     * Makes an action with the label as its text and the label plus a period as its description,
     * running the given code when chosen.
     */
    private static MenuItems.Action action(String label, Runnable run) {
        return new MenuItems.Action(label, label + ".") {
            @Override
            public void run() {
                run.run();
            }
        };
    }

    private static List<String> texts(Menu menu) {
        List<String> texts = new ArrayList<>();
        for (MenuItem item : menu.getItems()) {
            // Separator items are recorded as "-" so that item order and separators can be
            // compared in one list.
            texts.add((item.getStyle() & SWT.SEPARATOR) != 0 ? "-" : item.getText());
        }
        return texts;
    }

    @Test
    void contextMenuListsShowWindowThenExit() {
        // the same parts in the same order as BravaRixEnvironment.createContextMenu
        MenuBuilder builder = new MenuBuilder(false, new Shell(Display.getDefault()));
        builder.addSeparator();
        builder.add(ActionMenuItems.create(new ActionMenu(null), Thread.currentThread()));
        builder.add(ActionItems.create(new Actions(true, null, null, null, null), Thread.currentThread()));
        builder.addSeparator();
        builder.add(ExitItems.create(null, "Exit BravaRix", "Exit BravaRix."));
        Menu menu = builder.build();

        // The built menu carries the SWT pop-up style.
        assertEquals(SWT.POP_UP, menu.getStyle() & SWT.POP_UP);
        // Of the groups added, only the show-window item appears, and the leading separator is
        // dropped.
        assertEquals(List.of("Show Window", "-", "Exit BravaRix"), texts(menu));
    }

    @Test
    void separatorsOnlyBetweenNonEmptyGroups() {
        MenuBuilder builder = new MenuBuilder(false, new Shell(Display.getDefault()));
        builder.addSeparator();
        // The separators are leading, trailing and doubled around an empty group, and all but one
        // between the two non-empty groups collapse.
        builder.add(List.of(action("A", () -> {}), action("B", () -> {})));
        builder.addSeparator();
        builder.add(List.of());
        builder.addSeparator();
        builder.add(List.of(action("C", () -> {})));
        builder.addSeparator();

        assertEquals(List.of("A", "B", "-", "C"), texts(builder.build()));
    }

    @Test
    void showingMenuRefreshesEnabledState() {
        boolean[] enabled = {true};
        MenuItems.Action a = new MenuItems.Action("A", "A.") {
            @Override
            public void run() {
            }

            @Override
            public boolean isEnabled() {
                return enabled[0];
            }
        };
        MenuBuilder builder = new MenuBuilder(false, new Shell(Display.getDefault()));
        builder.add(List.of(a));
        Menu menu = builder.build();

        // The flag changes after the menu is built, so only the Show listener can bring it into
        // the item.
        enabled[0] = false;
        menu.notifyListeners(SWT.Show, new Event());
        // Sending the Show event re-reads isEnabled and disables the item.
        assertFalse(menu.getItem(0).getEnabled());
    }

    @Test
    @Timeout(20)
    void exitEndsEventLoop() {
        Display display = Display.getDefault();
        Ui.init(display);
        MenuBuilder builder = new MenuBuilder(false, new Shell(display));
        builder.add(ExitItems.create(null, "Exit BravaRix", "Exit BravaRix."));
        Menu menu = builder.build();

        boolean[] selected = {false};
        // The test's listener is added after the exit item's own, and it records that the
        // selection reached the item.
        menu.getItem(0).addListener(SWT.Selection, e -> selected[0] = true);

        // The selection is queued to run inside the loop; the exit item's handler must make
        // runEventLoop return, or the 20-second timeout fails the test.
        Ui.asyncExec(() -> menu.getItem(0).notifyListeners(SWT.Selection, new Event()));
        Ui.runEventLoop();
        assertTrue(selected[0]);
    }

    @Test
    void timerRunsAtOnceAndRepeats() throws InterruptedException {
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch three = new CountDownLatch(3);
        // A period of 60,000 ms still counts down within 5 seconds, so the first run happens at
        // once rather than after one period.
        ScheduledFuture<?> once = Timers.schedule(60_000, first::countDown);
        ScheduledFuture<?> often = Timers.schedule(20, three::countDown);

        assertTrue(first.await(5, TimeUnit.SECONDS));
        assertTrue(three.await(5, TimeUnit.SECONDS));
        // Cancelling both timers keeps them from running on into other tests.
        once.cancel(false);
        often.cancel(false);
    }
}
