/*
 * Binds Business rows into a fixed item layout using a view holder. onPostCreateView stores an
 * ItemHolder as each new row's tag, and binding later reads that tag back to fill the phone, price
 * and content fields.
 */
package com.sylalor.smsverificationcode.activity.BusinessList;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.model.Business;
import com.sylalor.smsverificationcode.widget.ArrayAdapter;

public class BusinessListAdapter extends ArrayAdapter<Business> {


    @Override
    public void onBindView(Business item, int position, View view, boolean isNew) {
        bindView(item, position, view, isNew);
    }

    public BusinessListAdapter(Context context) {
        super(context, R.layout.view_item_business_item);
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        // Binding casts this tag to ItemHolder, so it must be set on every created row before that
        // row is bound.
        view.setTag(new ItemHolder(view));
    }

    public void bindView(Business business, int position, View view, boolean isNew) {
        bindHolder(business, position, (ItemHolder) view.getTag());
    }

    public void bindHolder(Business business, int position, ItemHolder holder) {

        holder.position = position;
        // Concatenated with an empty string so hm is shown as text whatever its type.
        holder.phoneView.setText(""+business.hm);
        holder.priceView.setText(business.jg);
        holder.contentView.setText(business.nr);

    }


    class ItemHolder extends ViewLocator {

        int position;

        TextView phoneView;
        TextView priceView;
        TextView contentView;


        public ItemHolder(View view) {
            super(view);

            phoneView = findView(R.id.tv_phone);
            priceView = findView(R.id.tv_price);
            contentView = findView(R.id.tv_content);
        }
    }
}
