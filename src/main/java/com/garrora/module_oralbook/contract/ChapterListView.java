/*
 * Interface for a chapter list view: it receives chapters and book parameters, enables or disables
 * committing, and shows an empty state.
 */
package com.garrora.module_oralbook.contract;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.log.listener.EventListener;
import com.garrora.module_oralbook.entity.BookChapterEntity;

import java.util.List;

/**
 * -----------------------------------------
 * @包名 com.garrora.module_oralbook.contract
 * @类名 ChapterListView
 *
 */
public interface ChapterListView extends EventListener {

    void showChapters(List<BookChapterEntity> chapters);
    void showBookParams(BookParamEntity params);
    void setCommitEnabled(boolean enabled);
    void showEmptyState();
}
