/*
 * Shows a searchable dialog of countries with their dialling codes and hands the tapped one to a
 * Listener. preCacheCountryList downloads the JSON list on a background thread and stores the raw
 * text in WebUtils' string cache. getCountries, which every pick reads, parses that cache and
 * falls back to Country's built-in list, so a pick made before the download has finished shows the
 * built-in list. pick lays out a search field above a ListView and filters a copy of the list as
 * the user types.
 */
package com.sahooz.library;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for choosing the dialling code of a phone number: a search box over the list of
 * countries. The list is the one preCacheCountryList last downloaded, or a built-in list.
 */
public class CountryCodePicker {

    public interface Listener {
        void onGet(Country country);
    }

    /**
     * Downloads the country list from url in the background and caches it for later pickers. A
     * failed download or an unusable list leaves the previous cache.
     */
    public static void preCacheCountryList(final Context context, final String url) {
        // A null context or empty url does nothing; only the application context reaches the
        // worker thread.
        if (context == null || TextUtils.isEmpty(url)) return;
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread for the download. The text is cached only when
                    // fromJson finds at least one country in it, and any exception leaves the
                    // earlier cache in place.
                    String json = WebUtils.getFromServer(url, 10000);
                    if (!Country.fromJson(json).isEmpty()) {
                        WebUtils.saveStringCache(json, WebUtils.getSmsCountryCodeList(app));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "country-code-list").start();
    }

    /** The cached list, or the built-in one. */
    public static List<Country> getCountries(Context context) {
        // Parses the cache on each call; a missing or unusable cache gives an empty list, which
        // selects the built-in one.
        List<Country> list = Country.fromJson(WebUtils.getStringCache(WebUtils.getSmsCountryCodeList(context)));
        return list.isEmpty() ? Country.getDefaultList() : list;
    }

    /**
     * Returns null, and shows nothing, when the fragment has no activity.
     */
    public static AlertDialog pick(Fragment fragment, Listener listener) {
        return fragment.getActivity() == null ? null : pick(fragment.getActivity(), listener);
    }

    public static AlertDialog pick(Activity activity, final Listener listener) {
        // all stays fixed as the search source; shown backs the adapter and is rewritten in place,
        // so notifyDataSetChanged picks up each new filter result.
        final List<Country> all = getCountries(activity);
        final List<Country> shown = new ArrayList<>(all);
        final ArrayAdapter<Country> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, shown);

        // Sizes are dp values scaled by density: at density 3 the side padding is 48 px and the
        // list is 1080 px tall.
        float d = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (16 * d), (int) (8 * d), (int) (16 * d), 0);
        EditText search = new EditText(activity);
        search.setHint("搜索国家/地区或区号");
        search.setSingleLine(true);
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (360 * d)));

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("选择国家/地区")
                .setView(root)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is trimmed, loses every '+' and is lower-cased, so '+86 ' becomes '86'.
                // A country stays when the key is empty, occurs in its name, starts its code (key
                // '8' keeps 86, 852, 853, 886, 81, 82 and 84 of the built-in list) or occurs in
                // its lower-cased English name.
                String key = s.toString().trim().replace("+", "").toLowerCase();
                shown.clear();
                for (Country c : all) {
                    if (key.isEmpty() || c.name.contains(key) || String.valueOf(c.code).startsWith(key)
                            || (c.englishName != null && c.englishName.toLowerCase().contains(key))) {
                        shown.add(c);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null && position < shown.size()) {
                    listener.onGet(shown.get(position));
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
