/*
 * Checks pinyin spelling, the index-letter sort order, and the mapping of numeric codes to event
 * types.
 */
package com.velbevio.commonbusiness.common;

import com.velbevio.commonbusiness.common.bean.SortModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SortAndEventRulesTest {

    private static SortModel letter(String letter) {
        SortModel model = new SortModel();
        model.setSortLetters(letter);
        return model;
    }

    @Test
    public void pinyinAndLetterOrder() {
        // Chinese characters become lowercase pinyin run together, while Latin letters and digits
        // pass through unchanged.
        assertEquals("hangzhouweilaikejiyuan", CharacterParser.getInstance().getSpelling("杭州未来科技园"));
        assertEquals("Ayuanqu1", CharacterParser.getInstance().getSpelling("A园区1"));

        List<SortModel> list = new ArrayList<>();
        // Equal markers compare as 0, which the sort relies on for ties.
        assertEquals(0, new PinyinCompatator().compare(letter("#"), letter("#")));
        assertEquals(0, new PinyinCompatator().compare(letter("@"), letter("@")));
        for (String letter : new String[]{"#", "S", "@", "B"}) {
            list.add(letter(letter));
        }
        Collections.sort(list, new PinyinCompatator());
        StringBuilder order = new StringBuilder();
        for (SortModel model : list) {
            order.append(model.getSortLetters());
        }
        // The order shows @ sorts before every letter, # after every letter, and letters
        // alphabetically between them.
        assertEquals("@BS#", order.toString());
    }

    @Test
    public void eventTypesByCode() {
        assertEquals(EventType.SHARE, EventType.getCode(2));
        assertEquals(EventType.LOGIN_SUCCESS, EventType.getCode(8));
        // An unknown code falls back to DEFAULT rather than failing.
        assertEquals(EventType.DEFAULT, EventType.getCode(42));
        // Both an int and a numeric String target are accepted, even with a null context, for
        // these codes.
        EventCommon.forware(null, 3, "post");
        EventCommon.forware(null, "42", "unknown");
    }

    @Test(expected = NumberFormatException.class)
    public void eventTargetMustBeANumber() {
        // A String target is parsed as a number, so non-numeric text throws NumberFormatException.
        EventCommon.forware(null, "share", "");
    }
}
