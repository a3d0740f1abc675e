/*
 * Shows ExclusiveBusiness rows for the key-search screen. When a row view is created,
 * onPostCreateView attaches a view holder with nine text views as its tag. Each bind reads that
 * tag back and copies the row's nine pre-labelled strings into it. Binding therefore relies on
 * onPostCreateView having already run for the same view.
 */
package com.sylalor.smsverificationcode.activity.ExclusiveBusiness;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.model.ExclusiveBusiness;
import com.sylalor.smsverificationcode.util.ViewLocator;

public class ExclusiveBusinessAdapter extends com.sylalor.smsverificationcode.widget.ArrayAdapter {

    public ExclusiveBusinessAdapter(Context context) {
        super(context, R.layout.view_item_business_exclusive_abutment);
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        ExclusiveBusinessViewHolder holder = new ExclusiveBusinessViewHolder(view);
        // Storing the holder as the tag lets recycled views skip repeated lookups; bindView casts
        // the tag back, so a view without this holder would fail there.
        view.setTag(holder);
    }

    @Override
    public void onBindView(Object o, int position, View convertView, boolean isNew) {
        // Items are stored as plain Objects; the cast holds because showKeyResults only adds
        // ExclusiveBusiness instances.
        ExclusiveBusiness business = (ExclusiveBusiness) o;

        bindView(business, position, convertView, isNew);
    }

    public void bindView(ExclusiveBusiness business, int position, View convertView, boolean isNew) {
        ExclusiveBusinessViewHolder holder = (ExclusiveBusinessViewHolder) convertView.getTag();
        bindHolder(business, position, holder);
    }

    public void bindHolder(ExclusiveBusiness business, int position, ExclusiveBusinessViewHolder holder) {
        // The strings already carry their labels from showKeyResults, so they are set as they are.
        holder.position = position;
        holder.numberView.setText(business.number);
        holder.nameView.setText(business.name);
        holder.typeView.setText(business.type);
        holder.receivePriceView.setText(business.receivePrice);
        holder.sendPriceView.setText(business.sendPrice);
        holder.priceView.setText(business.price);
        holder.businessTypeView.setText(business.businessType);
        holder.keyView.setText(business.key);
        holder.cardIdView.setText(business.cardId);
    }

    /**
     * The field initialisers call findView after super(itemView) has run, so every lookup searches
     * the item view passed to the constructor.
     */
    class ExclusiveBusinessViewHolder extends ViewLocator {
        int position;
        TextView numberView = findView(R.id.number);
        TextView nameView = findView(R.id.name);
        TextView typeView = findView(R.id.type);
        TextView receivePriceView = findView(R.id.revice_price);
        TextView sendPriceView = findView(R.id.send_price);
        TextView priceView = findView(R.id.price);
        TextView businessTypeView = findView(R.id.businses_type);
        TextView keyView = findView(R.id.key);
        TextView cardIdView = findView(R.id.card_id);

        public ExclusiveBusinessViewHolder(View itemView) {
            super(itemView);
        }
    }

}
