/*
 * Decides whether a fetched update applies to this device: status 2 applies to every device,
 * status 1 only to listed ids, and any other status or null to none.
 */
package com.garrora.update.check;

import android.text.TextUtils;

import com.garrora.update.entity.UpdateEntity;
import com.garrora.utils.DensityUtils;

import java.util.Arrays;

public class UpdateChecker {
    public static boolean shouldUpdate(UpdateEntity entity) {
        if(entity == null) return false;
        boolean should = false;
        if(entity.getStatus() == 2) {
            should = true;
        } else if (entity.getStatus() == 1) {
            String ids = entity.getDeviceIds();
            if (!TextUtils.isEmpty(ids)) {
                // Ids are split on commas without trimming, so "a, b" yields " b", which matches
                // no id.
                should = Arrays.asList(ids.split(",")).contains(DensityUtils.getDeviceId());
            }
        }
        return should;
    }
}
