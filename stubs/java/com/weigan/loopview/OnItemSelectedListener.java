// Stand-in for the LoopView wheel picker (com.weigan.loopview, not served by any registry): selection callback.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
