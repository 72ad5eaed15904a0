package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of the desk lyric window. While its controls are shown the window is focusable and touch
 * modal, so it also gets the back key and the touches outside it: both ask the ActionListener to
 * dismiss the controls.
 */
public class RennoVioRootLayout extends FrameLayout {

    private ActionListener actionListener;

    public RennoVioRootLayout(Context context) {
        super(context);
    }

    public RennoVioRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RennoVioRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (actionListener != null) {
            if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
                actionListener.onDismissRequest(this);
                return true;
            }
            // A touch modal window is handed touches that start outside it, with coordinates off
            // its bounds.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && (ev.getX() < 0 || ev.getY() < 0
                    || ev.getX() > getWidth() || ev.getY() > getHeight())) {
                actionListener.onDismissRequest(this);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (actionListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                actionListener.onDismissRequest(this);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface ActionListener {
        void onDismissRequest(View v);
    }
}
