/*
 * Binds each LogEntry to one row of the log list. A row holds five labelled text fields and a
 * 1-based index. The event, body and index are coloured by level. Long-pressing the body or device
 * field copies its text to the clipboard and shows a toast. The adapter starts with an empty list
 * that the screen fills later.
 */
package com.garrora.module_debugtool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.garrora.lib_common.adapter.BaseRecyclerAdapter;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.module_debugtool.LogEntry;
import com.garrora.module_debugtool.R;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;

public class LogAdapter extends BaseRecyclerAdapter<LogEntry> {

    public LogAdapter(Context context) {
        super(context, R.layout.debugtool_item_log, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LogEntry entry) {
        baseViewHolder.setText2(R.id.tv_log_body, "消息体：" + entry.getBody());
        baseViewHolder.setText2(R.id.tv_log_device, "设备信息：" + entry.getDevice());
        baseViewHolder.setText2(R.id.tv_log_time, "时间：" + entry.getTimestamp());
        baseViewHolder.setText2(R.id.tv_log_level, "日志等级：" + entry.getLevel());
        baseViewHolder.setText2(R.id.tv_log_event, "事件：" + entry.getEvent());
        // getAdapterPosition counts from zero, so the first row shows 1 and the tenth shows 10.
        baseViewHolder.setText2(R.id.tv_log_index, String.valueOf(baseViewHolder.getAdapterPosition() + 1));

        // The level is compared case-insensitively, so ERROR or error turns the event, body and
        // index red. WARNING uses the theme colour and INFO uses green. Any other level sets no
        // colour here.
        if (entry.getLevel().equalsIgnoreCase("ERROR")) {
            baseViewHolder.setTextColor2(R.id.tv_log_event, context.getResources().getColor(R.color.red));
            baseViewHolder.setTextColor2(R.id.tv_log_body, context.getResources().getColor(R.color.red));
            baseViewHolder.setTextColor2(R.id.tv_log_index, context.getResources().getColor(R.color.red));
        }
        if (entry.getLevel().equalsIgnoreCase("WARNING")) {
            baseViewHolder.setTextColor2(R.id.tv_log_event, context.getResources().getColor(R.color.theme_color));
            baseViewHolder.setTextColor2(R.id.tv_log_body, context.getResources().getColor(R.color.theme_color));
            baseViewHolder.setTextColor2(R.id.tv_log_index, context.getResources().getColor(R.color.theme_color));
        }
        if (entry.getLevel().equalsIgnoreCase("INFO")) {
            baseViewHolder.setTextColor2(R.id.tv_log_event, context.getResources().getColor(R.color.green));
            baseViewHolder.setTextColor2(R.id.tv_log_body, context.getResources().getColor(R.color.green));
            baseViewHolder.setTextColor2(R.id.tv_log_index, context.getResources().getColor(R.color.green));
        }

        baseViewHolder.setOnLongClickListener2(R.id.tv_log_body, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DensityUtils.copyToClipboard(entry.getBody());
                Toast.makeText(context, "消息体已复制到剪切板", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so other handlers on the view
                // may still react.
                return false;
            }
        });

        baseViewHolder.setOnLongClickListener2(R.id.tv_log_device, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DensityUtils.copyToClipboard(entry.getDevice());
                Toast.makeText(context, "设备信息已复制到剪切板", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

    }


}
