/*
 * Shows top-up categories as an accordion: tapping a category stores it as selectedIndex and
 * inserts one extra row right after it, which hosts a nested InternationalTopupAdapter with that
 * category's products. A category with a null name acts as the toggle row that shows or hides the
 * info's other categories, and reloadCategories rebuilds the list from info while keeping only one
 * such row. Row positions and list indices differ by one after the selected category, so
 * getItemCount, getItemViewType and onBindViewHolder each apply the same shift. Every state change
 * ends in notifyDataSetChanged, which rebinds all rows.
 */
package app.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;
import money.whish.android.response.InternationalTopupCategory;
import money.whish.android.response.InternationalTopupInfoResult;
import money.whish.android.response.InternationalTopupProduct;

public class InternationalTopupCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source for reloadCategories: its categories always come first, and its other entries are
     * appended when requested.
     */
    public InternationalTopupInfoResult info;
    public List<InternationalTopupCategory> categories;
    public TopupSelectionListener listener;

    /**
     * List index of the expanded category, or -1 when none is open; it is an index into
     * categories, not a row position.
     */
    public int selectedIndex=-1;
    /**
     * While true the toggle row uses view type 2 (show other), otherwise type 3 (other); after a
     * toggle the flag is false exactly when the other categories are listed.
     */
    public boolean showAll=true;

    public InternationalTopupCategoryAdapter(InternationalTopupInfoResult info,
                                 List<InternationalTopupCategory> categories,
                                 TopupSelectionListener listener){

        this.info=info;
        this.categories=categories;
        this.listener=listener;
    }

    /**
     * Builds the info categories, one blank entry and, when the showAll argument is true, the
     * info's other categories, then keeps only the first null-named entry so a single toggle row
     * remains. info.getOther() must be non-null even when showAll is false, since it is read
     * before the check. The list and the argument are used here, not the showAll field.
     */
    public static void reloadCategories(InternationalTopupCategoryAdapter adapter,boolean showAll){


        ArrayList<InternationalTopupCategory> categories=new ArrayList<>();
        categories.addAll(adapter.info.getCategories());
        // getItemViewType treats an entry with a null name as the toggle row, and the loop below
        // keeps only the first such entry.
        categories.add(new InternationalTopupCategory());


        adapter.info.getOther().size();
        if(showAll){
            categories.addAll(adapter.info.getOther());
        }




        adapter.categories=categories;

        // Starts at 1 so the first null-named entry only raises it to 2 and is kept; every later
        // one is removed, and i steps back because the next entry shifts into slot i: [A, null, B,
        // null, C] becomes [A, null, B, C].
        int countNull=1;

        for(int i=0; i<adapter.categories.size(); i++){

            if(adapter.categories.get(i).getName()==null){

                if(countNull>1){

                    adapter.categories.remove(i);
                    i--;

                }

                countNull++;
            }

        }


        adapter.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {

        if(categories==null){
            return 0;
        }

        // One extra row while a category is open: three categories with selectedIndex 1 give four
        // rows.
        return  categories.size() + (selectedIndex==-1 ? 0 : 1);

    }

    @Override
    public int getItemViewType(int position) {

        // rows after the selected category are shifted by the expanded products row
        int index=position;
        if(selectedIndex!=-1 && position>selectedIndex){
            index--;
        }

        // Only category rows can be selected and they have names, so the products row never maps
        // back to a null-named entry and this check cannot hide it.
        if(categories.get(index).getName()==null){

            if(showAll){
                return 2;
            }
            else{
                return 3;
            }
        }

        // The row right after the selected category maps back to the selected index and becomes
        // the products row. With [A, B, null, C] and selectedIndex 1, positions 0 and 1 are A and
        // B, position 2 is B's products, position 3 maps to the null entry and becomes the toggle
        // row, and position 4 is C.
        if(selectedIndex!=-1 && position>selectedIndex && position==selectedIndex+1){
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Same shift as in getItemViewType, so for the products row position becomes selectedIndex
        // and that category's products are shown.
        if(selectedIndex!=-1 && position>selectedIndex){
            position--;
        }

        if( holder instanceof  CategoryViewHolder){


            CategoryViewHolder categoryVH= (CategoryViewHolder) holder;


            categoryVH.name.setText(categories.get(position).getName());
            categoryVH.subName.setText(categories.get(position).getSubName());


            // Captures the list index, not the row position, because selectedIndex is compared
            // with indices.
            final int index=position;

            if(selectedIndex==position) {
                categoryVH.name.setTypeface(Typeface.DEFAULT_BOLD);
                categoryVH.subName.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else{
                categoryVH.subName.setTypeface(Typeface.DEFAULT);
                categoryVH.name.setTypeface(Typeface.DEFAULT);
            }


            categoryVH.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                // Tapping another category moves the expansion there; tapping the open one
                // collapses it.
                if(selectedIndex!=index){
                    selectedIndex=index;

                }
                else{
                    selectedIndex=-1;
                }

                // A full refresh is needed because inserting or removing the products row shifts
                // every later position.
                notifyDataSetChanged();
                }
            });

                return;
        }

        if(holder instanceof  ExpandedTopupViewHolder){

            ExpandedTopupViewHolder expandedVH= (ExpandedTopupViewHolder) holder;


            // position now equals selectedIndex, so these are the selected category's products; a
            // new nested adapter is built on each bind.
            List<InternationalTopupProduct> products=categories.get(position).getProducts();

            // Lets the product rows reach this adapter and, through its listener, the fragment.
            InternationalTopupAdapter.ProductClickListener pListener=new ProductClickHandler(this);

            InternationalTopupAdapter adapterProd=new InternationalTopupAdapter(products,pListener,info);

            // 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
            expandedVH.recyclerView.setLayoutManager(new LinearLayoutManager(expandedVH.recyclerView.getContext(),1,false));
            expandedVH.recyclerView.setAdapter(adapterProd);

            return;

        }

        if(holder instanceof ShowOtherViewHolder){
            ((ShowOtherViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Flipping the flag to false goes with a reload that includes the other
                    // categories, so the toggle row then binds as type 3; the open category is
                    // reset first because the indices change.
                    showAll=!showAll;
                    selectedIndex=-1;
                    reloadCategories(InternationalTopupCategoryAdapter.this,true);



                }
            });
            return;
        }

        if(holder instanceof OtherViewHolder){

            ((OtherViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reverse step: the flag returns to true and the list is rebuilt without
                    // the other categories, so the toggle row binds as type 2 again.
                    showAll=!showAll;
                    selectedIndex=-1;
                    reloadCategories(InternationalTopupCategoryAdapter.this,false);
                }
            });
            return;
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Types follow getItemViewType: 0 category, 1 products, 2 show-other toggle, 3 other
        // toggle; getItemViewType returns no other value, so the null default is not reached.
        switch (viewType){

            case 0:
                return new CategoryViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_maintopup, parent, false)
                );

            case 1:
                return new ExpandedTopupViewHolder(

                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expanded_topup_international, parent, false)

                );

            case 2:
            {

                return new ShowOtherViewHolder(

                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_showother, parent, false)

                );
            }

            case 3:
            {

                return new OtherViewHolder(

                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_other, parent, false)

                );
            }

            default: return null;

        }

    }

    public static class ExpandedTopupViewHolder extends RecyclerView.ViewHolder{

        public RecyclerView recyclerView;

        public ExpandedTopupViewHolder(View itemView) {
            super(itemView);

            this.recyclerView=(RecyclerView) itemView.findViewById(R.id.item_recycler_view2);
        }
    }

    public interface TopupSelectionListener {

    }

    /**
     * Holds the category adapter so the nested product rows can reach it; it adds no methods of
     * its own.
     */
    public static class ProductClickHandler implements InternationalTopupAdapter.ProductClickListener {
        public final InternationalTopupCategoryAdapter owner;

        public ProductClickHandler(InternationalTopupCategoryAdapter owner) {
            this.owner = owner;
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder{

        public TextView name;
        public TextView subName;
        public RelativeLayout container;

        public CategoryViewHolder(View itemView) {
            super(itemView);

              container=(RelativeLayout) itemView.findViewById(R.id.parent);
              name=(TextView) itemView.findViewById(R.id.text1);
              subName=(TextView) itemView.findViewById(R.id.text2);
        }
    }

    public static class ShowOtherViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout container;

        public ShowOtherViewHolder(View itemView) {
            super(itemView);

            this.container=(RelativeLayout) itemView.findViewById(R.id.parent);
            TextView showOther=(TextView) itemView.findViewById(R.id.showother);

        }
    }

    public static class OtherViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout container;

        public OtherViewHolder(View itemView) {
            super(itemView);

            container=(RelativeLayout) itemView.findViewById(R.id.parent);
            TextView other=(TextView) itemView.findViewById(R.id.other);

        }
    }
}
