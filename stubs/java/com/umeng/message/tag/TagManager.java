// Stand-in for the Umeng push SDK (com.umeng.message; DEPS.md S5: the served push AAR drags in unresolved taobao/accs code): device tags. Without a registered device no tag can be set or read.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.List;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    public void addTags(TCallBack callBack, String... tags) {
        if (callBack != null) callBack.onMessage(false, new ITagManager.Result("fail", "device not registered"));
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        if (callBack != null) callBack.onMessage(false, new ITagManager.Result("fail", "device not registered"));
    }

    public void getTags(TagListCallBack callBack) {
        if (callBack != null) callBack.onMessage(false, new ArrayList<String>());
    }
}
