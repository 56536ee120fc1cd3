/*
 * Shows vertical-arithmetic practice results. Each row feeds its question into a
 * ComVerticalMathLayout and marks it with a right or wrong icon.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;

import com.garrora.lib_common.adapter.BaseRecyclerAdapter;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.verticalmath.ComVerticalMathLayout;
import com.garrora.module_oral.entity.VMQuestionsEntity;

import java.util.List;

public class VerticalMathPracticeResultAdapter extends BaseRecyclerAdapter<VMQuestionsEntity> {

    public VerticalMathPracticeResultAdapter(Context context,List<VMQuestionsEntity> entityList){
        super(context, R.layout.oral_item_verticalmathpracticeresult,entityList);
    }

    @Override
    protected void convert(BaseViewHolder holder, VMQuestionsEntity item) {
        ComVerticalMathLayout layout = (ComVerticalMathLayout) holder.findView(R.id.itemContent);

        layout.setLineRectHeight(6);
        layout.setContentMargin(2);
        // The first argument is true here, while VerticalMathResultAdapter passes false to the
        // same layout.
        layout.setData(true,item);
        // is_right 0 shows the error icon and 1 the right icon. Any other value leaves the icon
        // untouched.
        if (item.is_right == 0){
            holder.setImageResource2(R.id.ivCheckRight,R.mipmap.oral_pratice_error);
        }else if (item.is_right == 1){
            holder.setImageResource2(R.id.ivCheckRight,R.drawable.oral_verticalmath_icon_edit_right);
        }

    }

    @Override
    protected void convertWithPosition(BaseViewHolder holder, VMQuestionsEntity item, int position) {
        super.convertWithPosition(holder, item, position);

    }

}
