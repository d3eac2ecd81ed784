/*
 * Rebuilds a LinearLayout as a list of label and value rows. It empties the container, then
 * inflates one item_settlement row for each non-empty Pair in list order, so calling it again
 * replaces the rows instead of adding to them.
 */
package money.whish.android.adapters.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsator.android.network.bean.Pair;

import java.util.Iterator;
import java.util.List;

import money.whish.android.R;

public class VoucherFactory {
    public static void generateLinearLayout(LinearLayout container, Context context, List<Pair> orderedHashMap) {
        container.removeAllViews();
        Iterator<Pair> iterator = orderedHashMap.iterator();

        while(iterator.hasNext()) {
            Pair entry = (Pair)iterator.next();
            // Pairs whose isEmpty returns true are skipped, so they add no blank row.
            if(!entry.isEmpty()) {
                // Inflating with a null parent drops the layout params set on the row's XML root.
                // addView then gives the row the container's default params.
                View convertView = LayoutInflater.from(context).inflate(R.layout.item_settlement, (ViewGroup)null);
                ((TextView)convertView.findViewById(R.id.label)).setText(entry.label);
                ((TextView)convertView.findViewById(R.id.value)).setText(entry.text);
                container.addView(convertView);
            }
        }

    }
}
