/*
 * Shows ProjectInfo rows for the name-search screen. When a row view is created, onPostCreateView
 * attaches a holder with id, name and type text views as its tag. Binding reads the tag back and
 * copies the three raw fields into it, without labels.
 */
package com.sylalor.smsverificationcode.activity.ExclusiveBusiness;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.model.ProjectInfo;
import com.sylalor.smsverificationcode.util.ViewLocator;

public class ProjectInfoAdapter extends com.sylalor.smsverificationcode.widget.ArrayAdapter {

    public ProjectInfoAdapter(Context context) {
        super(context, R.layout.view_item_business_exclusive_abutment_by_name);
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        ProjectInfoViewHolder holder = new ProjectInfoViewHolder(view);
        // The tag must be set here because bindView casts it back to this holder type.
        view.setTag(holder);
    }

    @Override
    public void onBindView(Object o, int position, View convertView, boolean isNew) {
        // The cast holds because showNameResults only adds ProjectInfo instances.
        ProjectInfo info = (ProjectInfo) o;

        bindView(info, position, convertView, isNew);
    }

    public void bindView(ProjectInfo info, int position, View convertView, boolean isNew) {
        ProjectInfoViewHolder holder = (ProjectInfoViewHolder) convertView.getTag();
        bindHolder(info, position, holder);
    }

    public void bindHolder(ProjectInfo info, int position, ProjectInfoViewHolder holder) {
        holder.position = position;
        holder.idView.setText(info.id);
        holder.nameView.setText(info.name);
        holder.typeView.setText(info.type);
    }

    /**
     * The lookups run in field initialisers after super(itemView), so they search the row view
     * passed in.
     */
    class ProjectInfoViewHolder extends ViewLocator {
        int position;
        TextView idView = findView(R.id.id);
        TextView nameView = findView(R.id.name);
        TextView typeView = findView(R.id.type);

        public ProjectInfoViewHolder(View itemView) {
            super(itemView);
        }
    }

}
