/*
 * Binds CollectionProject rows (name, price, type) into view_item_project views. A
 * ProjectViewHolder is built once per created view in onPostCreateView and stored as the view's
 * tag. bindView reads it back, so the child lookups run only when a view is created, not on each
 * rebind.
 */
package com.sylalor.smsverificationcode.activity.VerificationVode;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.model.CollectionProject;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.widget.ArrayAdapter;

public class ProjectAdapter extends ArrayAdapter {
    public ProjectAdapter(Context context) {
        super(context, R.layout.view_item_project);
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        ProjectViewHolder holder = new ProjectViewHolder(view);
        view.setTag(holder);
    }

    @Override
    public void onBindView(Object item, int position, View convertView, boolean isNew) {
        // The cast assumes every item in the adapter is a CollectionProject.
        bindView((CollectionProject)item, position, convertView, isNew);
    }

    public void bindView(CollectionProject project, int pos, View convertView, boolean isNew) {
        ProjectViewHolder viewHolder = (ProjectViewHolder)convertView.getTag();
        bindHolder(project, pos, viewHolder);
    }

    public void bindHolder(CollectionProject project, int pos, ProjectViewHolder viewHolder){
        viewHolder.position = pos;
        // Concatenating with "" makes a null name show as the text "null" instead of failing.
        viewHolder.nameView.setText(""+project.name);
        viewHolder.priceView.setText(project.price);
        viewHolder.typeView.setText(project.type);
    }

    class ProjectViewHolder extends ViewLocator{
        int position;

        /**
         * Field initializers run after super(rootView) returns, so these lookups happen once the
         * base locator is built.
         */
        TextView nameView = findView(R.id.tv_name);
        TextView priceView = findView(R.id.tv_price);
        TextView typeView = findView(R.id.tv_type);

        public ProjectViewHolder(View rootView) {
            super(rootView);
        }
    }
}
