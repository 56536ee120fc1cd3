/*
 * Loads the textbook parameter lists (grade, term, book version) and then the chapters for a
 * chosen combination, pushing results to a ChapterListView. Network parameters have their selected
 * flags replaced by the choices held in a locally stored JSON copy, and on failure that copy is
 * shown instead. Chapters are stored per grade, term and book id when non-empty and read back on
 * failure. attachView must run before either load because it creates the request object.
 */
package com.garrora.module_oralbook.presenter;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.module_oralbook.R;
import com.garrora.module_oralbook.contract.ChapterListView;
import com.garrora.module_oralbook.entity.BookChapterEntity;
import com.garrora.module_oralbook.remote.BookRequest;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.UserDataStore;

import java.lang.reflect.Type;
import java.util.List;

public class BookSelectPresenter extends BasePresenter<ChapterListView> {


    /**
     * Created in attachView with the presenter's tag; null until then.
     */
    private BookRequest repository;


    /**
     * 读取教材版本数据
     */
    public void loadBookParam() {
        // Without an attached view nothing is requested and no loading is shown.
        if (view==null){
            return;
        }

        showLoading();

        view.resume();

        repository.loadBookParameters(new ResultCallback<BookParamEntity>() {
            @Override
            public void onSuccess(ResultEntity<BookParamEntity> resultEntity) {
                // The view may have detached while the request was running, so every callback
                // checks it first.
                if (view == null) {
                    return;
                }

                BookParamEntity bookParamEntity = resultEntity.getData();
                // A response with no data leaves the view untouched.
                if (bookParamEntity != null) {
                    // Earlier choices from the stored copy are carried onto the fresh lists by id.
                    BookParamEntity cacheEntity = getCachedBookParam();
                    if (cacheEntity != null) {
                        BookVersionEntity selectedGrade = getSelectedVersion(cacheEntity.getGrade_id());
                        BookVersionEntity selectedTerm = getSelectedVersion(cacheEntity.getTerm());
                        BookVersionEntity selectedVersion = getSelectedVersion(cacheEntity.getBook_version());

                        // If the cache held an empty or null list, the selected entity is null and
                        // that list keeps the selection it came with.
                        if (selectedGrade != null) selectVersion(bookParamEntity.getGrade_id(), selectedGrade.getId());
                        if (selectedTerm != null) selectVersion(bookParamEntity.getTerm(), selectedTerm.getId());
                        if (selectedVersion != null) selectVersion(bookParamEntity.getBook_version(), selectedVersion.getId());
                    }
                    view.showBookParams(bookParamEntity);
                }
            }

            @Override
            public void onFailure(String message, int errorCode, String requestType) {
                if (view == null) {
                    return;
                }

                BookParamEntity cachedBookParam = getCachedBookParam();

                // Failure shows the stored copy as-is with its own saved selections; only with no
                // copy does the view get the empty state and a retry prompt.
                if (cachedBookParam != null) {
                    view.showBookParams(cachedBookParam);
                } else {

                    hideLoading();
                    view.showEmptyState();
                    view.sendEvent(getStringRes(R.string.net_unavailable), getStringRes(R.string.click_retry), true);
                }
            }
        });
    }



    /**
     * Returns whatever CommonUtils.fromJson gives for the stored string; callers treat null as
     * having no copy.
     */
    public BookParamEntity getCachedBookParam() {
        String cachedData = UserDataStore.getInstance().getOralBook();

        // The anonymous TypeToken subclass keeps the target type available to Gson at runtime.
        Type type = new com.google.gson.reflect.TypeToken<BookParamEntity>() {
        }.getType();

        BookParamEntity cachedEntity = (BookParamEntity) CommonUtils.fromJson(cachedData, type);
        return cachedEntity;
    }

    @Override
    public void attachView(ChapterListView view) {
        super.attachView(view);
        repository = new BookRequest(tag);
    }

