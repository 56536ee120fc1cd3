/*
 * Contract for a view that reports status events and receives one of three things: a correction
 * result, an error with its number, message and result code, or a loading flag.
 */
package com.garrora.correction.contract;

import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.lib_common.log.listener.StatusEventListener;

public interface CorrectionBaseView extends StatusEventListener {
    void showError(String error_num, String message, int resultCode);
    void showCorrection(CorrectionEntity data);
    void setLoading(boolean isLoading);
}
