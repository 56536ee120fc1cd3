/*
 * Drives a textbook selection screen, then the practice list and unit list that follow from the
 * choice. loadBookParam fetches the grade, term and version lists. It re-marks whichever entries
 * match the selection saved as JSON in UserDataStore, and falls back to that saved copy when the
 * request fails. loadPracticeList stamps the chosen version, grade and term onto each practice and
 * copies in any stored default unit, which loadUnits later uses to pre-select a unit. The
 * repository is only created in attachView, so the load methods rely on it having run; every
 * callback returns early once the view is gone.
 */
package com.garrora.module_oral.presenter;

import com.google.gson.reflect.TypeToken;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.entity.PracticeListEntity;
import com.garrora.module_oral.entity.SelectUnitEntity;
import com.garrora.module_oral.practice2.PracticeUnitView;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.UserDataStore;

import java.util.List;

import org.json.JSONObject;

public class BookSelectPresenter extends BasePresenter<PracticeUnitView> {

    /**
     * Network access object created in attachView; it stays null until then.
     */
    private OralPresenter repository;

    /**
     * Index of the fallback entry that markSelectedVersion selects when no entry has the requested
     * id; the choice is made by UserUtils.getSelectedBook Index.
     */
    private int findSelectedIndex(List<BookVersionEntity> bookVersionEntityList) {
        return UserUtils.getSelectedBookIndex(bookVersionEntityList);
    }

    public void loadBookParam() {
        if (null == view) {
            return;
        }
        showLoading();
        repository.loadBookParam(new ResultCallback<BookParamEntity>() {
            @Override
            public void onSuccess(ResultEntity<BookParamEntity> result) {
                if (null == view) {
                    return;
                }
                // A null payload shows nothing at all.
                BookParamEntity listBean = result.getData();
                if (null != listBean) {
                    // For each of the three lists, the entry picked from the saved copy supplies
                    // an id, and the matching entry in the fresh list is marked. Example: saved
                    // grade id 3 and fresh grade ids 1, 2, 3 leaves only 3 selected.
                    BookParamEntity bookParamEntity = getSavedBookParam();
                    if (null != bookParamEntity) {
                        BookVersionEntity gradeBean = UserUtils.getSelectedBook(bookParamEntity.getGrade_id());
                        BookVersionEntity termBean = UserUtils.getSelectedBook(bookParamEntity.getTerm());
                        BookVersionEntity versionBean = UserUtils.getSelectedBook(bookParamEntity.getBook_version());
                        if (null != gradeBean) {
                            markSelectedVersion(listBean.getGrade_id(), gradeBean.getId());
                        }
                        if (null != termBean) {
                            markSelectedVersion(listBean.getTerm(), termBean.getId());
                        }
                        if (null != versionBean) {
                            markSelectedVersion(listBean.getBook_version(), versionBean.getId());
                        }
                    }
                    view.showBookParam(listBean);
                }
            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                if (null == view) {
                    return;
                }
                // A failed request still shows the last saved parameters when there are any. Only
                // with nothing saved is loading hidden and a retry offered.
                BookParamEntity bookParamEntity = getSavedBookParam();
                if (null != bookParamEntity) {
                    view.showBookParam(bookParamEntity);
                } else {
                    hideLoading();
                    view.sendEvent(message, getStringRes(R.string.click_retry), true);
                }

            }
        });
    }

    /**
     * Parses the stored selection JSON into a BookParamEntity, with the TypeToken giving the
     * target type. Callers treat a null result as "nothing saved".
     */
    public BookParamEntity getSavedBookParam() {
        String json = UserDataStore.getInstance().getOralBookPractice();
        return CommonUtils.fromJson(json, new TypeToken<BookParamEntity>() {
        }.getType());
    }

