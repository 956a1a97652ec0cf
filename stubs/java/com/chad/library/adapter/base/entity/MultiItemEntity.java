// Stand-in for the BRVAH 2.x library (BaseRecyclerViewAdapterHelper, not served by any registry): row entity of a multi-type adapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
