package com.privivik.supercarcoloring.fragment;

public class TaskFragment extends BaseFragment {

    /**
     * Runs the task at once while the fragment is attached to its activity; otherwise drops it.
     */
    protected void runTaskCallback(Runnable task) {
        if (isAdded()) {
            task.run();
        }
    }
}
