/*
 * A dialog fragment built entirely from its arguments: onCreateView reads the optional server
 * dialog and the action list, and hands each row a holder that ties it back to this fragment. The
 * listener, set by the caller before showing, is told once that the flow has ended. That happens
 * either through dismissAndNotify after an action's call succeeds or through onCancel when the
 * user backs out, and notified keeps a second report from going out.
 */
package app.ui.extras;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.Dialog;
import com.garsator.android.network.bean.ExtraAction;

import java.util.ArrayList;

import app.adapters.ExtraActionAdapter;
import app.http.ApiTask;
import money.whish.android.R;

/**
 * Shows the server's dialog (argument "dialog", optional) above the list of extra actions
 * (argument "actions"). Once an action has run, or the user backs out, the dialog closes and the
 * listener goes on with the reply it holds.
 */
public class ExtraActionsDialog extends DialogFragment {

    public interface Listener {
        void handleResponse(ApiTask task);
    }

    public Listener listener;
    public boolean notified;

    public static void dismissAndNotify(ExtraActionsDialog dialog) {
        // Dismissing with state loss allowed keeps this from throwing when the reply arrives after
        // the activity has saved its state; the listener is told only after the dialog is gone.
        dialog.dismissAllowingStateLoss();
        dialog.notifyListener();
    }

    public void notifyListener() {
        if (!notified && listener != null) {
            notified = true;
            // The listener always receives a null task from here.
            listener.handleResponse(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_extra_actions, container, false);
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        // The arguments must be set before the dialog is shown. Title and message are each hidden
        // when missing, so a dialog with only a message shows no empty title.
        Dialog dialog = (Dialog) getArguments().getSerializable("dialog");
        title.setVisibility(dialog != null && dialog.getTitle() != null ? View.VISIBLE : View.GONE);
        message.setVisibility(dialog != null && dialog.getMessage() != null ? View.VISIBLE : View.GONE);
        if (dialog != null) {
            title.setText(dialog.getTitle());
            message.setText(dialog.getMessage());
        }
        ArrayList<ExtraAction> actions = (ArrayList<ExtraAction>) getArguments().getSerializable("actions");
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // A missing action list becomes an empty one, which leaves only the header.
        recycler.setAdapter(new ExtraActionAdapter(actions != null ? actions : new ArrayList<ExtraAction>(), getActivity(), new ExtraActionsFragmentHolder(this, view)));
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only cancelling reaches here, not a plain dismiss, so backing out is reported through
        // this path.
        notifyListener();
    }

    /**
     * What an action row needs from its dialog: the dialog itself and a view for a context.
     */
    public static class ExtraActionsFragmentHolder implements ExtraActionAdapter.ExtraActionListener {
        public final ExtraActionsDialog dialog;
        public final View anchor;

        public ExtraActionsFragmentHolder(ExtraActionsDialog dialog, View anchor) {
            this.dialog = dialog;
            this.anchor = anchor;
        }
    }
}
