/*
 * Declares a single callback that turns an item into an integer type key.
 */
package com.rensadex.multitypeadapter;

/**
 * 用于将该类型的item归并到某一特定的类型中
 */
public interface Converter<T> {
    int onConvert(T item);//返回为了区分不同item
}
