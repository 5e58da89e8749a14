/*
 * Holds the licence state read from the settings dir: the licence file's path, the parsed licence
 * if there is one, and a running evaluation if there is one. load builds the state, and isLicensed
 * is true when either the licence or an unexpired evaluation is present.
 */
package bravarix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.function.Supplier;

public final class LicenseState implements Options {
    private static final AppLogger LOG = AppLoggers.get("bravarix.license");

    private final Path licenseFile;
    private final License license;
    private final Evaluation evaluation;

    private LicenseState(Path licenseFile, License license, Evaluation evaluation) {
        this.licenseFile = licenseFile;
        this.license = license;
        this.evaluation = evaluation;
    }

    /**
     * Reads the licence and evaluation files of the settings dir. Without an evaluation file an
     * evaluation starts today and is stored; an unreadable or expired one counts as none.
     */
    public static LicenseState load(Context dirs, String licenseName, String evaluationName,
                                    Supplier<EvaluationDefaults> defaults) {
        Path licenseFile = dirs.getSettingsDir().resolve(licenseName);
        // A missing file skips License.read, and a file that does not validate also leaves license
        // null.
        License license = Files.isRegularFile(licenseFile) ? License.read(licenseFile) : null;
        Path evaluationFile = dirs.getSettingsDir().resolve(evaluationName);
        LocalDate today = LocalDate.now();
        Evaluation evaluation = null;
        if (Files.exists(evaluationFile)) {
            try (var in = Files.newInputStream(evaluationFile)) {
                java.util.Properties stored = new java.util.Properties();
                stored.load(in);
                // A missing "start" or "days" makes the parse throw, and the RuntimeException
                // catch turns that into a warning with no evaluation.
                evaluation = new Evaluation(LocalDate.parse(stored.getProperty("start")),
                        Integer.parseInt(stored.getProperty("days")));
            } catch (IOException | RuntimeException e) {
                LOG.warn("Invalid evaluation file " + evaluationFile + ": " + e);
            }
        } else {
            // On first run the evaluation starts today with the default length; with 30 days, for
            // example, the file holds the ISO date as start and days=30.
            evaluation = new Evaluation(today, defaults.get().getDays());
            try {
                Files.writeString(evaluationFile, "start=" + today + "\ndays=" + evaluation.getDays() + "\n");
            } catch (IOException e) {
                // A failed write is only logged: the evaluation still runs this session, and the
                // next load finds no file and starts a new one.
                LOG.error("Could not store the evaluation in " + evaluationFile, e);
            }
        }
        // An expired evaluation is dropped here, so getEvaluation returns null and isLicensed
        // depends on the licence alone.
        if (evaluation != null && evaluation.isExpired(today)) {
            evaluation = null;
        }
        return new LicenseState(licenseFile, license, evaluation);
    }

    public License getLicense() {
        return license;
    }

    /** The running evaluation, null when none is running. */
    public Evaluation getEvaluation() {
        return evaluation;
    }

    public Path getLicenseFile() {
        return licenseFile;
    }

    public boolean isLicensed() {
        return license != null || evaluation != null;
    }
}
