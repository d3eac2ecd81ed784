/*
 * Lists the products of one international top-up category, filling each row from label templates
 * in the shared topup info. Each template marks its slot with "*", which is replaced by the
 * product's value. The selling, receivable and validity templates fall back to string resources
 * when the info leaves them empty, while an empty cost template hides its line instead. Rows with
 * no receivable amount or validity period hide those lines, and each row's tap goes to a
 * TopupProductClickListener built from this adapter and the product.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.InternationalTopupInfoResult;
import money.whish.android.response.InternationalTopupProduct;

public class InternationalTopupAdapter extends RecyclerView.Adapter {

    public List<InternationalTopupProduct> products;
    public ProductClickListener listener;

    /**
     * Supplies the row label templates; binding reads it for every row, so it must be set before
     * the list is shown.
     */
    public InternationalTopupInfoResult topupInfo;

    public InternationalTopupAdapter(List<InternationalTopupProduct> products,
                                     ProductClickListener listener,
                                     InternationalTopupInfoResult topupInfo
    ){

        this.products=products;
        this.listener=listener;
        this.topupInfo=topupInfo;
    }

    @Override
    public int getItemCount() {
        return products!=null ? products.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderBase, int position) {

        ProductViewHolder holder=(ProductViewHolder) holderBase;


        InternationalTopupProduct product=products.get(position);


        // The cost template has no resource fallback: an empty one hides the line, and a template
        // such as "Cost: *" with cost label "5 USD" shows "Cost: 5 USD".
        if (topupInfo.getLabelCost().isEmpty()) {
            holder.cost.setVisibility(View.GONE);
        }
        else{
            holder.cost.setVisibility(View.VISIBLE);
            holder.cost.setText(topupInfo.getLabelCost().replace("*", product.getCostLabel()));
        }

        String sellingTxt;
        // A null or empty selling template falls back to R.string.selling_intl_topup, and any "*"
        // in the chosen text becomes the price label.
        if(topupInfo.getLabelSelling()!=null && !topupInfo.getLabelSelling().isEmpty()){
            sellingTxt=topupInfo.getLabelSelling();
        }
        else {
            sellingTxt = holder.itemView.getContext().getString(R.string.selling_intl_topup);
        }


        holder.name.setText(product.getName());
        holder.selling.setText(sellingTxt.replace("*",product.getPriceLabel()));

        // The receivable line appears only for products with a non-empty amount; its template
        // follows the same info-then-resource fallback.
        if(product.getReceivableAmount()!=null && !product.getReceivableAmount().isEmpty()){

            holder.receivable.setVisibility(View.VISIBLE);
            String recvTxt =
                    (topupInfo.getLabelReceivableAmount() != null && !topupInfo.getLabelReceivableAmount().isEmpty())
                            ?
                            topupInfo.getLabelReceivableAmount()
                            :
                            holder.itemView.getContext().getString(R.string.receivable_amount_intl_topup);


            holder.receivable.setText(recvTxt.replace("*",product.getReceivableAmount()));

        }
        else{
            holder.receivable.setVisibility(View.GONE);
        }



        // Validity follows the same rule: hidden without a period, otherwise the info template or
        // R.string.validity_intl_topup with "*" replaced by the period.
        if(product.getValidityPeriod()!=null && !product.getValidityPeriod().isEmpty()) {

            holder.validity.setVisibility(View.VISIBLE);
            String valTxt = (topupInfo.getLabelValidity() != null && !topupInfo.getLabelValidity().isEmpty()) ? topupInfo.getLabelValidity() : holder.itemView.getContext().getString(R.string.validity_intl_topup);
            holder.validity.setText(valTxt.replace("*", product.getValidityPeriod()));

        }
        else{
            holder.validity.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new TopupProductClickListener(this,product));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with no parent, so the row root's layout_width and layout_height from XML are
        // not turned into layout params.
        View view = inflater.inflate(R.layout.view_expanded_internationaltopup, null);
        return new ProductViewHolder(view);
    }

    /**
     * Declares no methods; implementations such as the category adapter's handler are simply
     * handed on to each row's click listener.
     */
    public interface ProductClickListener{

    }

    /**
     * Binds the five text slots by position in the layout: text1 name, text2 cost, text3 selling,
     * text4 receivable, text5 validity.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {


        public TextView name;
        public TextView cost;
        public TextView selling;
        public TextView receivable;
        public TextView validity;


        public ProductViewHolder(View itemview) {

            super(itemview);

            name = (TextView) itemview.findViewById(R.id.text1);
            cost = (TextView) itemview.findViewById(R.id.text2);
            selling= (TextView) itemview.findViewById(R.id.text3);
            receivable= (TextView) itemview.findViewById(R.id.text4);
            validity = (TextView) itemview.findViewById(R.id.text5);

        }
    }

}
