/*
 * Loads the application window icons at 16, 32, 64 and 128 pixels from the image registry after
 * initializing the image groups. It hands the ordered list to message boxes and keeps an
 * unmodifiable set of the same images for callers such as the tray icon.
 */
package com.miratra.bravarix;

import bravarix.AppImages;
import bravarix.CoreImages;
import bravarix.MessageBoxes;
import bravarix.RepositoryImages;
import bravarix.ToolImages;
import bravarix.Ui;
import bravarix.ViewImages;
import bravarix.WidgetImages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

public final class AppIcons {

  /**
   * Null until initIcons runs, and getIcons returns it as is.
   */
  private static Set icons;

  public static void initIcons() {
    CoreImages.init();
    WidgetImages.init();
    ToolImages.init();
    RepositoryImages.init();
    ViewImages.init();
    AppImages.init();

    // This local list shadows the static field and keeps the sizes in ascending order. Only the
    // list is passed to setWindowIcons; the stored set has no order.
    List icons = new ArrayList<>();
    icons.add(loadIcon(16));
    icons.add(loadIcon(32));
    icons.add(loadIcon(64));
    icons.add(loadIcon(128));
    AppIcons.icons = Collections.unmodifiableSet(new HashSet<>(icons));

    MessageBoxes.setWindowIcons(icons);
  }

  public static Set getIcons() {
    return icons;
  }

  /**
   * For a size of 32 this builds "icon-32", which loadImage resolves to "/images/bravarix/icon-32"
   * in color.
   */
  private static Image loadIcon(int size) {
    StringBuilder resource = new StringBuilder();
    resource.append("icon-")
        .append(size);
    return loadImage(resource.toString(), false);
  }

  private static Image loadImage(String name, boolean gray) {
    return Ui.getImageRegistry().getImage("/images/bravarix/" + name, gray);
  }

}
