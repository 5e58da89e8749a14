/*
 * Performs an update outside the running viewer. It reads the paths from args, lets a subclass
 * resolve the home and prepare, initialises the UI, unpacks the zip package into the home and
 * deletes it. Any exception after the arguments are read is printed and counted as a failure. The
 * result is still written and the restart command still started.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.swt.widgets.Display;

/**
 * The updater program: args are install home, settings dir, package and restart script. Unzips the
 * package into the home, writes the result for the next start and starts the viewer again.
 */
public abstract class AbstractRunner {
    protected AbstractRunner(RunnerOptions options) {
    }

    protected abstract Path resolveHome(Context context);

    protected abstract void prepare(Context context);

    protected abstract void setup();

    public abstract Command getCommand();

    public void run(String[] args) throws IOException {
        // args[1] is the settings dir and args[0] the install dir. With fewer than four args this
        // throws before any result is written.
        Context context = new AppDirs(Path.of(args[1]), Path.of(args[0]), false);
        Path pkg = Path.of(args[2]);
        // The restart script is registered before the try, so it is in place whatever the install
        // does.
        Globals.setCommand(new Command(List.of(args[3])));
        boolean ok = false;
        try {
            Path home = resolveHome(context);
            prepare(context);
            Ui.init(Display.getDefault());
            setup();
            System.out.println("installing " + pkg + " into " + home);
            install(pkg, home);
            // The package is deleted only after a full unpack; a failed unpack leaves it in place.
            Files.delete(pkg);
            ok = true;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        System.out.println("update " + (ok ? "ok" : "failed"));
        UpdateSupport.writeResult(ok);
        getCommand().start();
    }

    private static void install(Path pkg, Path home) throws IOException {
        try (InputStream in = Files.newInputStream(pkg); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // normalize and startsWith stop an entry like ../x from landing outside home. One
                // such entry aborts the install, and entries unpacked before it stay written.
                Path target = home.resolve(entry.getName()).normalize();
                if (!target.startsWith(home)) {
                    throw new IOException("entry outside the install dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                // An archive may list a file without its directory entry, so parents are created
                // for each file.
                Files.createDirectories(target.getParent());
                // replaces (not overwrites) files, so jars this JVM has open stay intact
                Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                // ZipInputStream carries no Unix permissions, so scripts get the executable bit
                // here.
                if (target.toString().endsWith(".sh")) {
                    target.toFile().setExecutable(true);
                }
            }
        }
    }
}
