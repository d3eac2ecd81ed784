/*
 * Notified when a capture-and-share pass starts and when it finishes.
 */
package app.ui.payment;

public interface ProgressCallback
{
    void onFinished();
    void onStart();
}
