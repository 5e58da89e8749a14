package bravarix;

/** What a caller asks of a path; no request carries anything yet. */
public interface Request {
}
