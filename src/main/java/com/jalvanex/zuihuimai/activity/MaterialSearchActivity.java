/*
 * Every way of choosing a word ends in search(): typed text, the box hint, a suggestion row, a hot
 * or history chip, a QR result or speech. search() logs the entry and the way, closes the
 * keyboard, then either sets a result or starts SearchActivity, and finishes. onCreateView reads
 * the messenger extra and builds the tabs, suggestions and input in that order. The searchType
 * field starts from the messenger, is snapped to an available tab, follows tab changes and goes
 * out with every search. Typing swaps the hot/history area for the suggestion list and cancels the
 * previous suggestion request before each new one.
 */
package com.jalvanex.zuihuimai.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.database.SearchHistoryDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.HotSearchKey;
import com.jalvanex.zuihuimai.entity.SearchHistory;
import com.jalvanex.zuihuimai.entity.SuggestTaobao;
import com.jalvanex.zuihuimai.entity.TabTypeEntity;
import com.jalvanex.zuihuimai.manager.AppTabHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.PermissionHelper;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.FlowLayout;
import com.jalvanex.zuihuimai.views.TouchListenerLinearlayout;
import com.pl.voiceAnimation.VoiceAnimator;
import com.yanzhenjie.permission.PermissionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The search input screen laid over the page that opened it: a box with suggestions while
 * typing, hot words, the search history and the mall tabs (which mall to search). Submitting a
 * word either returns it to the opener (when opened with a request code: extras
 * SearchActivity.SEARCH_KEYWORD, SEARCH_FROM and TAB_TYPE) or opens SearchActivity with it.
 * Words can also come from a QR scan or, where the device offers it, speech.
 */
public class MaterialSearchActivity extends BaseActivity {

    /** How the search screen is opened; travels as the extra "msger". */
    public static class Msger4SearchView implements Serializable {
        private final String from;
        private String preSearchWord;
        /**
         * Preferred tab type. initTabs selects the last tab with this type, or the first tab when
         * none matches, and then replaces this value with that tab's type.
         */
        private int searchType;
        private boolean openWithSpeech;
        /**
         * -1 means no result is wanted: openSearchView then uses startActivity and search() opens
         * SearchActivity. Any value of zero or more becomes the request code, and the word comes
         * back through setResult.
         */
        private int requestCode = -1;
        /**
         * When set, the search panel opens with a circular reveal from its top-right corner.
         */
        private boolean useRipple;

        /** @param from the entry that opened the search (analytics and result "pathFrom") */
        public Msger4SearchView(String from) {
            this.from = from;
        }

        public String getFrom() {
            return from;
        }

        public String getPreSearchWord() {
            return preSearchWord;
        }

        /**
         * Setters return this, so a messenger can be built in one chained expression.
         */
        public Msger4SearchView setPreSearchWord(String preSearchWord) {
            this.preSearchWord = preSearchWord;
            return this;
        }

        public int getSearchType() {
            return searchType;
        }

        public Msger4SearchView setSearchType(int searchType) {
            this.searchType = searchType;
            return this;
        }

        public boolean isOpenWithSpeech() {
            return openWithSpeech;
        }

        public Msger4SearchView setOpenWithSpeech(boolean openWithSpeech) {
            this.openWithSpeech = openWithSpeech;
            return this;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public Msger4SearchView setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public boolean isUseRipple() {
            return useRipple;
        }

        public Msger4SearchView setUseRipple(boolean useRipple) {
            this.useRipple = useRipple;
            return this;
        }
    }

    public static final String EXTRA_MSGER = "msger";
    /**
     * Passed as the search way for words that come from speech recognition, alongside
     * SearchActivity's SEARCH_TYPE_ values.
     */
    public static final String SEARCH_TYPE_SPEECH = "语音";
    /**
     * Request code for the QR scanner started from onQrClick.
     */
    private static final int REQUEST_QR = 31;

    /**
     * The messenger must not be null, because its request code picks the start mode. Passing 0,0
     * to overridePendingTransition removes the window animation, matching the overridden finish().
     */
    public static void openSearchView(Activity activity, Msger4SearchView msger) {
        Intent intent = new Intent(activity, MaterialSearchActivity.class);
        intent.putExtra(EXTRA_MSGER, msger);
        if (msger.getRequestCode() >= 0) {
            activity.startActivityForResult(intent, msger.getRequestCode());
        } else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(0, 0);
    }

