/*
 * Inserts keywords, inserts one of them again, and checks that getAllSearchHistory lists it first
 * and only once. It then checks that deleteSearchHistory removes a single keyword and
 * clearSearchHistory removes the rest.
 */
package com.jalvanex.zuihuimai.database;

import com.jalvanex.zuihuimai.entity.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDAOTest {

    /**
     * Reduces the stored rows to their keywords, so whole lists can be compared in the order the
     * DAO returns them.
     */
    private static List<String> keywords(SearchHistoryDAO dao) {
        List<String> out = new ArrayList<>();
        for (SearchHistory h : dao.getAllSearchHistory()) out.add(h.getKeyword());
        return out;
    }

    @Test
    public void searchingAgainMovesAKeywordToTheTopWithoutASecondRow() throws Exception {
        SearchHistoryDAO dao = SearchHistoryDAO.with(RuntimeEnvironment.getApplication());
        dao.insertSearchHistory("耳机");
        // The short pauses keep the inserts apart in time, since the expected list puts the latest
        // insert first.
        Thread.sleep(5);
        dao.insertSearchHistory("键盘");
        Thread.sleep(5);
        dao.insertSearchHistory("耳机");
        assertEquals(List.of("耳机", "键盘"), keywords(dao));

        dao.deleteSearchHistory("耳机");
        assertEquals(List.of("键盘"), keywords(dao));
        dao.clearSearchHistory();
        assertEquals(List.of(), keywords(dao));
    }
}
