// Stand-in for the FloatWindow library (com.yhao.floatwindow, JitPack only): one floating window.
package com.yhao.floatwindow;

import android.view.View;

public abstract class IFloatWindow {
    public abstract void show();

    public abstract void hide();

    public abstract View getView();

    abstract void dismiss();
}
