/*
 * The owning fragment passes its lifecycle and setUserVisibleHint calls here and implements
 * UserVisibleCallback. When a true hint arrives while the parent is hidden, the controller records
 * it as waiting and stores false. When the parent becomes visible, it re-sends true to each
 * waiting child.
 */
package com.selvenor.manager;

import androidx.fragment.app.Fragment;

/**
 * Tells a fragment when it becomes visible or hidden to the user, from its user-visible hint and its
 * resume/pause. A fragment whose parent fragment is not visible waits until the parent becomes so.
 */
public class FragmentUserVisibleController {
    private final Fragment fragment;
    private final UserVisibleCallback callback;
    /**
     * True while a visible hint is held back because the parent fragment was hidden.
     */
    private boolean waitingShowToUser;

    public FragmentUserVisibleController(Fragment fragment, UserVisibleCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void activityCreated() {
        if (fragment.getUserVisibleHint() && !parentVisible()) {
            waitingShowToUser = true;
            // Stores false as the hint, so the fragment does not count as visible before its
            // parent does.
            callback.callSuperSetUserVisibleHint(false);
        }
    }

    public void resume() {
        if (fragment.getUserVisibleHint()) {
            // Passing true as the second argument tells the callback that the change comes from
            // the lifecycle, not from the hint.
            callback.onVisibleToUserChanged(true, true);
        }
    }

    public void pause() {
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !parentVisible()) {
            waitingShowToUser = true;
            callback.callSuperSetUserVisibleHint(false);
            return;
        }
        // Only a resumed fragment reports the change now; a hint set before resume is reported
        // later by resume.
        if (fragment.isResumed()) {
            callback.onVisibleToUserChanged(isVisibleToUser, false);
        }
        // getHost is null when the fragment is not attached, and getChildFragmentManager would
        // throw then.
        if (isVisibleToUser && fragment.getHost() != null) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                // Each waiting child has its flag cleared and is then sent true, so it runs this
                // method again with its parent now visible.
                if (child instanceof UserVisibleCallback && ((UserVisibleCallback) child).isWaitingShowToUser()) {
                    ((UserVisibleCallback) child).setWaitingShowToUser(false);
                    child.setUserVisibleHint(true);
                }
            }
        }
    }

    private boolean parentVisible() {
        Fragment parent = fragment.getParentFragment();
        return parent == null || parent.getUserVisibleHint();
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public boolean isVisibleToUser() {
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public interface UserVisibleCallback {
        void setWaitingShowToUser(boolean waitingShowToUser);

        boolean isWaitingShowToUser();

        boolean isVisibleToUser();

        void callSuperSetUserVisibleHint(boolean isVisibleToUser);

        void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause);
    }
}
