package bravarix;

import java.util.Date;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;

/** A commit of the log: id, first message line, author and date. */
public class LogEntry {
    final ObjectId id;
    final String message;
    final String author;
    final Date date;

    LogEntry(RevCommit commit) {
        // Keeps a plain ObjectId copy rather than the RevWalk's RevCommit.
        id = commit.copy();
        message = commit.getShortMessage();
        PersonIdent who = commit.getAuthorIdent();
        author = who.getName();
        // The author's time is used, not the committer's.
        date = Date.from(who.getWhenAsInstant());
    }
}
