/*
 * Row of option chips built from a list of BookVersionEntity items, with one chip treated as
 * selected. bindVersions inflates a TextView per entry, tags it with its index and adds it to a
 * wrapping container. A tap moves the selected flag on the entities themselves, tells the
 * listener, then restyles every chip from those flags. selectedPosition and the entity flags
 * change together only on a tap.
 */
package com.garrora.module_oralbook.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.lib_common.customview.AutoWrapViewGroup;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.module_oralbook.R;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GradeSelectView extends RelativeLayout {

    private ItemSelectedListener itemSelectedListener;

    /**
     * Index the tap handler treats as selected; starts at 0 whatever the bound entities' own flags
     * say.
     */
    private int selectedPosition = 0;

    /**
     * Chip views in the same order as versions, so index i in one list matches index i in the
     * other.
     */
    private List<TextView> itemViews;

    private AutoWrapViewGroup gradeContainer;

    private TextView titleView;

    private List<BookVersionEntity> versions;


    public GradeSelectView(Context context) {
        this(context, null);
    }

    public GradeSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public GradeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemViews = new ArrayList<>();
        initView();
    }

    private void initView() {
        // The inflated group becomes this layout's child at full width, giving access to the title
        // and the wrapping container.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.oralbook_view_select_group, null);
        gradeContainer = inflate.findViewById(R.id.vg_parent);
        titleView = inflate.findViewById(R.id.tv_title);
        addView(inflate, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }



    /**
     * Each call appends chips to the container and itemViews without clearing them, while versions
     * is replaced.
     */
    public void bindVersions(List<BookVersionEntity> versions) {
        this.versions = versions;
        for (int i=0;i<versions.size();++i) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.oralbook_view_select_item, null);
            TextView tvItem = itemView.findViewById(R.id.tv_choose_item);
            tvItem.setTag(i);
            // With no listener set, a tap only records the click and changes nothing.
            tvItem.setOnClickListener((v)-> {
                if (itemSelectedListener != null) {
                    int newPos = (int) v.getTag();
                    // Tapping the chip already treated as selected records the click but does not
                    // call the listener.
                    if (selectedPosition == newPos) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The new entity is flagged before the old one is cleared; the >= 0 check lets
                    // a negative position skip the clearing.
                    this.versions.get(newPos).setSelected(true);
                    if (selectedPosition >= 0) {
                        this.versions.get(selectedPosition).setSelected(false);
                    }

                    selectedPosition = newPos;

                    // The listener sees the new index before the chips are restyled.
                    itemSelectedListener.onItemSelected(newPos);

                    refreshItemStates();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            BookVersionEntity entity = versions.get(i);
            tvItem.setText(entity.getName());
            itemViews.add(tvItem);
            gradeContainer.addView(itemView);

            if (entity.isPreSchool()) {
                // Pre-school entries get a wider chip: on a 1080px-wide screen, 1080 / 1.3
                // truncates to 830px.
                itemView.getLayoutParams().width = (int)(DensityUtils.getScreenWidth(getContext())/1.3f);
                // Setting the params again makes the view apply the changed width.
                itemView.setLayoutParams(itemView.getLayoutParams());
            }

        }
        // Initial styling comes from each entity's own selected flag, not from selectedPosition.
        refreshItemStates();
    }

    private void refreshItemStates() {
        for (int i=0;i<versions.size();++i) {
            BookVersionEntity version = versions.get(i);
            TextView tvItem = itemViews.get(i);
            tvItem.setBackgroundResource(version.isSelected() ? R.drawable.oralbook_grade_selected_bg : R.drawable.oralbook_grade_normal_bg);
            tvItem.setTextColor(getResources().getColor(version.isSelected() ? R.color.dark_theme_color : R.color.color_999));
        }
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setTitle(String title) {
        // An empty or null title leaves the current title in place.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        titleView.setText(title);

    }

    /**
     * Changes only the index used by taps; entity flags and chip styles stay as they are until the
     * next tap.
     */
    public void setmCurrentPosition(int position) {
        selectedPosition = position;
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }
}
