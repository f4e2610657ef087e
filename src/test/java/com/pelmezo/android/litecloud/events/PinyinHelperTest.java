package com.pelmezo.android.litecloud.events;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The spelling the contact lists sort and search by (first letter upper-cased is the A-Z section). */
public class PinyinHelperTest {

    @Test
    public void chineseNamesAreSpelledInPinyinAndLatinNamesStay() {
        assertEquals("li ming", PinyinHelper.getInstance().getPinyin("李明"));
        assertEquals("zhang sanBob", PinyinHelper.getInstance().getPinyin("张三Bob"));
        assertEquals("Bob Smith", PinyinHelper.getInstance().getPinyin("Bob Smith"));
        assertEquals("", PinyinHelper.getInstance().getPinyin(null));
    }
}