    /**
     * Returns the first flagged entry, or 0 when none is flagged or the list is empty, so index 0
     * is the fallback choice.
     */
    private int findSelectedIndex(List<BookVersionEntity> versions) {
        if (versions == null || versions.size() == 0) {
            return 0;
        }

        for (int i=0;i<versions.size();++i) {
            if (versions.get(i).isSelected()) {
                return i;
            }
        }

        return 0;

    }

    /**
     * Flags every entry whose id equals id and clears the rest; if none match, the previous choice
     * is flagged again. With flags [F,T,F] and ids [1,2,3], id 3 gives [F,F,T] while id 9 gives
     * [F,T,F].
     */
    private void selectVersion(List<BookVersionEntity> versions, int id) {
        if (versions == null || versions.size() == 0) {
            return;
        }

        // Taken before the loop clears the flags, so the earlier choice is still known for the
        // fallback.
        int selectedIndex = findSelectedIndex(versions);

        boolean hasSelected = false;

        for (int i=0;i<versions.size();++i) {
            if (versions.get(i).getId() == id) {
                versions.get(i).setSelected(true);
                hasSelected = true;
            } else {
                versions.get(i).setSelected(false);
            }
        }
        if (!hasSelected) {
            versions.get(selectedIndex).setSelected(true);
        }



    }

    /**
     * Null for a null or empty list; otherwise the flagged entry, or the first entry when none is
     * flagged.
     */
    public BookVersionEntity getSelectedVersion(List<BookVersionEntity> versions) {
        if (versions == null || versions.size() == 0) {
            return null;
        }
        int index = findSelectedIndex(versions);
        return versions.get(index);
    }


    /**
     * 根据版本ID加载课本列表
     * 1.如果网络数据不为空，保存到本地
     * 2.如果网络数据为空，不保存到本地
     * 3.如果网络请求失败，读取本地数据
     * @param bookId
     * @param termId
     */
    public void loadChapters(int bookId, int termId, int gradeId) {

        if (view == null) {
            return;
        }

        showLoading();

        view.resume();

        repository.loadChapters(bookId, termId, gradeId, new ResultCallback<List<BookChapterEntity>>() {
            @Override
            public void onSuccess(ResultEntity<List<BookChapterEntity>> resultEntity) {
                if (view == null) {
                    return;
                }

                hideLoading();

                // Only a non-empty list is saved, so an empty response never overwrites stored
                // chapters for that combination, and commit is enabled only when chapters are
                // shown.
                if (resultEntity.getData() != null && resultEntity.getData().size() > 0) {
                    UserDataStore.getInstance().setOralBookChapter( resultEntity.getData(), gradeId, termId, bookId);
                    view.showChapters(resultEntity.getData());
                    view.setCommitEnabled(true);
                } else {
                    view.sendEventOnce(getStringRes(R.string.oralbook_no_excesice_book), "", true);
                    view.setCommitEnabled(false);
                }
            }

            @Override
            public void onFailure(String message, int errorCode, String requestType) {
                if (view == null) {
                    return;
                }

                hideLoading();

                // Looked up by the same grade, term and book triple used when saving.
                String cachedBookData = UserDataStore.getInstance().getOralBookChapter( gradeId, termId, bookId);

                Type type = new com.google.gson.reflect.TypeToken<List<BookChapterEntity>>() {
                }.getType();

                List<BookChapterEntity> cachedCharpters = (List<BookChapterEntity>) CommonUtils.fromJson(cachedBookData, type);

                // An empty stored list counts as none: the view gets the network-unavailable
                // message with a retry prompt and commit stays off.
                if (cachedCharpters != null && cachedCharpters.size() > 0) {
                    view.showChapters(cachedCharpters);
                    view.setCommitEnabled(true);
                } else {
                    view.sendEvent(getStringRes(R.string.net_unavailable), getStringRes(R.string.click_retry), true);
                    view.setCommitEnabled(false);
                }
            }
        });

    }

    @Override
    public void detachView() {
        super.detachView();
    }

}
