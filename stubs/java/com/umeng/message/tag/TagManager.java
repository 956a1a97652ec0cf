// Stand-in for the Umeng push SDK (com.umeng.message; the served push AAR drags in unresolved taobao/accs code): device tags, kept while the app runs; every call answers success.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    private final Set<String> tags = new LinkedHashSet<>();

    public synchronized void addTags(TCallBack callBack, String... tags) {
        this.tags.addAll(Arrays.asList(tags));
        if (callBack != null) callBack.onMessage(true, new ITagManager.Result("ok", ""));
    }

    public synchronized void deleteTags(TCallBack callBack, String... tags) {
        this.tags.removeAll(Arrays.asList(tags));
        if (callBack != null) callBack.onMessage(true, new ITagManager.Result("ok", ""));
    }

    public synchronized void getTags(TagListCallBack callBack) {
        if (callBack != null) callBack.onMessage(true, new ArrayList<>(tags));
    }
}