    /**
     * Looks up the unit stored for this exact term, grade, version and type combination and writes
     * its id and title onto the entity's default unit. If either key is missing, getLong or
     * getString throws, the exception is printed and the entity is left unchanged. A missing
     * default unit object also leaves it unchanged.
     */
    private void fillDefaultUnit(PracticeListEntity listBean) {
        JSONObject jsonObject = UserDataStore.getInstance()
                .getUnit(listBean.getTerm(), listBean.getGrade_id(), listBean.getBook_version(), listBean.getType());
        if (null != jsonObject) {
            try {
                long id = jsonObject.getLong("key_unit_id");
                String title = jsonObject.getString("key_unit_title");
                if (null == listBean.getDefaultUnit()) {
                    return;
                }
                listBean.getDefaultUnit().setId(id);
                listBean.getDefaultUnit().setTitle(title);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void attachView(PracticeUnitView mView) {
        super.attachView(mView);
        // Built with the tag inherited from BasePresenter.
        repository = new OralPresenter(tag);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    // marks the entry with the given id, or the default entry when none matches
    private void markSelectedVersion(List<BookVersionEntity> bookVersionEntityList, int bookVersion) {
        if (null == bookVersionEntityList || bookVersionEntityList.size() == 0) {
            return;
        }
        // The fallback index is computed before the loop. The loop clears every non-matching entry
        // and selects every matching one, so duplicates of the id are all selected. Example: ids
        // 1, 2, 3 with bookVersion 5 clears all three, then selects the entry at defIndex.
        int defIndex = findSelectedIndex(bookVersionEntityList);
        boolean hasExist = false;
        for (int i = 0; i < bookVersionEntityList.size(); i++) {
            if (bookVersionEntityList.get(i).getId() == bookVersion) {
                bookVersionEntityList.get(i).setSelected(true);
                hasExist = true;
            } else {
                bookVersionEntityList.get(i).setSelected(false);
            }
        }
        if (!hasExist) {
            bookVersionEntityList.get(defIndex).setSelected(true);
        }
    }

    /**
     * Public pass-through so the view can resolve the selected entry of a list with the same rule
     * used for saved parameters.
     */
    public BookVersionEntity selectVersion(List<BookVersionEntity> bookVersionEntityList) {
        return UserUtils.getSelectedBook(bookVersionEntityList);
    }

    /**
     * Requests the practices for one version, grade and term combination.
     */
    public void loadPracticeList(int bookVersion, int gradeId, int term) {
        if (null == view) {
            return;
        }
        showLoading();
        repository.loadPracticeList(bookVersion, gradeId, term, new ResultCallback<List<PracticeListEntity>>() {
            @Override
            public void onSuccess(ResultEntity<List<PracticeListEntity>> result) {
                if (null == view) {
                    return;
                }
                hideLoading();
                if (null != result) {
                    List<PracticeListEntity> practiceListEntityList = result.getData();
                    if (null != practiceListEntityList && practiceListEntityList.size() > 0) {
                        view.resume();
                        for (PracticeListEntity bean : practiceListEntityList) {
                            // The request values are copied onto each entry because
                            // fillDefaultUnit keys its lookup by them and loadUnits later sends
                            // them back to the server.
                            bean.setBook_version(bookVersion);
                            bean.setGrade_id(gradeId);
                            bean.setTerm(term);
                            fillDefaultUnit(bean);
                        }
                        view.showPracticeList(practiceListEntityList);
                    } else {
                        // A null or empty list shows a one-time "no practice" event. A null result
                        // only hides loading.
                        view.sendEventOnce(getStringRes(R.string.oral_no_practice), "", false);
                    }

                }
            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                if (null == view) {
                    return;
                }
                hideLoading();
                view.sendEvent(message, getStringRes(R.string.click_retry), true);
            }
        });
    }

    /**
     * Loads the unit groups for the practice's version, grade, term and type, which were set by
     * loadPracticeList.
     */
    public void loadUnits(final PracticeListEntity listEntity) {
        if (null==view) {
            return;
        }
        showLoading();
        repository.loadSelectUnits(listEntity.getBook_version(), listEntity.getGrade_id(), listEntity.getTerm(), listEntity.getType(), new ResultCallback<List<SelectUnitEntity>>() {
            @Override
            public void onSuccess(ResultEntity<List<SelectUnitEntity>> result) {
                if(null==view){
                    return;
                }
                hideLoading();
                if (null == result) {
                    return;
                }
                List<SelectUnitEntity> selectUnitEntities = result.getData();
                if (null != selectUnitEntities && selectUnitEntities.size() > 0) {
                    // Uses the default unit loadPracticeList may have left on the entity; only the
                    // unit with this id is marked selected across all groups, none if it is absent.
                    boolean hasDefault = null != listEntity.getDefaultUnit();
                    long selectId = hasDefault ? listEntity.getDefaultUnit().getId() : 0;
                    for (SelectUnitEntity entity : selectUnitEntities) {
                        if (null != entity.getUnits() && entity.getUnits().size() > 0) {
                            for (SelectUnitEntity.UnitsBean unitsBean : entity.getUnits()) {
                                if (hasDefault && unitsBean.getId() == selectId) {
                                    unitsBean.setSelected(true);
                                } else {
                                    unitsBean.setSelected(false);
                                }
                            }
                        }
                    }
                    view.showUnits(selectUnitEntities,listEntity);
                } else {
                    // An empty or null group list gives a short message instead of the unit
                    // screen.
                    showMessage(getStringRes(R.string.oral_practice_nodata));
                }

            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                if(null==view){
                    return;
                }
                hideLoading();
                // The "no network" text is prefixed to the server message.
                showMessage(getStringRes(R.string.oral_practice_no_net) + message);
            }
        });
    }
}
