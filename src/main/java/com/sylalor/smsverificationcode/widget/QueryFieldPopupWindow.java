/*
 * Drop-down popup that lists query fields under an anchor view and reports a pick in the lower
 * list through OnPopItemClick. The constructor wraps the items in one adapter and finds the
 * selected row by matching values against the QueryField stored as the title TextView's tag; it
 * then builds, shows and styles the window. Flat types hide the upper list and put the adapter on
 * the lower one, while other types show it in the upper list, where a click only records the value
 * in the static areaId. The title is recolored with an arrow while the popup is open and reset on
 * dismiss; showRightIndexes marks rows that show a right icon.
 */
package com.sylalor.smsverificationcode.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.model.QueryField;
import com.sylalor.smsverificationcode.util.DimenUtil;
import com.sylalor.smsverificationcode.util.StringUtils;

import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

public class QueryFieldPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Context context;
    /**
     * 父 listView
     */
    private QueryFieldAdapter topAdapter;
    /**
     * 子 listview
     */
    private QueryFieldAdapter childAdapter;
    /**
     * -1,表示父适配器选中的指向
     */
    private int selectedPosition;
    /**
     * REGION has no case in setPopContent, so it takes the default branch with the upper list
     * shown.
     */
    public static final int REGION = 1;//地域
    public static final int AUDIT_STATUS = 2; // 审核状态
    public static final int SORT_BY = 3; // 排序
    public static final int DEVELOPMENT_STATUS = 4; // 开盘状况
    public static final int SCREEN_BY = 5; // 分类
    public static final int GROUP_LEVEL_ONE = 10;
    private OnPopItemClick popClick;
    private TextView title;
    /**
     * Static, so the last value clicked in an upper list is shared by all instances and outlives
     * the window.
     */
    public static String areaId = "0";

    public QueryFieldPopupWindow(Context context, int type, List<? extends QueryField> items, View view, OnPopItemClick pick, TextView textView) {
        super(context);
        this.context = context;
        this.popClick = pick;
        this.title = textView;

        topAdapter = new QueryFieldAdapter(context, items);
        // Matches against the title's tag, so bindQueryField must have run earlier for any row to
        // be highlighted; otherwise this is -1.
        selectedPosition = positionOfQueryField(title, items);
        initView(context, type, view);

    }

    /**
     * 我们需要设置一个集合维护所有显示右侧icon的Item
     */
    private HashSet<Integer> showRightIndexes = new HashSet<>();


    /**
     * 初始化
     * view 作为定位
     */
    private void initView(Context context, int type, View view) {

        View contentView = View.inflate(context, R.layout.widget_query_field_pop_view, null);
        setPopContent(type, contentView);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focus, a background drawable and outside touch together let a tap outside the popup
        // dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        // Shown one pixel below the anchor, aligned to its left edge.
        showAsDropDown(view, 0, 1);
        setOnDismissListener(this);
        title.setTextColor(context.getResources().getColor(R.color.text_query_field));
        setTextDrawableRight(context, title, R.mipmap.pull_down_triangle);

        contentView.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 根据type 设置listView的不同样式
     */
    private void setPopContent(int type, View contentView) {
        ListView topListView = contentView.findViewById(R.id.top_query_field_list);
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click in the upper list only stores the value; it neither calls popClick nor
                // dismisses.
                areaId = ((QueryField) parent.getItemAtPosition(position)).value();
            }
        });
        ListView childListView = contentView.findViewById(R.id.child_query_field_list);
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QueryField queryField = (QueryField) parent.getItemAtPosition(position);
                // The listener gets this window, the constructor's type, the clicked field and its
                // row index, and the window then closes.
                popClick.OnPopItemClickListener(QueryFieldPopupWindow.this, type, queryField, position);
                dismiss();
            }
        });

        // For these flat types the top list is hidden and the one adapter feeds the child list.
        // Any other type shows the items in the top list.
        switch (type) {

            //后面的都是平级关系
            case SORT_BY:
            case AUDIT_STATUS:
            case DEVELOPMENT_STATUS:
            case SCREEN_BY:
                topListView.setVisibility(View.GONE);
                childListView.setAdapter(topAdapter);
                break;
            default:
                topListView.setAdapter(topAdapter);
                break;

        }
    }


    /**
     * Recomputes the highlighted row against the new list before the adapter gets it.
     */
    public void setItems(List<? extends QueryField> items) {

        selectedPosition = positionOfQueryField(title, items);
        topAdapter.setItems(items);
    }

    /**
     * 将 queryField 绑定到tex
     */
    public void bindQueryField(QueryField field) {
        bindQueryField(title, field);
    }

    /**
     * The whole field is stored as the tag, which positionOfQueryField later matches by value; the
     * text shown is passed through StringUtils.truncate with 10.
     */
    public static void bindQueryField(TextView textView, QueryField field) {
        textView.setTag(field);
        textView.setText(StringUtils.truncate(field.text(), 10));
    }

    /**
     * 寻找tex相匹配的Item位置
     */
    public static int positionOfQueryField(TextView textView, List<? extends QueryField> list) {
        // Returns the index of the first item whose value equals the tag's value, or -1 when the
        // tag is null or nothing matches; for example, tag value "3" against values "1","3","3"
        // gives 1.
        QueryField field = (QueryField) textView.getTag();
        int position = -1;
        if (null != field) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(list.get(i).value(), field.value())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }


    private class QueryFieldAdapter extends ArrayAdapter<QueryField> {
        public QueryFieldAdapter(Context context, List<? extends QueryField> list) {
            // The cast is unchecked and only changes the static type of the list.
            super(context, R.layout.widget_query_field_popupwindow_item, (List<QueryField>) list);
        }

        @Override
        public void onBindView(QueryField item, int position, View view, boolean isNew) {
            TextView itemName = view.findViewById(R.id.item_name);
            Timber.d(">>>>>>>>>>>>>>item text is :" + item.text());
            itemName.setText(item.text());
            ImageView imgRight = view.findViewById(R.id.right_icon);
            // INVISIBLE keeps the icon's space, so rows lay out alike with or without it.
            if (showRightIndexes.contains(position)) {
                imgRight.setVisibility(View.VISIBLE);
            } else {
                imgRight.setVisibility(View.INVISIBLE);
            }
            // Only the row at selectedPosition gets the highlight color; with -1 none does.
            if (selectedPosition == position) {
                itemName.setTextColor(context.getResources().getColor(R.color.text_query_field));
            } else {
                itemName.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
            }
        }
    }

    /**
     * 关闭popupWindow的回调
     */
    @Override
    public void onDismiss() {
        // Reverses the styling applied in initView.
        title.setTextColor(context.getResources().getColor(R.color.textColorSecondary));
        setTextDrawableRight(context, title, R.mipmap.ic_black_arrow_downward);
    }


    public static void setTextDrawableRight(Context context, TextView textView, int resId) {

        Drawable drawableRight = context.getResources().getDrawable(resId);
        if (drawableRight != null) {
            // setCompoundDrawables draws the drawable only within its bounds, here 12dp wide by
            // 6dp high.
            drawableRight.setBounds(0, 0, DimenUtil.dp2px(context, 12f), DimenUtil.dp2px(context, 6f));

        }
        textView.setCompoundDrawables(null, null, drawableRight, null);
    }


    /**
     * 显示右侧icon
     */
    public void showRightIcon(int... indexes) {
        // Duplicate indexes collapse in the set; refreshing the adapter rebinds rows so the icons
        // update.
        if (indexes != null && indexes.length > 0) {
            for (int index : indexes) {
                showRightIndexes.add(index);
            }
        }
        if (topAdapter != null)
            topAdapter.notifyDataSetChanged();
    }


    /**
     * if shown ,then hide
     */
    public void hideRightIcon(int... indexes) {
        if (indexes != null && indexes.length > 0) {
            for (int index : indexes) {
                // Removing an index not in the set has no effect.
                showRightIndexes.remove(index);
            }
        }
        if (topAdapter != null)
            topAdapter.notifyDataSetChanged();
    }

    public void hideAllRightIcon() {
        showRightIndexes.clear();
        if (topAdapter != null)
            topAdapter.notifyDataSetChanged();
    }

    /**
     * 回调接口
     */
    public interface OnPopItemClick {
        void OnPopItemClickListener(QueryFieldPopupWindow window, int type, QueryField queryField, int position);
    }


}
