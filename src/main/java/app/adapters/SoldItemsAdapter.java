/*
 * Shows sold items, one row per SaleItemResponseBeanNew, and decides field by field which
 * containers appear from the item's numeric view type and three flags. detailedLayout picks the
 * row layout and enables the picture. paid switches to a grey, inset card with a paid tag.
 * hideVoidedSecrets masks the serials and secrets of voided items through maskString.
 * getItemViewType returns the position and holders are marked non-recyclable, so each row keeps
 * its own holder. Links and the menu button pass control to ClickableLinkSpan and
 * VoucherMenuClickListener, and both are given this adapter and the holder.
 */
package app.adapters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.response.SaleItemResponseBeanNew;

public class SoldItemsAdapter extends RecyclerView.Adapter {

    /**
     * The backing list, used as given; every step of the bind reads it by position.
     */
    public List<SaleItemResponseBeanNew> items;
    public SaleItemListener listener;
    /**
     * When true, voided items show masked serials and secrets, and the last row also shows the
     * full-width divider.
     */
    public boolean hideVoidedSecrets;
    /**
     * Selects view_sold_items over view_sold_items_new in onCreateViewHolder and, for unpaid
     * lists, turns on the item picture.
     */
    public boolean detailedLayout;
    /**
     * Marks the whole list as paid: every row gets the grey background and margins, the paid tag
     * and no picture.
     */
    public boolean paid = false;

    public SoldItemsAdapter(List<SaleItemResponseBeanNew> menuItemCats, boolean hideVoidedSecrets, boolean detailedLayout , boolean paid, SaleItemListener itemListener) {
        // Stable ids come from getItemId, which returns the position, so an id stays tied to a
        // slot rather than to a sale.
        setHasStableIds(true);
        items = menuItemCats;
        this.hideVoidedSecrets = hideVoidedSecrets;
        this.paid = paid;
        listener = itemListener;
        this.detailedLayout = detailedLayout;
    }