    RelativeLayout ll_container;
    View v_statusBar_placeholder;
    EditText et_search;
    NestedScrollView sv_main;
    LinearLayout ll_hot_container;
    LinearLayout ll_hot;
    FlowLayout fl_hot_search;
    LinearLayout ll_history;
    FlowLayout fl_history_search;
    TextView btn_clear_history;
    RecyclerView rcv_search_suggest;
    RelativeLayout ll_search_main;
    LinearLayout ll_speech_pannel;
    ImageButton ib_back;
    ImageButton ib_mic;
    TouchListenerLinearlayout ll_speech_bar;
    VoiceAnimator voiceAnimator;
    TextView tv_speech_cancel_tip;
    SlidingTabLayout tabLayout;
    ViewPager tabLayoutViewPager;

    /**
     * Set in onCreateView from the extra, or to a default when the extra is missing or of another
     * type; it is non-null from then on.
     */
    private Msger4SearchView msger;
    private List<TabTypeEntity> tabs = new ArrayList<>();
    /**
     * Tab type sent with each search; it follows the selected tab.
     */
    private int searchType;
    private SuggestAdapter suggestAdapter;
    /**
     * The latest suggestion request; it is cancelled when the text changes again and in onDestroy.
     */
    private Call<SuggestTaobao> suggestCall;
    /**
     * Created on the first press of the speech bar and reused after that; released in onDestroy.
     */
    private SpeechRecognizer speechRecognizer;

