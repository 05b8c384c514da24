// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (an adapter item that says its view type).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
