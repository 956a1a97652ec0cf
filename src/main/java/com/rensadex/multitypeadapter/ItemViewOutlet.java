/*
 * Lets several providers serve one model type by acting as a single provider that forwards each
 * call. Holder creation is routed by view type through a map built in the constructor from each
 * provider's supported layout ids; binding, layout choice and span are routed by item through the
 * Converter, which returns a provider index. Build it with to(...) and optionally attach a
 * converter with by(...).
 */
package com.rensadex.multitypeadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ItemViewOutlet extends ItemViewHolderProvider<Object, RecyclerView.ViewHolder> {
    private ArrayList<ItemViewHolderProvider> viewProviders = new ArrayList<>();
    /**
     * Layout id to provider index. If two providers list the same id, the later one wins: with A
     * supporting {x, y} and B supporting {y}, x maps to 0 and y to 1.
     */
    private Map<Integer, Integer> viewMaps = new HashMap<>();
    /**
     * Without a converter every item goes to the first provider.
     */
    Converter convert;

    public ItemViewOutlet by(@NonNull Converter convert) {
        this.convert = convert;
        return this;
    }

    private ItemViewOutlet(ItemViewHolderProvider... providers) {
        for (int i = 0; i < providers.length; i++) {
            viewProviders.add(providers[i]);
            int[] viewTypes = providers[i].getSupportViewTypes();
            if (viewTypes.length > 0)
                for (int j = 0; j < viewTypes.length; j++)
                    viewMaps.put(viewTypes[j], i);
        }
    }

    public static ItemViewOutlet to(ItemViewHolderProvider... providers) {
        return new ItemViewOutlet(providers);

    }

    @Override
    protected final RecyclerView.ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // A view type no provider listed makes viewMaps return null, and unboxing it throws
        // NullPointerException.
        return getProviderByViewId(viewType).onCreatViewHolder(inflater, parent, viewType);
    }

    @Override
    protected final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean firstBind) {
        getProvider(item).onBindViewHolder(holder, item, firstBind);
    }

    @Override
    protected final int getViewId(int position, @NonNull Object item) {
        return getProvider(item).getViewId(position, item);
    }

    @Override
    protected final int[] getSupportViewTypes() {
        // Reads the map's keys, so an id listed by two providers appears once and the order
        // follows the HashMap, not the providers.
        int[] viewIds = new int[viewMaps.size()];
        Iterator<Integer> viewIdIterator = viewMaps.keySet().iterator();
        int viewIdsIndex = 0;
        while (viewIdIterator.hasNext()) {
            viewIds[viewIdsIndex] = viewIdIterator.next();
            viewIdsIndex++;
        }
        return viewIds;
    }

    @Override
    protected final int getItemSpan(int position, @NonNull Object item) {
        return getProvider(item).getItemSpan(position, item);
    }

    private ItemViewHolderProvider getProviderByViewId(int viewId) {
        return viewProviders.get(viewMaps.get(viewId));
    }

    /**
     * The converter result indexes the order in which providers were passed to to(...); a value
     * outside that range makes ArrayList.get throw IndexOutOfBoundsException.
     */
    private ItemViewHolderProvider getProvider(@NonNull Object item) {
        if (convert == null) return viewProviders.get(0);
        return viewProviders.get(convert.onConvert(item));
    }

    public interface Converter<T> {
        int onConvert(T item);
    }
}
