/*
 * A Paintable that draws on a Canvas with a Matrix and an alpha, and takes layout bounds.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface CanvasLayer extends Paintable {
    void draw(Canvas canvas, Matrix matrix, int alpha);

    void layout(RectF bounds, Matrix matrix, boolean flag);
}
