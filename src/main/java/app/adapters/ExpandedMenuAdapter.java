/*
 * Fills a settings-style menu list with one row per ItemResponse, using each item's type string to
 * decide what sits beside the row title: a value text, a switch bound to a stored setting, or a
 * server icon. The constructor first removes ResponseUnknownType entries from the given list in
 * place, so the caller's list shrinks too. Each bind clears what an earlier bind added, then sets
 * the title, the divider, the type-specific widget and the listeners, and the listener classes
 * receive this adapter and the item. Display choices read the shared Session, ServerConfig and
 * PrinterSettings singletons.
 */
package app.adapters;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.adapters.utils.MenuListenerNew;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseUnknownType;
import money.whish.android.response.ShareItemResponse;
import money.whish.android.response.ShareResponseData;
import app.prefs.PrinterSettings;
import app.prefs.ServerConfig;
import app.session.Session;

public class ExpandedMenuAdapter extends RecyclerView.Adapter {

    /**
     * The same list object the caller passed in, already filtered by the constructor; positions
     * index straight into it.
     */
    public List<ItemResponse> items;
    public FragmentActivity host;
    public MenuListenerNew listener;


    public ExpandedMenuAdapter(List<ItemResponse> menuItemCats, FragmentActivity activity, MenuListenerNew clickListener) {
        items = menuItemCats;

        // drop entries whose type this menu cannot show
        for(int i=0; i < items.size(); i++) {
            if(items.get(i) instanceof ResponseUnknownType) {
                items.remove(i);
                // Step back so the element that shifted into index i is tested too; for [A, U1,
                // U2, B], removing U1 at i=1 moves U2 to index 1, and i-- then i++ checks it,
                // leaving [A, B].
                i--;
            }
        }

        host = activity;
        listener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder always returns an ExpandedMenuViewHolder.
        final ExpandedMenuViewHolder myViewHolder = (ExpandedMenuViewHolder) holder;

        // A recycled holder may still carry the widget and listeners of the row it showed before.
        if (myViewHolder.addedView != null) {
            myViewHolder.container.removeView(myViewHolder.addedView);
            myViewHolder.addedView = null;
        }
        myViewHolder.itemView.setOnClickListener(null);
        myViewHolder.itemView.setOnLongClickListener(null);
        myViewHolder.container.setOnClickListener(null);
        // Android marks a view clickable whenever setOnClickListener is called, even with null, so
        // the container is reset here; only the language case gives it a listener again.
        myViewHolder.container.setClickable(false);

        ItemResponse mItem = items.get(position);
        boolean clickDisabled = false;
        mItem.getType();

        // Pin rows ignore the item's label: the title is change_pin when the session already has a
        // pin and pin_new when it does not.
        if(mItem.getType().equals("pincode")) {
            if (Session.instance.hasSetPincode) myViewHolder.title.setText(R.string.change_pin);
            else myViewHolder.title.setText(R.string.pin_new);
        } else {
            mItem.getLabel().trim();
            myViewHolder.title.setText(mItem.getLabel().trim());
        }

        // Only the last row shows the light divider and every other row shows the dark one; both
        // are set each time because the holder may have shown another position before.
        if(position == items.size() -1) {
            myViewHolder.dividerDark.setVisibility(View.GONE);
            myViewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.dividerDark.setVisibility(View.VISIBLE);
            myViewHolder.divider.setVisibility(View.GONE);
        }

        // Types with no case here, such as profile, get no extra widget and keep clickDisabled
        // false, so they receive the row click listener below.
        switch (mItem.getType()) {
            case "language":
                myViewHolder.value.setVisibility(View.VISIBLE);

                // shows the language the user can switch to
                if (mItem.getType().equals("language"))
                    myViewHolder.value.setText(myViewHolder.value.isInEditMode() ? R.string.language_english : ((Session.instance.language != null && Session.instance.language.equals("ar")) ? R.string.language_english : R.string.language_arabic));

                // Language rows react through the container rather than the whole row, and
                // clickDisabled then keeps the row-level listener from being set.
                myViewHolder.container.setOnClickListener(new RestartDialogClickListener(ExpandedMenuAdapter.this, myViewHolder));

                clickDisabled = true;

                break;
            case "printer":
            case "default_payment":

                // The switch is pinned to the right edge when Session reports English and to the
                // left otherwise, and it is centered vertically.
                RelativeLayout.LayoutParams pp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (Session.instance.isEnglish())
                    pp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                else
                    pp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                pp1.addRule(RelativeLayout.CENTER_VERTICAL);

                SwitchCompat toggle = new SwitchCompat(myViewHolder.container.getContext(), null);
                toggle.setShowText(false);
                // default_payment mirrors ServerConfig.userToggle and printer mirrors
                // PrinterSettings.isShowButtonPrint, so each switch starts from its stored
                // setting.
                toggle.setChecked(mItem.getType().equals("default_payment") ? ServerConfig.instance.userToggle.booleanValue() : PrinterSettings.instance.isShowButtonPrint());
                toggle.setTag(mItem);
                myViewHolder.container.addView(toggle, pp1);
                // Recorded so the next bind of this holder removes the switch from the container
                // before anything else.
                myViewHolder.addedView = toggle;
                toggle.setOnCheckedChangeListener(new PrinterToggleListener(ExpandedMenuAdapter.this, mItem));
                // Both switch rows leave the row without a click listener, so only the switch
                // reacts to touch.
                clickDisabled = true;

                break;
            case "pincode":

                // A switch appears only once a pin exists, and it then always starts checked;
                // without a pin the row shows just the pin_new title. clickDisabled stays false
                // here, so pin rows also get the row click listener.
                if (Session.instance.hasSetPincode) {
                    RelativeLayout.LayoutParams ppp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (Session.instance.isEnglish())
                        ppp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    else
                        ppp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ppp.addRule(RelativeLayout.CENTER_VERTICAL);
                    SwitchCompat pincodetoggle = new SwitchCompat(myViewHolder.container.getContext(), null);
                    pincodetoggle.setShowText(false);
                    pincodetoggle.setChecked(Session.instance.hasSetPincode);
                    myViewHolder.container.addView(pincodetoggle, ppp);
                    myViewHolder.addedView = pincodetoggle;
                    pincodetoggle.setOnCheckedChangeListener(new ItemCheckChangeListener(this, mItem));
                }
                break;
            case "call":
            case "link":
            case "email":
            case "whatsapp":
            case "web":
                myViewHolder.value.setVisibility(View.VISIBLE);
                // Items with these five types must be ShareItemResponse instances; any other class
                // carrying one of these types would make this cast throw ClassCastException.
                ShareItemResponse shareItem = (ShareItemResponse) mItem;
                ShareResponseData data = shareItem.getData();
                myViewHolder.value.setText(data.getLabel());
                break;
            case "servers":

                RelativeLayout.LayoutParams pp12 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (Session.instance.isEnglish())
                    pp12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                else
                    pp12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                pp12.addRule(RelativeLayout.CENTER_VERTICAL);

                // 12 dp converted to pixels with the screen density; for example, a density of 2.0
                // gives 24 px.
                int padding = (int) (12 * host.getResources().getDisplayMetrics().density);

                ImageView srvimage = new ImageView(myViewHolder.container.getContext());
                // The padding goes on the left side in non-English and on the right side in
                // English.
                srvimage.setPadding(Session.instance.isEnglish() ? 0 : padding, 0, !Session.instance.isEnglish() ? 0 : padding, 0);

                srvimage.setLayoutParams(new LinearLayout.LayoutParams((int) myViewHolder.container.getContext().getResources().getDimension(R.dimen.dp_50), (int) myViewHolder.container.getContext().getResources().getDimension(R.dimen.dp_30)));
                // Glide loads the server icon from ServerConfig into the image asynchronously.
                Glide.with(srvimage.getContext()).load(ServerConfig.instance.icon).into(srvimage);
                myViewHolder.container.addView(srvimage, pp12);
                myViewHolder.addedView = srvimage;
                break;
        }

        // Rows flagged in the switch (language, printer, default_payment) get no row click; every
        // other row opens through ItemClickListener4, and profile rows also take a long press.
        if (!clickDisabled) {
            myViewHolder.itemView.setOnClickListener(new ItemClickListener4(this, mItem));
            if(mItem.getType().equals("profile"))
                myViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, mItem));
        }

        // Only the first row queues AccessibilityFocusTask, and it is posted so it runs after this
        // bind returns rather than during it.
        if (position == 0)
            myViewHolder.itemView.post(new AccessibilityFocusTask(this, myViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expandedmenu, null);
        return new ExpandedMenuViewHolder(itemView);
    }


    /**
     * Holds the row's fixed views plus addedView, the single widget a bind may add to the
     * container, so a later bind can take it out again.
     */
    public class ExpandedMenuViewHolder extends RecyclerView.ViewHolder {

        public TextView title, value;
        public RelativeLayout container;
        public View dividerDark, divider;
        public View addedView;

        public ExpandedMenuViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.text_items);
            value = (TextView) itemView.findViewById(R.id.value);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            dividerDark = (View) itemView.findViewById(R.id.line_darkgrey);
            divider = (View) itemView.findViewById(R.id.line);
        }
    }

}
