package bravarix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class LicenseRegistration {
    private final AppSettings.Registration info;
    private final UiContext context;

    public LicenseRegistration(AppSettings.Registration info, UiContext context) {
        this.info = info;
        this.context = context;
    }

    public AppSettings.Registration getInfo() {
        return info;
    }

    /**
     * Remembers the file and, when it validates, copies it to target. No licence file validates
     * here, so it is always refused with a message.
     */
    public boolean register(Path file, Path target) {
        // The file is remembered even when refused, so the next file dialog opens in its folder.
        info.setLicenseFile(file);
        try {
            if (License.read(file) != null) {
                // Replaces any licence already at target.
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                return true;
            }
        } catch (IOException e) {
            // A failed copy falls through to the invalid-licence message.
            AppLoggers.get("bravarix.license").error("Could not install " + file, e);
        }
        MessageBoxes.showError("dgLicenseInvalid", "License", "Invalid license",
                "The file " + file + " is not a valid license.", false, context);
        return false;
    }
}
