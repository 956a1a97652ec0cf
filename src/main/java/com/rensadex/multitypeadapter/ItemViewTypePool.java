/*
 * Registers one provider per model class and finds providers by model class or by layout id. Two
 * parallel lists keep a class and its provider at the same index, and a map sends each supported
 * layout id to that index. A class with no exact entry falls back to the first registered class it
 * is assignable to.
 */
package com.rensadex.multitypeadapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ItemViewTypePool implements ViewTypePool{
    private ArrayList<ItemViewHolderProvider> viewProviders = new ArrayList<>();
    private ArrayList<Class<?>> itemModels = new ArrayList<>();
    private Map<Integer, Integer> viewMaps = new HashMap<>();

    @Override
    public void register(@NonNull Class<?> modelClass, @NonNull ItemViewHolderProvider provider) {
        // Registering a class again replaces its provider at the same index, so indexes already
        // stored in viewMaps still point at the right slot; ids that only the old provider listed
        // stay mapped to that slot and now reach the new provider.
        if (!itemModels.contains(modelClass)) {
            itemModels.add(modelClass);
            viewProviders.add(provider);
        }else{
            int index = itemModels.indexOf(modelClass);
            viewProviders.set(index, provider);
        }
        // The class was just added or found above, so this is always its exact index.
        int providerIndex = providerIndexof(modelClass);
        int[] viewTypes = provider.getSupportViewTypes();
        if (viewTypes.length > 0)
            for (int j = 0; j < viewTypes.length; j++)
                viewMaps.put(viewTypes[j], providerIndex);
    }

    /**
     * Exact match first, then the first registered supertype in registration order; with Animal at
     * 0 and Dog unregistered, Dog gives 0. An unrelated class gives -1.
     */
    private int providerIndexof(@NonNull Class<?> modelClass) {
        int index = itemModels.indexOf(modelClass);
        if (index>=0) return index;
        for (int i=0;i<itemModels.size();i++) {
            Class<?> model = itemModels.get(i);
            if (model.isAssignableFrom(modelClass)) return i;
        }
        return index;
    }

    @NonNull
    @Override
    public ArrayList<Class<?>> getModels() {
        // Returns the internal list itself, so changes made by the caller alter the pool.
        return itemModels;
    }

    @NonNull
    @Override
    public ArrayList<ItemViewHolderProvider> getProviders(){
        return viewProviders;
    }

    @NonNull
    private ItemViewHolderProvider getProviderByProviderIndex(int index){
        return viewProviders.get(index);
    }

    @NonNull
    @Override
    public <T extends ItemViewHolderProvider> T getProviderByClass(@NonNull Class<?> modelClass) {
        // The cast to T is unchecked; an unrelated, unregistered class yields index -1 and
        // ArrayList.get throws IndexOutOfBoundsException.
        return (T) getProviderByProviderIndex(providerIndexof(modelClass));
    }

    @NonNull
    @Override
    public ItemViewHolderProvider getProviderByViewId(int viewId) {
        return viewProviders.get(viewMaps.get(viewId));
    }
}
