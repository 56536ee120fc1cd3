/*
 * Presenter for the correction page, using the view and repository inherited from
 * CorrectionActionPresenter. It starts the answer image load into a BitmapLoadCallback. For
 * long-course users it also sends a correction's station result to the repository and tells the
 * view to show the long-course result on success.
 */
package com.garrora.correction.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.garrora.correction.contract.CorrectionPageView;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.correction.entity.LongCourseResultEntity;
import com.garrora.imageloader.ImageLoader;
import com.garrora.imageloader.ImageRequest;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.UserUtils;

public class CorrectionPresenter extends CorrectionActionPresenter<CorrectionPageView> {

    public void loadImage(Context context, String imagePath) {
        // No load starts without an attached view; BitmapLoadCallback checks again because the
        // view can detach while the load runs.
        if (view == null) {
            return;
        }
        ImageRequest request = ImageLoader.load(context, imagePath);
        // asBitmap makes the request deliver a Bitmap to the BitmapTarget.
        request.asBitmap();
        request.into(new BitmapLoadCallback(this, context, imagePath));
    }

    public void buildWrongsJson(CorrectionEntity entity) {
        // Runs only for a long-course user when the entity has a station id; it returns silently
        // if the user has no long-course info.
        if (UserUtils.isLongCourseUser() && !TextUtils.isEmpty(entity.getStation_id())) {
            UserInfoEntity.LongCourseBean long_course = UserUtils.getUserInfo().getLong_course();
            if (long_course == null) {
                return;
            }
            // Sends the user's wx id, the stu_cou_id, the station id, the question images' correct
            // rate and the image count.
            repository.requestLongCourseResult(UserUtils.getUserInfo().getWx_id(), long_course.getStu_cou_id(),
                    entity.getStation_id(), entity.getQuestion_imgs_correct_rate(), entity.getQuestionImgsNum(), new ResultCallback<LongCourseResultEntity>() {
                        @Override
                        public void onSuccess(ResultEntity<LongCourseResultEntity> entity) {
                            // The response can arrive after detachView, so the view is checked
                            // again.
                            if (entity != null && view != null) {
                                view.showLongCourse();
                            }
                        }

                        @Override
                        public void onFailure(String error_num, int resultCode, String message) {

                        }
                    });
        }
    }

    /**
     * Package-visible so BitmapLoadCallback can reach the current view, which may be null.
     */
    CorrectionPageView getView() {
        return view;
    }

    @Override
    public void attachView(CorrectionPageView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
