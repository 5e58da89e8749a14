package com.miratra.bravarix;

import java.nio.charset.Charset;

import org.jetbrains.annotations.Nullable;

/** What the command line asks to show: a file (or none), its encoding, anchor commit and line. */
public final class BlameRequest {

  private final String filePath;
  private final String encoding;
  private final String anchorCommit;
  /**
   * Integer so that a missing line can be null.
   */
  private final Integer lineNumber;

  private BlameRequest(String filePath, String encoding, String anchorCommit, Integer lineNumber) {
    this.filePath = filePath;
    this.encoding = encoding;
    this.anchorCommit = anchorCommit;
    this.lineNumber = lineNumber;
  }

  /** Throws IllegalArgumentException for an encoding this JVM does not support. */
  public static BlameRequest create(@Nullable String file, @Nullable String encoding, @Nullable String anchorCommit,
                                    @Nullable Integer lineNumber) {
    // A null encoding skips the check. Charset.isSupported itself throws
    // IllegalCharsetNameException, an IllegalArgumentException, for a malformed name.
    if (encoding != null && !Charset.isSupported(encoding)) {
      throw new IllegalArgumentException("Unsupported encoding '" + encoding + "'");
    }
    return new BlameRequest(file, encoding, anchorCommit, lineNumber);
  }

  @Nullable
  public String getFilePath() {
    return filePath;
  }

  @Nullable
  public String getEncoding() {
    return encoding;
  }

  @Nullable
  public String getAnchorCommit() {
    return anchorCommit;
  }

  @Nullable
  public Integer getLineNumber() {
    return lineNumber;
  }

}
