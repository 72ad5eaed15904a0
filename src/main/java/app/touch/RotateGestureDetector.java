/*
 * Follows a two-finger twist through MotionEvents and reports, on each move, how far the line
 * between the two pointers turned since the previous move. Down and pointer-down events record a
 * pointer, zero the angle and arm a reset, so the first move that has both pointers reports 0.
 * Later moves compute the turn from the stored previous positions and put it in the angle field
 * that getAngle reads. Pointer-up clears the second slot, which halts tracking until another
 * pointer goes down.
 */
package app.touch;

import android.view.MotionEvent;

public class RotateGestureDetector 
{
    public static interface OnRotateListener 
    {
        /**
         * Responds to rotation event.
         * 
         * @param detector
         *            The detector reporting the event - use this to retrieve
         *            extended info about event state.
         * @return Whether the listener handled the event; the detector
         *         ignores the result.
         */
        public boolean onRotate(RotateGestureDetector detector);
    }

    /**
     * Provides no onRotate body, so any subclass must still supply one.
     */
    public static abstract class SimpleOnRotateListener implements OnRotateListener 
    {
    }
    
    private OnRotateListener listener;
    /**
     * These hold pointer ids, not indexes; -1 means the slot is empty.
     */
    private int primaryPointer;
    private int secondaryPointer;
    /**
     * Positions of both pointers at the last tracked move, used as the starting line for the next
     * one.
     */
    private float lastX0;
    private float lastY0;
    private float lastX1;
    private float lastY1;
    private float angle;
    /**
     * Armed by each down event so the next tracked move reports 0 instead of a turn measured
     * against positions from before the new pointer arrived.
     */
    private boolean pendingReset;

    public RotateGestureDetector(OnRotateListener listener)
    {
        this.listener = listener;
        primaryPointer = -1; 
        secondaryPointer = -1;
    }
    
    /** Stores and returns the difference b - a, wrapped into [-180, 180] degrees. */
    private float normalizeAngle(float a, float b)
    {
        // The difference is also stored in the angle field, which is how the result reaches
        // getAngle. For example, a = 170 and b = -170 gives -340, and adding 360 wraps it to 20.
        angle = (b % 360.0f) - (a % 360.0f);
        
        if (angle < -180.0f)
            angle += 360.0f;
        else if (angle > 180.0f)
            angle -= 360.0f;
        
        return angle;
    }
    
    private float angleBetween(float ax0, float ay0, float ax1, float ay1, float bx0, float by0, float bx1, float by1)
    {
        // Each line's direction is the atan2 of its y and x differences, in degrees, and the
        // result is the turn from line a to line b.
        return normalizeAngle(
            (float)Math.toDegrees((float)Math.atan2(ay0 - ay1, ax0 - ax1)), 
            (float)Math.toDegrees((float)Math.atan2(by0 - by1, bx0 - bx1)));
    }
    
    public float getAngle() { return angle; }
    
    public boolean onTouchEvent(MotionEvent e) { 

        // Every action ends by returning true, so the caller keeps receiving the rest of the
        // gesture.
        switch (e.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            
            lastX0 = e.getX();
            lastY0 = e.getY();
            // On ACTION_DOWN the only pointer is at index 0.
            primaryPointer = e.getPointerId(0);
            angle = 0.0f;
            pendingReset = true;
            
            break;
            
        case MotionEvent.ACTION_UP:
            
            primaryPointer = -1;
            break;
            
        case MotionEvent.ACTION_POINTER_UP:
            
            if (e.getPointerId(e.getActionIndex()) == primaryPointer)
                primaryPointer = e.getPointerId(e.getActionIndex() == 0 ? 1 : 0);
            // The secondary slot is cleared on every pointer-up, whichever pointer lifted.
            secondaryPointer = -1;
            break;
        
        case MotionEvent.ACTION_POINTER_DOWN:
            
            lastX1 = e.getX();
            lastY1 = e.getY();
            // A third pointer going down takes over the secondary slot.
            secondaryPointer = e.getPointerId(e.getActionIndex());
            angle = 0.0f;
            pendingReset = true;
            
            break;
            
        case MotionEvent.ACTION_MOVE:
            
            // Rotation is tracked only while both pointer slots are set and both pointers
            // exist in this event.
            if  (primaryPointer != -1 && secondaryPointer != -1 && 
                e.findPointerIndex(primaryPointer) != -1 && e.findPointerIndex(secondaryPointer) != -1)
            {
                final int primaryIndex = e.findPointerIndex(primaryPointer);
                final int secondaryIndex = e.findPointerIndex(secondaryPointer);
                final float x0 = e.getX(primaryIndex);
                final float y0 = e.getY(primaryIndex);
                final float x1 = e.getX(secondaryIndex);
                final float y1 = e.getY(secondaryIndex);
                
                // The reset move reports 0 and only records the current positions.
                if (pendingReset)
                {
                    angle = 0.0f;
                    pendingReset = false;
                }
                else
                {
                    // The return value is dropped because normalizeAngle has already written the
                    // turn into the angle field.
                    angleBetween(lastX1, lastY1, lastX0, lastY0, x1, y1, x0, y0);
                }
                
                if (listener != null)
                {
                    // The listener is called on every tracked move, including reset moves, and its
                    // return value is ignored.
                    listener.onRotate(this);
                }
                
                // Saving positions after each move makes every report a per-move change, so adding
                // up the reported values gives the total rotation.
                lastX0 = x0;
                lastY0 = y0;
                lastX1 = x1;
                lastY1 = y1;
            }
            break;
        }

        return true; 
    }
}
