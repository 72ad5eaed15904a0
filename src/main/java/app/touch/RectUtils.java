package app.touch;

import android.graphics.RectF;

/**
 * Static helpers for rectangles held as RectF or as flat float arrays of x,y pairs.
 */
public abstract class RectUtils {
    
    
    /** Computes "rectangular" center of a 2D rectangle. */
    static public float[] center(RectF rect)
    {
        return new float[] {
            rect.centerX(),
            rect.centerY()
        };
    }
    
    /** Gets the corners of a 2D rectangle */
    static public float[] cornersOf(RectF rect)
    {
        // Four x,y pairs in the order top-left, top-right, bottom-right, bottom-left;
        // segmentLengths reads the first three of them.
        return new float[] {
            rect.left,      rect.top,
            rect.right,    rect.top,
            rect.right,    rect.bottom,
            rect.left,      rect.bottom};
    }
    
    /** Lengths of the first two sides described by a corner array. */
    static public float[] segmentLengths(float[] corners)
    {
        // Needs at least six entries. For cornersOf output this is {width, height}: a rect from
        // (0,0) to (4,3) gives {4, 3}.
        return new float[] {
            (float)Math.sqrt(
                Math.pow(corners[0]-corners[2], 2) + 
                Math.pow(corners[1]-corners[3], 2)),
            (float)Math.sqrt(
                Math.pow(corners[2]-corners[4], 2) + 
                Math.pow(corners[3]-corners[5], 2))
        };
    }
    
    /** 
     * Computes the smallest rectangle that completely contains the specified 
     * array of points (represented as {x0, y0, x1, y1, ... xn, yn}) and that 
     * is aligned with x-axis and y-axis. Coordinates are rounded to one
     * decimal place.
     */
    public static RectF boundingBox(float[] points)
    {
        // Starts inverted so that the first point sets every edge.
        final RectF rect = new RectF(
            Float.POSITIVE_INFINITY, 
            Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, 
            Float.NEGATIVE_INFINITY);
        
        for (int i = 1; i < points.length; i += 2)
        {
            // Example: 1.26 becomes round(12.6) / 10 = 1.3. A trailing odd value in points is
            // never read.
            float x = Math.round(points[i-1] * 10.0f) / 10.0f;
            float y = Math.round(points[i]   * 10.0f) / 10.0f;
            
            rect.left   = x < rect.left?    x : rect.left;
            rect.top    = y < rect.top?     y : rect.top;
            rect.right  = x > rect.right?   x : rect.right;
            rect.bottom = y > rect.bottom?  y : rect.bottom;
        }
        
        // This only has an effect when no pair was read; the infinite edges are then swapped into
        // an unbounded rectangle.
        rect.sort();
        
        return rect;
    }
}
