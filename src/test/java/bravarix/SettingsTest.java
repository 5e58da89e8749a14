/*
 * Tests the evaluation and licence state and the YAML settings store against a fresh app data
 * directory under version 1.0 for each test. The evaluation file holds a start date and a length
 * of 30 days, and its age decides whether the product counts as licensed. The settings tests save
 * and reload a settings file through a path mapper and check version-change detection.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    @TempDir
    Path appData;
    AppDirs dirs;

    @BeforeEach
    void setUp() throws Exception {
        dirs = AppDirs.create("1.0", appData);
        Files.createDirectories(dirs.getSettingsDir());
    }

    LicenseState load() {
        // Loads state from the files named license and evaluation, using the default evaluation
        // when a new one is needed.
        return LicenseState.load(dirs, "license", "evaluation", () -> EvaluationDefaults.DEFAULT);
    }

    /**
     * Writes an evaluation started the given number of days before today, as key=value lines with
     * a 30-day length.
     */
    void storeEvaluation(int daysAgo) throws Exception {
        Files.writeString(dirs.getSettingsDir().resolve("evaluation"),
                "start=" + LocalDate.now().minusDays(daysAgo) + "\ndays=30\n");
    }

    @Nested
    class Licence {
        @Test
        void newEvaluationStartsTodayAndIsStored() {
            // With no evaluation file, an evaluation starts today with 30 days left and is written
            // to disk. A second load keeps that same start date.
            Evaluation evaluation = load().getEvaluation();
            assertEquals(LocalDate.now(), evaluation.getStart());
            assertEquals(30, evaluation.getDaysLeft(LocalDate.now()));
            assertEquals(LocalDate.now(), load().getEvaluation().getStart());
            assertTrue(Files.exists(dirs.getSettingsDir().resolve("evaluation")));
        }

        @Test
        void runningEvaluationLicenses() throws Exception {
            storeEvaluation(10);
            LicenseState state = load();
            // Started 10 days ago with 30 days, so 30 − 10 = 20 days remain.
            assertEquals(20, state.getEvaluation().getDaysLeft(LocalDate.now()));
            // Making this state current is what the product's licensed check reads.
            Licenses.setCurrent(state);
            assertTrue(Product.get().isLicensed());
        }

        @Test
        void expiredEvaluationCountsAsNone() throws Exception {
            storeEvaluation(30);
            // Started 30 days ago, so no days are left and the evaluation is dropped as null.
            LicenseState state = load();
            assertNull(state.getEvaluation());
            Licenses.setCurrent(state);
            assertFalse(Product.get().isLicensed());
        }

        @Test
        void unreadableEvaluationDoesNotRestart() throws Exception {
            Files.writeString(dirs.getSettingsDir().resolve("evaluation"), "start=yesterday");
            // A start value that cannot be parsed gives no evaluation, rather than a new one
            // starting today.
            assertNull(load().getEvaluation());
        }

        @Test
        void licenceFileIsRefused() throws Exception {
            // An expired evaluation, so only the licence file could make the state licensed.
            storeEvaluation(40);
            Path file = dirs.getSettingsDir().resolve("license");
            Files.writeString(file, "Licensee: someone\nKey: 1234-5678\n");
            // This content yields no licence, so the state loads without one and is not licensed.
            assertNull(License.read(file));
            LicenseState state = load();
            assertNull(state.getLicense());
            assertFalse(state.isLicensed());
        }
    }

    @Nested
    class SettingsYml {
        TildePathMapper mapper() {
            TildePathMapper mapper = new TildePathMapper();
            // Paths under the settings directory are written with this placeholder prefix and
            // mapped back on load.
            mapper.mapPrefix("${bravarix.settings}", dirs.getSettingsDir());
            return mapper;
        }

        @Test
        void roundTripWithMappedPath() throws Exception {
            Path licenseFile = dirs.getSettingsDir().resolve("keys").resolve("my.license");
            SettingsLoader first = new SettingsLoader(new HashSet<>(), dirs, mapper());
            assertFalse(first.getSettings().isSetupCompleted());
            first.getSettings().setSetupCompleted(true);
            first.getSettings().getUpdateCheck().set(UpdateCheckMode.DISABLED);
            first.getSettings().getRegistrationInfo().setLicenseFile(licenseFile);
            first.save();

            String yaml = Files.readString(dirs.getSettingsDir().resolve("settings.yml"));
            // The saved licence path uses the placeholder instead of the absolute settings
            // directory.
            assertTrue(yaml.contains("${bravarix.settings}/keys/my.license"), yaml);

            AppSettings loaded = new SettingsLoader(new HashSet<>(), dirs, mapper()).getSettings();
            assertTrue(loaded.isSetupCompleted());
            // A file saved by the same version does not count as an upgrade.
            assertFalse(loaded.isUpgraded());
            assertEquals(UpdateCheckMode.DISABLED, loaded.getUpdateCheck().get());
            assertEquals(licenseFile, loaded.getRegistrationInfo().getLicenseFile());
        }

        @Test
        void otherVersionMeansUpgradedAndKeepsUnknownKeys() throws Exception {
            Path file = dirs.getSettingsDir().resolve("settings.yml");
            // The stored version differs from 1.0, and the window key is not a known setting.
            Files.writeString(file, "version: '0.0.1'\nsetupCompleted: true\nwindow: {width: 800}\n");
            SettingsLoader loader = new SettingsLoader(new HashSet<>(), dirs, mapper());
            assertTrue(loader.getSettings().isUpgraded());
            loader.save();
            // Saving keeps the unknown key and rewrites the version, so the next load no longer
            // reports an upgrade.
            assertTrue(Files.readString(file).contains("width: 800"));
            assertFalse(new SettingsLoader(new HashSet<>(), dirs, mapper()).getSettings().isUpgraded());
        }
    }
}
