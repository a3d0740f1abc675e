/*
 * Binds each FeedFackInfo to a row layout showing its time, content and reply text.
 * onPostCreateView attaches a ViewHolder to the row view as its tag, and onBindView reads that tag
 * back. Binding therefore depends on the holder having been set on that view first.
 */
package com.sylalor.smsverificationcode.activity.feedback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.model.FeedFackInfo;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.widget.ArrayAdapter;

/**
 * 投诉回复列表adapter
 */
public class FeedbackAdapter extends ArrayAdapter<FeedFackInfo> {
    public FeedbackAdapter(Context context){
        super(context, R.layout.view_item_feedfack);
    }

    @Override
    protected void onPostCreateView(View itemView, int position) {
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setTag(holder);
    }

    @Override
    public void onBindView(FeedFackInfo data, int position, View itemView, boolean isNew) {
        bindItem(data, position, (ViewHolder)itemView.getTag());
    }

    public void bindItem(FeedFackInfo feedFackInfo, int position,
                         ViewHolder holder) {
        holder.position = position;
        holder.timeView.setText(feedFackInfo.rq);
        holder.contentView.setText(feedFackInfo.nr);
        // An empty wf string means there is no reply yet, so a placeholder is shown; any other
        // value is shown after the reply prefix.
        if("".equals(feedFackInfo.wf)){
            holder.replyView.setText("回复:暂无回复");
        }else{
            holder.replyView.setText("回复:" + feedFackInfo.wf);
        }
    }

    /**
     * Caches the row's text views, looked up once through ViewLocator, so each bind only sets
     * text.
     */
    class ViewHolder extends ViewLocator {
        TextView timeView;
        TextView typeView;
        TextView contentView;
        TextView replyView;
        int position;

        public ViewHolder(View rootView) {
            super(rootView);
            timeView = findView(R.id.tv_time);
            typeView = findView(R.id.tv_type);
            contentView = findView(R.id.tv_content);
            replyView = findView(R.id.tv_receive);
        }
    }
}
