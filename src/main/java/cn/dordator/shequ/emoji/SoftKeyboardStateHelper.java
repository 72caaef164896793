/*
 * Reports the soft keyboard opening and closing for a view's window. On each global layout pass it
 * compares the root view height with the visible window frame. A gap above 100 px counts as open
 * and a gap below 100 px as closed, and listeners hear only a change between the two. The
 * constructor registers the helper with the view tree, so tracking starts as soon as it is built.
 */
package cn.dordator.shequ.emoji;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    public final List<SoftKeyboardStateListener> keyboardListeners = new LinkedList<SoftKeyboardStateListener>();
    public final View                            view;

    public boolean                               keyboardShowing;

    public int                                   keyboardHeight;

    public SoftKeyboardStateHelper(View view) {
        this(view, false);
    }

    /**
     * Passing true assumes the keyboard is open, so the first layout with a gap under 100 px
     * reports a close.
     */
    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.view = activityRootView;
        this.keyboardShowing = isSoftKeyboardOpened;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * The same listener can be added more than once and is then called once per entry. A listener
     * must not add or remove listeners from inside a callback, because the for-each dispatch loops
     * would throw ConcurrentModificationException.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        this.keyboardListeners.add(listener);
    }

    public int getKeyboardHeight() {
        return this.keyboardHeight;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        this.keyboardListeners.remove(listener);
    }

    public void setKeyboardShowing(boolean keyboardShowing) {
        this.keyboardShowing = keyboardShowing;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still
        // visible.
        view.getWindowVisibleDisplayFrame(r);
        // For example, with a root 1920 px high and a visible frame from 0 to 1180, the gap is
        // 740. If the keyboard was marked closed, 740 is reported as the keyboard height.
        final int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);

        if (!keyboardShowing && heightDiff > 100) { // if more than 100 pixels,
                                                    // its probably a keyboard...
            keyboardShowing = true;
            dispatchKeyboardOpened(heightDiff);
        } else if (keyboardShowing && heightDiff < 100) {
            keyboardShowing = false;
            notifyKeyboardClosed();
        }
    }

    private void notifyKeyboardClosed() {
        for (SoftKeyboardStateListener listener : keyboardListeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private void dispatchKeyboardOpened(int keyboardHeightInPx) {
        // Only an open updates the height, so after a close getKeyboardHeight still returns the
        // height from the last open.
        this.keyboardHeight = keyboardHeightInPx;
        for (SoftKeyboardStateListener listener : keyboardListeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }
}
