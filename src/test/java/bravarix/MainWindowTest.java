/*
 * Checks the static blame and repository lookup helpers against a temporary repository. Blame must
 * return one record per line carrying commit, author, text and line number, both at the head and
 * at an anchor commit. Looking up a file outside a repository, or blaming a missing file, must
 * raise an IOException.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowTest {
    @TempDir
    Path dir;

    private RevCommit commit(Git git, Path file, String text, String author) throws Exception {
        // Written as ISO-8859-1, so the accented character is a single byte that blame must decode
        // with the given charset.
        Files.write(file, text.getBytes(StandardCharsets.ISO_8859_1));
        git.add().addFilepattern(".").call();
        PersonIdent ident = new PersonIdent(author, author.toLowerCase() + "@example.com");
        return git.commit().setMessage("by " + author).setAuthor(ident).setCommitter(ident).call();
    }

    @Test
    void blameGivesCommitPerLineAndFollowsAnchor() throws Exception {
        try (Git git = Git.init().setDirectory(dir.toFile()).call()) {
            // The file sits in a subdirectory, so the path handed to blame is not at the
            // repository root.
            Path file = Files.createDirectories(dir.resolve("sub")).resolve("file.txt");
            RevCommit first = commit(git, file, "one\ntwo\n", "Ann");
            RevCommit second = commit(git, file, "one\nzwei\n", "Bob");
            RevCommit third = commit(git, file, "one\nzwei\ncaf\u00e9\n", "Ann");
            Repository repo = git.getRepository();

            // With no anchor, the current version is blamed, and each line names the last commit
            // that changed it. Line numbers start at 1, so the third line reports 3.
            List<MainWindow.Line> lines = MainWindow.blame(repo, file, "ISO-8859-1", null);
            assertEquals(List.of(first.name(), second.name(), third.name()), lines.stream().map(MainWindow.Line::commit).toList());
            assertEquals(List.of("Ann", "Bob", "Ann"), lines.stream().map(MainWindow.Line::author).toList());
            assertEquals(List.of("one", "zwei", "caf\u00e9"), lines.stream().map(MainWindow.Line::text).toList());
            assertEquals(3, lines.get(2).number());

            // Anchored at the first commit, blame returns that version's two lines, both
            // attributed to it, and the encoding may be null.
            List<MainWindow.Line> anchored = MainWindow.blame(repo, file, null, first.name());
            assertEquals(List.of("one", "two"), anchored.stream().map(MainWindow.Line::text).toList());
            assertTrue(anchored.stream().allMatch(line -> line.commit().equals(first.name())));
        }
    }

    @Test
    void fileOutsideRepositoryOrMissingFails() throws Exception {
        Path outside = Files.writeString(dir.resolve("loose.txt"), "x\n");
        Exception e = assertThrows(java.io.IOException.class, () -> MainWindow.openRepository(outside));
        // The exception message must say the file is not inside a Git repository.
        assertTrue(e.getMessage().contains("not inside a Git repository"));

        try (Git git = Git.init().setDirectory(dir.resolve("repo").toFile()).call()) {
            Path missing = dir.resolve("repo/missing.txt");
            // A path that does not exist inside a valid repository also fails with an IOException.
            assertThrows(java.io.IOException.class, () -> MainWindow.blame(git.getRepository(), missing, null, null));
        }
    }
}
