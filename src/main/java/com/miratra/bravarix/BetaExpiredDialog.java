/*
 * run shows one of two Dialogs.ask variants, depending on showNewBuildLinks, and reports whether
 * the user may go on. In the link variant the answer is both returned and stored in the shared
 * Flag.
 */
package com.miratra.bravarix;

import bravarix.Browser;
import bravarix.Dialogs;
import bravarix.Flag;
import bravarix.UiContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Link;

/**
 * Tells that the beta expired. Only with new-build links shown may the user continue; result is
 * set to true only then.
 */
public class BetaExpiredDialog implements Dialogs.Modal {

  private final String title;
  private final String label;
  private final String url;
  private final boolean showNewBuildLinks;
  private final String message;
  private final UiContext context;
  /**
   * Shared with the caller; run writes it only in the link variant.
   */
  private final Flag result;

  public BetaExpiredDialog(String title, String label, String url, boolean showNewBuildLinks, String message,
                           UiContext context, Flag result) {
    this.title = title;
    this.label = label;
    this.url = url;
    this.showNewBuildLinks = showNewBuildLinks;
    this.message = message;
    this.context = context;
    this.result = result;
  }

  @Override
  public boolean run() {
    // Only Quit is offered here; result keeps whatever it held and false is returned.
    if (!showNewBuildLinks) {
      Dialogs.ask(context, title, label + "\n\n" + message, null, "Quit");
      return false;
    }
    // The callback adds a link below the text; clicking it opens url in the browser.
    int choice = Dialogs.ask(context, title, label + "\n\n" + message, parent -> {
      Link link = new Link(parent, SWT.NONE);
      link.setText("<a>" + url + "</a>");
      link.addListener(SWT.Selection, e -> Browser.open(url));
    }, "Continue", "Quit");
    // Button index 0 is Continue; Quit or any other returned value gives false.
    result.set(choice == 0);
    return result.get();
  }

}
