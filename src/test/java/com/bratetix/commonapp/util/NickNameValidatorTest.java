/*
 * Checks NickNameValidator's length limit, read from the app's resources, just inside and just
 * past the boundary for Latin and for other letters, and that an empty nickname is rejected.
 */
package com.bratetix.commonapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NickNameValidatorTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void latinLettersCountHalfAndOtherLettersCountWhole() {
        // flav_nick_edit_maxlen is 10: twenty Latin letters fit, eleven other letters don't.
        assertTrue(NickNameValidator.validateNick(context, "abcdefghijklmnopqrst"));
        // Twenty-one Latin letters weigh 21 × 0.5 = 10.5, just over the limit.
        assertFalse(NickNameValidator.validateNick(context, "abcdefghijklmnopqrstu"));
        assertTrue(NickNameValidator.validateNick(context, "\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00"));
        assertFalse(NickNameValidator.validateNick(context, "\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00"));
        // Empty text is rejected even though its weight, 0, is under the limit.
        assertFalse(NickNameValidator.validateNick(context, ""));
    }
}
