/*
 * A BaseOverlay subclass with layout id 0 whose only constructor is protected and passes a null
 * context to BaseOverlay.
 */
package com.garrora.correction.customview;

import com.garrora.lib_common.customview.overlay.BaseOverlay;

public class PlaceholderDialog extends BaseOverlay {

    @Override
    public boolean isShown() {
        throw null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    protected PlaceholderDialog() {
        super(null);
    }
}
