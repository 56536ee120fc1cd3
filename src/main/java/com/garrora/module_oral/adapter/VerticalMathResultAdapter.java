/*
 * Shows vertical-arithmetic questions in a list by passing each one to a ComVerticalMathLayout. It
 * uses the same sizing as the practice-result adapter, but with the first setData flag false.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;

import com.garrora.lib_common.adapter.BaseRecyclerAdapter;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.verticalmath.ComVerticalMathLayout;
import com.garrora.module_oral.entity.VMQuestionsEntity;

import java.util.List;

public class VerticalMathResultAdapter extends BaseRecyclerAdapter<VMQuestionsEntity> {

    public VerticalMathResultAdapter(Context context, List<VMQuestionsEntity> entityList) {
        super(context, R.layout.oral_item_verticalmathresult, entityList);
    }

    @Override
    protected void convert(BaseViewHolder holder, VMQuestionsEntity item) {

    }

    /**
     * All binding happens here, after the superclass step, while convert is left empty.
     */
    @Override
    protected void convertWithPosition(BaseViewHolder holder, VMQuestionsEntity item, int position) {
        super.convertWithPosition(holder, item, position);
        ComVerticalMathLayout layout = (ComVerticalMathLayout) holder.findView(R.id.itemContent);

        layout.setLineRectHeight(6);
        layout.setContentMargin(2);
        layout.setData(false, item);
    }

}
