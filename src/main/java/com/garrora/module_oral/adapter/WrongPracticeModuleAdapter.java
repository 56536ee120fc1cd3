/*
 * Binds each row of a practice-module list: the module name, its question count, a tag shown only
 * when practice_type is 3, and a checkbox that is visible only in edit mode, with its icon chosen
 * from the item's checked flag and the print mode.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;

import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.WrongPracticeModuleEntity;
import com.garrora.module_oral.util.OralQuestionHelper;

import java.util.ArrayList;

public class WrongPracticeModuleAdapter extends BaseListAdapter<WrongPracticeModuleEntity> {


    public WrongPracticeModuleAdapter(Context context) {
        super(context, R.layout.oral_item_wrong_practice_module, new ArrayList<WrongPracticeModuleEntity>());
    }

    @Override
    protected void convert(BaseViewHolder helper, WrongPracticeModuleEntity item) {
        helper.setVisible(R.id.cb_question,editMode);
        helper.setImageResource2(R.id.cb_question, OralQuestionHelper.getWrongQuestionIconByState(item.isChecked(),printMode));

        helper.setText2(R.id.tv_knowledge_point,item.getModule());
        helper.setText2(R.id.tv_question_count,String.valueOf(item.getQuestionCount()));
        helper.setVisible(R.id.tv_vertical_tag,item.getPractice_type() == 3);
    }

}
