/*
 * Shows a popup menu for a tapped image in a field's list and hands the choice to
 * ImageMenuListener, together with the tapped document, the whole list and its position.
 */
package app.form;

import android.view.Menu;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.BaseDocument;

import app.adapters.DocumentAdapter;
import app.prefs.PrinterSettings;

public class ImageItemClickHandler implements DocumentAdapter.DocumentClickListener {
    public final ImageFieldBinder binder;
    public final RecyclerView recyclerView;

    public ImageItemClickHandler(ImageFieldBinder binder, RecyclerView recyclerView) {
        this.binder = binder;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(BaseDocument document, int position, List<BaseDocument> documents, boolean isDeleteVisible) {
        PopupMenu popup = new PopupMenu(recyclerView.getContext(), recyclerView);
        popup.getMenuInflater().inflate(R.menu.popup_image, popup.getMenu());
        Menu mm = popup.getMenu();
        // Print-all is offered only while the printer settings report a connection.
        if (!PrinterSettings.instance.isConnected()) {
            mm.removeItem(R.id.action_printall);
        }
        // Replace is always removed from this menu.
        mm.removeItem(R.id.action_replace);
        // A saved document keeps delete only when the adapter reports delete as visible; a local
        // one always keeps it.
        if (document.getId() != null && !isDeleteVisible)
            mm.removeItem(R.id.action_delete);
        popup.setOnMenuItemClickListener(new ImageMenuListener(this, document, documents, position));
        popup.show();
    }
}
