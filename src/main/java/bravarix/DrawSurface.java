/*
 * Pairs an SWT graphics context with the row height used to draw rows.
 */
package bravarix;

import org.eclipse.swt.graphics.GC;

public record DrawSurface(GC gc, int rowHeight) {
}
