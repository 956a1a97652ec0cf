/*
 * Maps model classes to item view-holder providers, and view type ids back to providers;
 * SuperAdapter implements it by delegating to a pool.
 */
package com.rensadex.multitypeadapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public interface ViewTypePool {
    void register(@NonNull Class<?> modelClass, @NonNull ItemViewHolderProvider provider);

    @NonNull
    ArrayList<Class<?>> getModels();

    @NonNull
    ArrayList<ItemViewHolderProvider> getProviders();

    @NonNull
    <T extends ItemViewHolderProvider> T getProviderByClass(@NonNull Class<?> modelClass);

    @NonNull
    ItemViewHolderProvider getProviderByViewId(int viewId);
}