    @Override
    public int getContentViewId() {
        return R.layout.activity_material_search;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Lets the layout draw under the status bar; onCreateView makes room for it with a
        // placeholder sized to the status bar height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        Serializable s = getIntent().getSerializableExtra(EXTRA_MSGER);
        // A missing or foreign extra falls back to a default messenger: no request code, no preset
        // word and search type 0.
        msger = s instanceof Msger4SearchView ? (Msger4SearchView) s : new Msger4SearchView("搜索");
        searchType = msger.getSearchType();

        // The placeholder takes the status bar height, so the panel starts below the translucent
        // bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
        params.height = ScreenTools.getStatusBarHeight(this);
        v_statusBar_placeholder.setLayoutParams(params);

        // Taps inside the panel must not reach ll_container, whose click closes the screen.
        ll_search_main.setClickable(true);
        // Order matters here. initSuggest must come before initInput, because initInput calls
        // onInputChanged, which uses suggestAdapter and the suggestion list.
        initTabs();
        initSuggest();
        initInput();
        refreshHotWords();
        refreshHistory();
        btn_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every stored keyword, then rebuilds the chips, which hides the history
                // section once the list is empty.
                new SearchHistoryDAO(MaterialSearchActivity.this).clearSearchHistory();
                refreshHistory();
            }
        });
        // Hidden until the microphone permission is granted in onMicClick.
        ll_speech_pannel.setVisibility(View.GONE);
        ll_speech_bar.setOnTouchEventListener(new TouchListenerLinearlayout.OnTouchEventListener() {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Press-and-hold: down starts listening, and up stops recording so the recognizer
                // can still deliver results. Cancel discards the session through stopSpeech. Every
                // action returns true.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startListening();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (speechRecognizer != null) speechRecognizer.stopListening();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        stopSpeech();
                        return true;
                    default:
                        return true;
                }
            }
        });
        // Animate first, then optionally go straight to speech; onMicClick checks availability and
        // permission before showing the panel.
        if (msger.isUseRipple()) {
            reveal();
        }
        if (msger.isOpenWithSpeech()) {
            onMicClick();
        }
    }

    private void reveal() {
        ll_search_main.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the panel has been measured. A panel no longer attached, for example
                // because the screen closed before the post ran, is skipped.
                if (!ll_search_main.isAttachedToWindow()) return;
                int w = ll_search_main.getWidth(), h = ll_search_main.getHeight();
                try {
                    // The circle is centred on the top-right corner and grows from 0 to the
                    // diagonal. For example, 1080 by 1920 gives a radius of about 2203, which
                    // covers the whole panel. Any exception leaves the panel shown without
                    // animation.
                    Animator animator = ViewAnimationUtils.createCircularReveal(ll_search_main, w, 0, 0, (float) Math.hypot(w, h));
                    animator.setDuration(300);
                    animator.start();
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void initTabs() {
        // A null list from AppTabHelper keeps the empty default, so the tab bar is hidden below.
        List<TabTypeEntity> list = AppTabHelper.getInstance().getZhmTabs();
        if (list != null) tabs = list;
        // Pages are empty placeholder views. The pager only supplies titles and the selected index
        // to SlidingTabLayout, and selection changes drive searchType.
        tabLayoutViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getName();
            }
        });
        tabLayoutViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bounds check skips a position beyond the current list.
                if (position < tabs.size()) searchType = tabs.get(position).getType();
            }
        });
        // With no tabs the bar is hidden and searchType keeps the messenger's value.
        if (tabs.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        tabLayout.setViewPager(tabLayoutViewPager);
        int selected = 0;
        // The last matching tab wins; with no match, index 0 stays. Example: tab types 1, 2, 3 and
        // a messenger type of 5 select tab 0 and set searchType to 1.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getType() == searchType) selected = i;
        }
        searchType = tabs.get(selected).getType();
        // Both the pager and the tab bar move to the chosen index. searchType is already set, so
        // it does not depend on onPageSelected firing, which it does not do when the index stays
        // 0.
        tabLayoutViewPager.setCurrentItem(selected);
        tabLayout.setCurrentTab(selected);
    }

    private void initInput() {
        // A preset word fills the box with the cursor at its end. Otherwise the configured hot
        // word becomes the hint, which submitInput searches when the box is left empty.
        String pre = msger.getPreSearchWord();
        HotSearchKey hot = CloudConfigManager.getInstance().getHotSearch();
        if (!TextUtils.isEmpty(pre)) {
            et_search.setText(pre);
            et_search.setSelection(pre.length());
        } else if (hot != null && !TextUtils.isEmpty(hot.getKeyValue())) {
            et_search.setHint(hot.getKeyValue());
        }
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setSingleLine(true);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action, or a hardware Enter on key-up only, so one
                // press submits once. Other actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                    submitInput();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s.toString().trim());
            }
        });
        et_search.requestFocus();
        // The preset text was set before the watcher was added, so suggestions for it are
        // requested here explicitly.
        onInputChanged(et_search.getText().toString().trim());
    }

    /** The typed word, or else the hint word offered in the box. */
    void submitInput() {
        String word = et_search.getText().toString().trim();
        if (!TextUtils.isEmpty(word)) {
            search(word, SearchActivity.SEARCH_TYPE_INPUT);
        } else if (!TextUtils.isEmpty(et_search.getHint())) {
            // An empty box falls back to the hint, which is logged with the preset search way
            // instead of the input way.
            search(et_search.getHint().toString().trim(), SearchActivity.SEARCH_TYPE_INPUT_PRESET);
        } else {
            // With neither text nor hint, the screen stays open.
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
    }

    private void initSuggest() {
        suggestAdapter = new SuggestAdapter();
        rcv_search_suggest.setLayoutManager(new LinearLayoutManager(this));
        rcv_search_suggest.setAdapter(suggestAdapter);
        // Hidden until the box holds text; onInputChanged switches between this list and the
        // scroll area.
        rcv_search_suggest.setVisibility(View.GONE);
    }

    private void onInputChanged(final String word) {
        // Drops any request for older text before deciding what to show.
        if (suggestCall != null) {
            suggestCall.cancel();
            suggestCall = null;
        }
        // Empty text, including text of only spaces since the caller trims, clears the suggestions
        // and shows the hot and history area again.
        if (TextUtils.isEmpty(word)) {
            suggestAdapter.setWords(new ArrayList<String>());
            rcv_search_suggest.setVisibility(View.GONE);
            sv_main.setVisibility(View.VISIBLE);
            return;
        }
        // Non-empty text shows the suggestion list at once. Until a response arrives, the list
        // still holds the words from the previous request.
        sv_main.setVisibility(View.GONE);
        rcv_search_suggest.setVisibility(View.VISIBLE);
        String base = CloudConfigManager.getInstance().getApi() == null ? null : CloudConfigManager.getInstance().getApi().getSuggestTaobao();
        // Without a configured suggestion address, the list stays empty and no request is made.
        if (TextUtils.isEmpty(base)) {
            suggestAdapter.setWords(new ArrayList<String>());
            return;
        }
        // A {keyword} placeholder in the address is replaced by the encoded word; otherwise the
        // word is added as the q parameter. Example: with the placeholder, "a b" is sent as a%20b.
        String url = base.contains("{keyword}") ? base.replace("{keyword}", Uri.encode(word))
                : new Api(base).addParam("q", Uri.encode(word)).toString();
        try {
            suggestCall = ApiRequest.getService().getSearchSuggestTaobao(url);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        suggestCall.enqueue(new Callback<SuggestTaobao>() {
            @Override
            public void onResponse(@NonNull Call<SuggestTaobao> call, @NonNull Response<SuggestTaobao> response) {
                // A response is ignored if the call was cancelled, the screen is closing, or the
                // box no longer holds the word the request was made for. This way late answers
                // cannot overwrite newer suggestions.
                if (call.isCanceled() || isFinishing()) return;
                if (!word.equals(et_search.getText().toString().trim())) return;
                // A missing body gives an empty list; setWords turns a null result list into an
                // empty one.
                List<String> words = response.body() == null ? new ArrayList<String>() : response.body().getResult();
                suggestAdapter.setWords(words);
            }

            // Failures leave the current list untouched.
            @Override
            public void onFailure(@NonNull Call<SuggestTaobao> call, @NonNull Throwable t) {
            }
        });
    }

    private void refreshHotWords() {
        fl_hot_search.removeAllViews();
        HotSearchKey hot = CloudConfigManager.getInstance().getHotSearch();
        List<String> words = new ArrayList<>();
        if (hot != null && !TextUtils.isEmpty(hot.getKey())) {
            // Splits on ASCII or full-width commas and semicolons and on |, trimming each piece
            // and dropping blanks. For example, "a, b，，c" yields a, b, c.
            for (String w : hot.getKey().split("[,，|;；]")) {
                if (!TextUtils.isEmpty(w.trim())) words.add(w.trim());
            }
        }
        for (final String w : words) {
            fl_hot_search.addView(makeChip(w, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(w, SearchActivity.SEARCH_TYPE_HOT);
                }
            }, null));
        }
        // Both hot containers hide when no word remains.
        ll_hot_container.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
        ll_hot.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
    }

    void refreshHistory() {
        // Rebuilds all history chips from storage on each call, in the order the DAO returns them.
        fl_history_search.removeAllViews();
        List<SearchHistory> list = new SearchHistoryDAO(this).getAllSearchHistory();
        for (final SearchHistory h : list) {
            fl_history_search.addView(makeChip(h.getKeyword(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(h.getKeyword(), SearchActivity.SEARCH_TYPE_HISTORY);
                }
            }, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press deletes that keyword and rebuilds the chips. Returning true
                    // keeps the click from firing as well.
                    new SearchHistoryDAO(MaterialSearchActivity.this).deleteSearchHistory(h.getKeyword());
                    refreshHistory();
                    return true;
                }
            }));
        }
        // The history section hides once nothing is stored.
        ll_history.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private TextView makeChip(String text, View.OnClickListener click, View.OnLongClickListener longClick) {
        // Sizes are given in dp and multiplied by density. At density 3 the padding is 36 by 18
        // px, and the right and bottom margins are 24 px.
        float d = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(0xff555555);
        tv.setBackgroundColor(0xfff2f2f2);
        tv.setSingleLine(true);
        tv.setPadding((int) (12 * d), (int) (6 * d), (int) (12 * d), (int) (6 * d));
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, (int) (8 * d), (int) (8 * d));
        tv.setLayoutParams(lp);
        tv.setOnClickListener(click);
        // Hot chips pass null and get no long-press action.
        if (longClick != null) tv.setOnLongClickListener(longClick);
        return tv;
    }

    /**
     * Searches word: returns it to the opener when opened for a result, else opens SearchActivity.
     */
    void search(String word, String searchWay) {
        // An empty word is dropped silently; any other word is trimmed before use.
        if (TextUtils.isEmpty(word)) return;
        word = word.trim();
        ClickAgent.onSearchClickEvent(this, msger.getFrom(), searchWay);
        CommonTools.closeKeyboard(et_search, this);
        // When opened for a result, the word, the messenger's from value and the current tab type
        // go back to the caller with RESULT_OK.
        if (msger.getRequestCode() >= 0) {
            Intent data = new Intent();
            data.putExtra(SearchActivity.SEARCH_KEYWORD, word);
            data.putExtra(SearchActivity.SEARCH_FROM, msger.getFrom());
            data.putExtra(SearchActivity.TAB_TYPE, searchType);
            setResult(RESULT_OK, data);
        } else {
            // Otherwise SearchActivity is started directly, with an empty first argument and the
            // current tab type.
            SearchActivity.doSearch(this, "", word, searchType, msger.getFrom());
        }
        // Both paths close this screen.
        finish();
    }

    /**
     * Closing without setResult gives a caller that waits for a result RESULT_CANCELED.
     */
    public void cancel() {
        finish();
    }

    public void onBtnBack() {
        finish();
    }

    public void onQrClick() {
        // Starts the scanner through the base activity's callback form of startActivityForResult.
        // The scanned word arrives under SearchActivity.SEARCH_KEYWORD; a cancelled scan or an
        // empty word does nothing.
        startActivityForResult(QrCameraActivity.makeIntent(this, true), REQUEST_QR, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK && data != null) {
                    String word = data.getStringExtra(SearchActivity.SEARCH_KEYWORD);
                    if (!TextUtils.isEmpty(word)) search(word, SearchActivity.SEARCH_TYPE_QR);
                }
            }
        });
    }

    public void onMicClick() {
        // Devices without a recognition service get a toast and no panel.
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            Toast.makeText(this, "当前设备不支持语音识别", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks for RECORD_AUDIO under request code 106. When it is granted, the keyboard closes
        // and the speech panel shows, but listening starts only when the speech bar is pressed.
        PermissionHelper.request(this, 106, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                CommonTools.closeKeyboard(et_search, MaterialSearchActivity.this);
                ll_speech_pannel.setVisibility(View.VISIBLE);
                tv_speech_cancel_tip.setText("按住说话，松开结束");
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                Toast.makeText(MaterialSearchActivity.this, "未获得录音权限，无法语音搜索", Toast.LENGTH_SHORT).show();
            }
        }, "语音搜索需要使用麦克风", Manifest.permission.RECORD_AUDIO);
    }

    private void startListening() {
        // One recognizer per screen, created lazily and kept for later presses.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                    voiceAnimator.setVisibility(View.VISIBLE);
                    tv_speech_cancel_tip.setText("正在聆听，松开结束");
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                    voiceAnimator.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(int error) {
                    // Errors keep the panel open with a prompt text, so the user can press again.
                    voiceAnimator.setVisibility(View.INVISIBLE);
                    tv_speech_cancel_tip.setText("没有听清，请再说一次");
                }

                @Override
                public void onResults(Bundle results) {
                    voiceAnimator.setVisibility(View.INVISIBLE);
                    ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    // Takes the first candidate, puts it in the box and searches it. Setting the
                    // text also triggers onInputChanged; onDestroy cancels that request after
                    // search() finishes the screen.
                    if (texts != null && !texts.isEmpty() && !TextUtils.isEmpty(texts.get(0))) {
                        et_search.setText(texts.get(0));
                        search(texts.get(0), SEARCH_TYPE_SPEECH);
                    } else {
                        // An empty result list keeps the panel open with the prompt text.
                        tv_speech_cancel_tip.setText("没有听清，请再说一次");
                    }
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Requests free-form recognition with the zh-CN language tag.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        speechRecognizer.startListening(intent);
    }

    private void stopSpeech() {
        // cancel() discards the session without delivering results, unlike the stopListening()
        // call when the finger lifts.
        if (speechRecognizer != null) speechRecognizer.cancel();
        voiceAnimator.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onBackPressSupport() {
        // Back first closes an open speech panel and cancels listening; only a second back reaches
        // the base handling.
        if (ll_speech_pannel.getVisibility() == View.VISIBLE) {
            stopSpeech();
            ll_speech_pannel.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressSupport();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending suggestion request so its callback is dropped. Then it destroys the
        // recognizer, which releases its connection to the recognition service.
        if (suggestCall != null) suggestCall.cancel();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every close, including the one through search(), drops the exit animation, matching
        // openSearchView.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /** Suggestion rows; a tap searches the word. */
    private class SuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> words = new ArrayList<>();

        /**
         * Copies the words into the adapter's own list, so later changes to the passed list have
         * no effect; null becomes an empty list.
         */
        void setWords(List<String> list) {
            words.clear();
            if (list != null) words.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are plain TextViews with dp-scaled padding. The holder is an empty anonymous
            // subclass because RecyclerView.ViewHolder is abstract.
            TextView tv = new TextView(parent.getContext());
            float d = parent.getResources().getDisplayMetrics().density;
            tv.setPadding((int) (16 * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(0xff333333);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final String word = words.get(position);
            ((TextView) holder.itemView).setText(word);
            // The listener is set again on each bind, so a recycled row searches the word it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(word, SearchActivity.SEARCH_TYPE_SUGGEST);
                }
            });
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }
}