    public SaleItemResponseBeanNew getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // replaces every non-space character with '*'
    public final String maskString(String value) {
        // Null gives a single space; otherwise the length is kept, so "AB 12" becomes "** **".
        if (value == null)
            return " ";

        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {

            if(value.charAt(i) == ' ') {
                sb.append(" ");
            }
            else {
                sb.append('*');
            }


        }
        return sb.toString();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int pos = position;

        final SoldItemViewHolder myViewHolder = (SoldItemViewHolder) holder;


        new StringBuilder("mList.get(position) = ").append(items.get(position)).toString();

        // The picture shows only in the detailed, unpaid layout. A picture name that
        // App.getDrawableId resolves to a non-zero id wins; otherwise a non-empty picture URL is
        // loaded; with neither, nothing is loaded into the image.
        if(detailedLayout && !paid) {
            myViewHolder.image.setVisibility(View.VISIBLE);
            if (items.get(position).getPicture() != null && App.getDrawableId(items.get(position).getPicture(), myViewHolder.image.getContext()) != 0) {
                Glide.with(myViewHolder.itemView.getContext()).load(App.getDrawableId(items.get(position).getPicture(), myViewHolder.image.getContext())).apply(new RequestOptions().centerCrop()).into(myViewHolder.image);
            } else if (items.get(position).getPictureUrl() != null && !items.get(position).getPictureUrl().isEmpty()) {
                Glide.with(myViewHolder.itemView.getContext()).load(items.get(position).getPictureUrl()).apply(new RequestOptions().centerCrop()).into(myViewHolder.image);
            }
        } else {
            myViewHolder.image.setVisibility(View.GONE);
        }

        if(paid) {
            // Paid rows get the light grey background, plus horizontal margins from paddin_15dp
            // and vertical ones from padding_medium, set on new RelativeLayout params of full
            // width and wrapped height.
            myViewHolder.mainLayout.setBackgroundDrawable(myViewHolder.mainLayout.getContext().getResources().getDrawable(R.drawable.lightgrey_bg));

            RelativeLayout.LayoutParams pp12 = new RelativeLayout.LayoutParams((int)(ViewGroup.LayoutParams.MATCH_PARENT), (int)(ViewGroup.LayoutParams.WRAP_CONTENT));
            pp12.setMargins((int)myViewHolder.mainLayout.getContext().getResources().getDimension(R.dimen.paddin_15dp), (int)myViewHolder.mainLayout.getContext().getResources().getDimension(R.dimen.padding_medium),
                    (int)myViewHolder.mainLayout.getContext().getResources().getDimension(R.dimen.paddin_15dp), (int)myViewHolder.mainLayout.getContext().getResources().getDimension(R.dimen.padding_medium));
            myViewHolder.mainLayout.setLayoutParams(pp12);
        }

        // Type 19 is the only type that hides the amount.
        if(items.get(position).getViewType() != 19) {
            myViewHolder.amountContainer.setVisibility(View.VISIBLE);
            myViewHolder.amountText.setText(String.valueOf(items.get(position).getAmount()));
        } else {
            myViewHolder.amountContainer.setVisibility(View.GONE);
        }

        myViewHolder.timeText.setText(items.get(position).getTime());

        // A null or empty balance hides the balance container.
        if (items.get(position).getBalance() != null && !items.get(position).getBalance().isEmpty()) {
            myViewHolder.balanceContainer.setVisibility(View.VISIBLE);
            myViewHolder.balanceView.setText(items.get(position).getBalance());

        } else {
            myViewHolder.balanceContainer.setVisibility(View.GONE);
        }
        // Tag precedence is paid, then void_sale when the item came from a void, then voided; an
        // unpaid item that is both fromVoid and voided reads void_sale.
        if (items.get(position).isFromVoid() || items.get(position).isVoided() || paid) {
            myViewHolder.accountTypeText.setVisibility(View.VISIBLE);

            if (paid)
                myViewHolder.accountTypeText.setText(R.string.paid);
            else if (items.get(position).isFromVoid())
                myViewHolder.accountTypeText.setText(R.string.void_sale);
            else
                myViewHolder.accountTypeText.setText(R.string.voided);

        } else {
            myViewHolder.accountTypeText.setVisibility(View.GONE);

        }

        myViewHolder.denominationText.setText(items.get(position).getDenomination());
        myViewHolder.transactionText.setText(String.valueOf(items.get(position).getTransactionId()));

        // The secret label keeps the layout's text unless the type overrides it: 2 and 3 read
        // password and 20 reads promo_code, and later steps set vin for 15, account_name for 18
        // and at for 11.
        if (items.get(position).getViewType() == 2 || items.get(position).getViewType() == 3)
            myViewHolder.label.setText(R.string.password);
        if (items.get(position).getViewType() == 20)
            myViewHolder.label.setText(R.string.promo_code);

        // Types 10, 11 and 15 can show a link: 15 reads view_report, while 10 and 11 read
        // view_receipt. The link is hidden when the secret, which is passed on as the link value,
        // is null or empty.
        if (items.get(position).getViewType() == 15 || items.get(position).getViewType() == 10 || items.get(position).getViewType() == 11) {

            if (items.get(position).getViewType() == 15) {
                myViewHolder.label.setText(R.string.vin);
                myViewHolder.urlText.setText(R.string.view_report);
            }else
                myViewHolder.urlText.setText(R.string.view_receipt);
            String url = items.get(position).getSecret();
            if (url == null || url.isEmpty()) {
                myViewHolder.urlText.setVisibility(View.GONE);
            } else {

                myViewHolder.urlText.setVisibility(View.VISIBLE);

                // make the whole label a clickable, underlined link to the secret
                int lenstr = myViewHolder.urlText.getText().toString().length();
                // The spans run from 0 to the length of the label text set just above, so they end
                // on its last character.
                SpannableString ss = new SpannableString(myViewHolder.urlText.getText().toString());

                ClickableLinkSpan clickableSpan = new ClickableLinkSpan(SoldItemsAdapter.this, url, myViewHolder);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted
                // at either end.
                ss.setSpan(clickableSpan, 0, lenstr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                UnderlineSpan underlineSpan = new UnderlineSpan();
                ss.setSpan(underlineSpan, 0, lenstr, 0);

                myViewHolder.urlText.setText(ss);
                // LinkMovementMethod is what dispatches taps to ClickableSpan objects; without it
                // the label would not react to taps.
                myViewHolder.urlText.setMovementMethod(LinkMovementMethod.getInstance());

            }
        } else {
            myViewHolder.urlText.setVisibility(View.GONE);
        }
        // The phone row shows for every type except 1, 2, 3, 7, 8, 9, 15, 17, 18 and 20. Its label
        // is plate_number for 11, id for 12, ltn for 16 and the layout default otherwise.
        if (items.get(position).getViewType() != 1 && items.get(position).getViewType() != 2 &&
                items.get(position).getViewType() != 20 && items.get(position).getViewType() != 3
                && items.get(position).getViewType() != 7 && items.get(position).getViewType() != 8 && items.get(position).getViewType() != 17
                && items.get(position).getViewType() != 18 && items.get(position).getViewType() != 9 && items.get(position).getViewType() != 15) {
            myViewHolder.phoneContainer.setVisibility(View.VISIBLE);
            if(items.get(position).getViewType() == 11)
                myViewHolder.phoneLabel.setText(R.string.plate_number);
            else if(items.get(position).getViewType() == 12)
                myViewHolder.phoneLabel.setText(R.string.id);
            else if(items.get(position).getViewType() == 16)
                myViewHolder.phoneLabel.setText(R.string.ltn);
            myViewHolder.phoneText.setText(items.get(position).getPhone());

        } else {
            myViewHolder.phoneContainer.setVisibility(View.GONE);
        }

        // Only type 16 shows fees.
        if (items.get(position).getViewType() == 16) {
            myViewHolder.feesContainer.setVisibility(View.VISIBLE);

            myViewHolder.feesText.setText(items.get(position).getFees());
        } else {
            myViewHolder.feesContainer.setVisibility(View.GONE);
        }

        // these view types do not show the usual serial/secret pair
        if (items.get(position).getViewType() == 12 || items.get(position).getViewType() == 5 || items.get(position).getViewType() == 16 || items.get(position).getViewType() == 10 || items.get(position).getViewType() == 6
                || items.get(position).getViewType() == 19 || items.get(position).getViewType() == 7 || items.get(position).getViewType() == 21 || items.get(position).getViewType() == 8 || items.get(position).getViewType() == 15 || items.get(position).getViewType() == 17 || items.get(position).getViewType() == 18 || items.get(position).getViewType() == 11) {
            // Types 5, 6, 7, 8, 10, 11, 12, 15, 16, 17, 18, 19 and 21 start with both the serial
            // row and the secret row hidden, and the checks below reopen them for 11, 15, 17 and
            // 18.
            myViewHolder.serialContainer.setVisibility(View.GONE);
            myViewHolder.secretContainer.setVisibility(View.GONE);
            if (items.get(position).getViewType() == 17 || items.get(position).getViewType() == 18) {
                // For 17 and 18 the serial row is reused to show the serial value under the
                // description label.
                myViewHolder.serialContainer.setVisibility(View.VISIBLE);
                myViewHolder.serialLabel.setText(R.string.description);
                myViewHolder.serialText.setText(items.get(position).getSerial());
            }
            if (items.get(position).getViewType() == 18) {
                myViewHolder.secretContainer.setVisibility(View.VISIBLE);
                myViewHolder.label.setText(R.string.account_name);
                // A null formatted secret shows as empty text, not as the raw secret.
                myViewHolder.secretText.setText(items.get(position).getFormattedSecret() != null ? items.get(position).getFormattedSecret() : "");
            }

            if (items.get(position).getViewType() == 11) {
                myViewHolder.secretContainer.setVisibility(View.VISIBLE);
                myViewHolder.label.setText(R.string.at);
                // Type 11 puts the serial in the secret row under the at label, unmasked even when
                // the item is voided.
                myViewHolder.secretText.setText(String.valueOf(items.get(position).getSerial()));
            }

            if (items.get(position).getViewType() == 15) {
                myViewHolder.secretContainer.setVisibility(View.VISIBLE);
                // Type 15 shows the serial in the secret row, masked when the item is voided and
                // hideVoidedSecrets is set.
                myViewHolder.secretText.setText(items.get(position).isVoided() && hideVoidedSecrets ? maskString(String.valueOf(items.get(position).getSerial())) : String.valueOf(items.get(position).getSerial()));
            }
        } else {

            // The remaining types show both rows. Masking applies only to voided items when
            // hideVoidedSecrets is set, and it always starts from the raw secret, so a voided
            // "1234 5678" shows as "**** ****". Otherwise a non-empty formatted secret is
            // preferred over the raw one.
            myViewHolder.serialText.setText(items.get(position).isVoided() && hideVoidedSecrets ? maskString(String.valueOf(items.get(position).getSerial())) : String.valueOf(items.get(position).getSerial()));
            myViewHolder.secretText.setText(items.get(position).isVoided() && hideVoidedSecrets ? maskString(items.get(position).getSecret()) : items.get(position).getFormattedSecret() != null && !items.get(position).getFormattedSecret().isEmpty()? items.get(position).getFormattedSecret() : items.get(position).getSecret());
        }

        if (items.get(position).getViewType() == 1 || items.get(position).getViewType() == 3 || items.get(position).getViewType() == 17
                || items.get(position).getViewType() == 18 || items.get(position).getViewType() == 15 || items.get(position).getViewType() == 11){
            // Expiry appears for types 1, 3, 11, 15, 17 and 18, and type 11 relabels it
            // issue_date.
            myViewHolder.expiryContainer.setVisibility(View.VISIBLE);

            if(items.get(position).getViewType() == 11)
                myViewHolder.expiryLabel.setText(R.string.issue_date);

            myViewHolder.expiryText.setText(items.get(position).getExpiry());

            if (items.get(position).getViewType() == 17 || items.get(position).getViewType() == 18 ) {
                // For 17 and 18 this overrides the expiry just set: the row becomes a status row
                // that shows the secret.
                myViewHolder.expiryLabel.setText(R.string.status);
                myViewHolder.expiryText.setText(items.get(position).getSecret());
            }

        } else {
            myViewHolder.expiryContainer.setVisibility(View.GONE);
        }

        // Service text appears only for types 6, 19 and 21.
        if (items.get(position).getViewType() == 6 || items.get(position).getViewType() == 19 || items.get(position).getViewType() == 21) {
            myViewHolder.serviceContainer.setVisibility(View.VISIBLE);
            myViewHolder.serviceText.setText(items.get(position).getService());
        } else {
            myViewHolder.serviceContainer.setVisibility(View.GONE);
        }


        // The last row drops its inset divider and shows the full-width divider only when
        // hideVoidedSecrets is set; otherwise it leaves that divider as the layout has it. Every
        // other row shows the inset divider and hides the full one.
        if (pos == items.size() - 1) {
            myViewHolder.divider.setVisibility(View.GONE);
            if(hideVoidedSecrets)
                myViewHolder.fullDivider.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.divider.setVisibility(View.VISIBLE);
            myViewHolder.fullDivider.setVisibility(View.GONE);
        }

        // Voided items have no menu button.
        if(items.get(position).isVoided()) {
            myViewHolder.menuButton.setVisibility(View.GONE);
        } else {
            myViewHolder.menuButton.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind, replacing the one from any earlier bind of this
        // holder.
        myViewHolder.menuButton.setOnClickListener(new VoucherMenuClickListener(this, myViewHolder));
        // Holders are never recycled, and each position has its own view type, but a holder can
        // be rebound in place when the data changes, so the rows above are shown again as needed.
        myViewHolder.setIsRecyclable(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends only on detailedLayout. Passing parent with attachToRoot false builds
        // the root's layout params for the RecyclerView without adding the view, which
        // RecyclerView does itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(detailedLayout ? R.layout.view_sold_items : R.layout.view_sold_items_new, parent, false);
        return new SoldItemViewHolder(itemView);
    }


    @Override
    public long getItemId(int position) {
        // The id is simply the position, matching setHasStableIds in the constructor.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder does not read this value; the layout is chosen by detailedLayout
        // alone.
        return position;
    }


    /**
     * Looks up the row's views once by id, and the bind then works only through these fields.
     */
    public static class SoldItemViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup expiryContainer,mainLayout, serialContainer, serviceContainer, amountContainer, secretContainer, phoneContainer, balanceContainer, feesContainer;
        public TextView label, amountText, expiryText, expiryLabel, balanceView, timeText, accountTypeText, urlText, serialLabel, denominationText, phoneText, phoneLabel, transactionText, serialText, secretText, feesText, serviceText;
        public View divider, fullDivider;
        public ImageView menuButton, image;

        public SoldItemViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.textsc);
            balanceView = (TextView) itemView.findViewById(R.id.balance);
            balanceContainer = (ViewGroup) itemView.findViewById(R.id.balancell);
            mainLayout = (ViewGroup) itemView.findViewById(R.id.mainlayout);
            phoneLabel = (TextView) itemView.findViewById(R.id.phone_label);
            image = (ImageView) itemView.findViewById(R.id.imageitem);
            amountText = (TextView) itemView.findViewById(R.id.amount);
            feesContainer = (ViewGroup) itemView.findViewById(R.id.feesll);

            transactionText = (TextView) itemView.findViewById(R.id.transaction);
            feesText = (TextView) itemView.findViewById(R.id.fees);
            expiryLabel = (TextView) itemView.findViewById(R.id.expiry_label);
            serialLabel = (TextView) itemView.findViewById(R.id.sn_label);
            serialText = (TextView) itemView.findViewById(R.id.secretnum);
            denominationText = (TextView) itemView.findViewById(R.id.denomination);
            secretText = (TextView) itemView.findViewById(R.id.secretcode);
            phoneText = (TextView) itemView.findViewById(R.id.phone);
            menuButton = (ImageView) itemView.findViewById(R.id.menu);
            accountTypeText = (TextView) itemView.findViewById(R.id.accountType);
            timeText = (TextView) itemView.findViewById(R.id.time);
            expiryText = (TextView) itemView.findViewById(R.id.expiry);
            urlText = (TextView) itemView.findViewById(R.id.url);
            expiryContainer = (ViewGroup) itemView.findViewById(R.id.expiryll);
            amountContainer = (ViewGroup) itemView.findViewById(R.id.amountll);
            ViewGroup transactionContainer = (ViewGroup) itemView.findViewById(R.id.transactionll);
            serialContainer = (ViewGroup) itemView.findViewById(R.id.snll);
            secretContainer = (ViewGroup) itemView.findViewById(R.id.scll);
            phoneContainer = (ViewGroup) itemView.findViewById(R.id.phonell);

            serviceText = (TextView) itemView.findViewById(R.id.service);
            serviceContainer = (ViewGroup) itemView.findViewById(R.id.servicell);

            divider = (View) itemView.findViewById(R.id.line);
            fullDivider = (View) itemView.findViewById(R.id.linefull);
        }
    }

    /**
     * Callbacks for an item's tap and long press, for its menu button (the button view itself is
     * passed along) and for a secret value.
     */
    public interface SaleItemListener {

        void onItemClick(SaleItemResponseBeanNew item);

        void onItemLongClick(SaleItemResponseBeanNew item);

        void onMenuClick(SaleItemResponseBeanNew item, View menuButton);

        void onSecretClick(String value);
    }


}
