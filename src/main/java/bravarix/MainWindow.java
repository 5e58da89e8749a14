/*
 * Runs the blame window: a table giving each line of a file with the commit, author and date that
 * last changed it, above a LogCanvas with the file's log. The display constructor creates the
 * shell and widgets in a View. The environment constructor builds a handle that reuses the
 * environment's window View but carries its own anchor commit. openFile finds the repository
 * holding the file, runs blame at the anchor commit or against the working file, swaps the held
 * repository, fills the table and points the log at the file. Failures are reported through
 * ExceptionDialogs instead of being thrown.
 */
package bravarix;

import com.miratra.bravarix.BravaRixEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.BlameCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The blame window: the file's lines with their last commits, the file's log below. The
 * environment owns the one window; MainWindow(environment, anchor) is a handle onto it.
 */
public class MainWindow {
    /**
     * commit and date are null for lines without a source commit or author; number is 1-based.
     */
    record Line(String commit, String author, Instant date, int number, String text) {
    }

    /**
     * Shared by every handle built on the environment, so opening a file through one handle
     * replaces what all of them show.
     */
    private static final class View {
        MenuHandler handler;
        Shell shell;
        Table table;
        LogCanvas log;
        Repository repo;
    }

    /**
     * The zone is required because an Instant carries none, and formatting it without one throws.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());
    private final View view;
    /**
     * Null means blame works on the working file.
     */
    private final String anchorCommit;

