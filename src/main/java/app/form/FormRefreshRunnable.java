/*
 * Wraps the form fragment's buildFields call in a Runnable, so rebuilding the fields can be posted
 * or scheduled.
 */
package app.form;

public class FormRefreshRunnable implements Runnable {
    public final ApplicationFormFragment target;

    public FormRefreshRunnable(ApplicationFormFragment target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.buildFields();
    }
}
