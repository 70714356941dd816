/*
 * Runs on the UI thread and shows the task's dialog in the activity's fragment manager, tagged
 * with the action's name.
 */
package app.permission;

class ShowDialogRunnable implements Runnable {
    final ShowDialogTask task;

    ShowDialogRunnable(ShowDialogTask showDialogTask) {
        this.task = showDialogTask;
    }

    @Override
    public void run() {
        this.task.dialog.show(task.activity.getSupportFragmentManager(),
                task.action.name());
    }
}