    public MainWindow(MenuHandler handler, ColorTheme theme, Display display) {
        view = new View();
        view.handler = handler;
        view.shell = new Shell(display);
        view.shell.setText("BravaRix");
        view.shell.setLayout(new GridLayout());
        HelpViewSetup.createHelpPanel(view.shell, "q.inlinehelp.blameView.visible",
                "Each line shows the commit that last changed it. The log below lists the file's commits.",
                PropertyStore.create(), new ChangeNotifier());
        SashForm sash = new SashForm(view.shell, SWT.VERTICAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        view.table = new Table(sash, SWT.FULL_SELECTION | SWT.BORDER);
        view.table.setHeaderVisible(true);
        view.table.setBackground(theme.getColor("background"));
        view.table.setForeground(theme.getColor("foreground"));
        for (String title : new String[]{"Commit", "Author", "Date", "Line", "Text"}) {
            // Only the line-number column is right-aligned.
            new TableColumn(view.table, title.equals("Line") ? SWT.RIGHT : SWT.LEFT).setText(title);
        }
        view.log = new LogCanvas(sash);
        // The table takes three quarters of the height and the log one quarter.
        sash.setWeights(3, 1);
        view.shell.setSize(1000, 700);
        // Notifies the handler first; the exit is queued through Ui.asyncExec rather than run
        // inside the close listener.
        view.shell.addListener(SWT.Close, e -> {
            handler.onClose(this);
            Ui.asyncExec(Ui::exit);
        });
        anchorCommit = null;
    }

    public MainWindow(BravaRixEnvironment environment, String anchorCommit) {
        // Requires the environment to already hold a window; this handle reuses its View and adds
        // only its own anchor.
        this.view = environment.getMainWindow().view;
        this.anchorCommit = anchorCommit;
    }

    public Shell getShell() {
        return view.shell;
    }

    public void setVisible(boolean visible) {
        // onOpen fires only when a hidden shell becomes visible, so repeated setVisible(true)
        // calls do not fire it again.
        if (visible && !view.shell.isVisible()) {
            view.handler.onOpen();
        }
        view.shell.setVisible(visible);
    }

    public void activate() {
        setVisible(true);
        view.shell.setMinimized(false);
        view.shell.forceActive();
    }

    public void openFile(Path file, String encoding, Integer lineNumber) {
        try {
            Repository repo = openRepository(file);
            List<Line> lines;
            // The new repository is not stored yet, so it is closed here when blame fails and the
            // exception is rethrown to the handlers below.
            try {
                lines = blame(repo, file, encoding, anchorCommit);
            } catch (IOException | GitAPIException e) {
                repo.close();
                throw e;
            }
            // The old repository is closed only after blame succeeds, so a failure leaves the
            // current view and repository as they were.
            if (view.repo != null) {
                view.repo.close();
            }
            view.repo = repo;
            show(file, lines, lineNumber);
            view.log.setLog(repo, repoPath(repo, file), anchorCommit);
        } catch (IOException e) {
            ExceptionDialogs.showIoFailure(e, false, null);
        } catch (GitAPIException e) {
            // Wrapped in an IOException so both failure kinds reach the same dialog.
            ExceptionDialogs.showIoFailure(new IOException(e.getMessage(), e), false, null);
        }
    }

    private void show(Path file, List<Line> lines, Integer lineNumber) {
        view.shell.setText(file + " - BravaRix");
        Table table = view.table;
        table.removeAll();
        for (Line line : lines) {
            // Commit ids are cut to eight characters; uncommitted lines get empty commit and date
            // cells.
            new TableItem(table, SWT.NONE).setText(new String[]{
                    line.commit() == null ? "" : line.commit().substring(0, 8), line.author(),
                    line.date() == null ? "" : DATE.format(line.date()), Integer.toString(line.number()), line.text()});
        }
        // Packing after filling sizes each column to its contents.
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
        // lineNumber is 1-based. For example, 10 selects row index 9; null or out-of-range values
        // leave no selection.
        if (lineNumber != null && lineNumber >= 1 && lineNumber <= lines.size()) {
            table.setSelection(lineNumber - 1);
            table.showSelection();
        }
    }

    static Repository openRepository(Path file) throws IOException {
        // findGitDir searches upward from the file's absolute path and leaves the git dir null if
        // it finds no repository.
        FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(file.toAbsolutePath().toFile());
        if (builder.getGitDir() == null) {
            throw new IOException("'" + file + "' is not inside a Git repository.");
        }
        return builder.setMustExist(true).build();
    }

    static String repoPath(Repository repo, Path file) throws IOException {
        // Both paths are normalized and slash-separated before comparison; a null or root result
        // is rejected.
        RepoPath path = RepoPath.parse(slashed(file)).relativeTo(RepoPath.parse(slashed(repo.getWorkTree().toPath())));
        if (path == null || path.isRoot()) {
            throw new IOException("'" + file + "' is not inside the work tree " + repo.getWorkTree() + ".");
        }
        return path.getRelativePath();
    }

    private static String slashed(Path path) {
        // Backslashes become slashes so Windows paths compare in the same form as repository
        // paths.
        return path.toAbsolutePath().normalize().toString().replace('\\', '/');
    }

    /** The file's lines as of the anchor commit (the working file without one) with their last commits. */
    static List<Line> blame(Repository repo, Path file, String encoding, String anchorCommit) throws IOException, GitAPIException {
        // Fails early through repoPath when the file is outside the work tree.
        String path = repoPath(repo, file);
        BlameCommand command = new BlameCommand(repo).setFilePath(path);
        byte[] bytes;
        if (anchorCommit != null) {
            // resolve takes any revision string and returns null when it names nothing.
            ObjectId id = repo.resolve(anchorCommit);
            if (id == null) {
                throw new IOException("Unknown commit '" + anchorCommit + "'.");
            }
            try (RevWalk walk = new RevWalk(repo)) {
                RevCommit commit = walk.parseCommit(id);
                // forPath returns null when the path is absent from that commit's tree.
                TreeWalk tree = TreeWalk.forPath(repo, path, commit.getTree());
                if (tree == null) {
                    throw new IOException("'" + path + "' does not exist in commit " + commit.abbreviate(8).name() + ".");
                }
                // The text column is taken from the blob at the anchor commit, so it matches the
                // revision being blamed.
                bytes = repo.open(tree.getObjectId(0)).getBytes();
                command.setStartCommit(commit);
            }
        } else {
            // Without an anchor, the text column comes from the file on disk.
            try (InputStream in = new FileStreamSource(file).open()) {
                bytes = in.readAllBytes();
            }
        }
        BlameResult result = command.call();
        // A null blame result is reported as a file with no history.
        if (result == null) {
            throw new IOException("'" + path + "' has no history.");
        }
        // Decodes with the given encoding, or UTF-8 when none is given; lines() splits on \n, \r
        // and \r\n.
        List<String> text = new String(bytes, Charset.forName(encoding != null ? encoding : "UTF-8")).lines().toList();
        List<Line> lines = new ArrayList<>();
        for (int i = 0; i < result.getResultContents().size(); i++) {
            RevCommit commit = result.getSourceCommit(i);
            PersonIdent author = result.getSourceAuthor(i);
            lines.add(new Line(commit == null ? null : commit.name(), author == null ? "Not committed yet" : author.getName(),
                    author == null ? null : author.getWhenAsInstant(), i + 1, i < text.size() ? text.get(i) : ""));
        }
        return lines;
    }
}
