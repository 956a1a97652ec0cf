package com.jalvanex.zuihuimai.helper;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** How the user's saved column order is merged with the server's column list. */
@RunWith(RobolectricTestRunner.class)
public class LapinColumnHelperTest {
    @After
    public void tearDown() {
        LapinColumnHelper.getInstance().onDestroy();
    }

    // A saved column order survives a changed server list: a column the server dropped
    // leaves it, a new default column is appended, a new optional one is offered only.
    @Test
    public void savedColumnsMergeWithChangedServerColumns() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "alreadyEditLapinColumn", true);
        SPUtils.put(app, "user_sections", columnsJson("index:精选:0", "fushi:服饰:0", "gone:旧栏目:0", "shuma:数码:0"));
        SPUtils.put(app, "user_sections_all", columnsJson("index:精选:0", "fushi:服饰:0", "gone:旧栏目:0", "shuma:数码:0", "jiadian:家电:0"));
        DataCacheDAO.with(app).insertLapinColumnCache("{\"success\":true,\"content\":" + columnsJson(
                "index:精选:1", "jiadian:家电:1", "shuma:数码:1", "fushi:服饰:0", "xinpin:新品:1", "jiujiu:9块9:0") + "}");
        LapinColumnHelper.getInstance().onDestroy();
        assertEquals(List.of("index", "fushi", "shuma", "xinpin"), tokens(LapinColumnHelper.getInstance().getUserSections(app)));
        assertEquals(6, LapinColumnHelper.getInstance().getAllSections(app).size());
    }

    /** Columns as token:title:isDefault; "index" is fixed, the others can be moved and removed. */
    static String columnsJson(String... columns) {
        JsonArray a = new JsonArray();
        for (String c : columns) {
            String[] p = c.split(":");
            JsonObject o = new JsonObject();
            o.addProperty("Token", p[0]);
            o.addProperty("Title", p[1]);
            o.addProperty("IsDefault", "1".equals(p[2]));
            o.addProperty("CanBeRemoved", !"index".equals(p[0]));
            o.addProperty("CanBeSorted", !"index".equals(p[0]));
            o.addProperty("Link", "zuihuimai://lapinlist?appinsidepage=lapinlist&name=" + p[1]);
            a.add(o);
        }
        return a.toString();
    }

    static List<String> tokens(List<LapinColumnEntity> columns) {
        List<String> out = new ArrayList<>();
        for (LapinColumnEntity c : columns) out.add(c.getToken());
        return out;
    }
}
