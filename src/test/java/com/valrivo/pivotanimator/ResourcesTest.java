/*
 * Checks that every resource id in the app's R class and in the menuclose R class resolves, in the
 * packaged resource table, to the same type and field name, and that the one styleable index
 * checked points at its attribute.
 */
package com.valrivo.pivotanimator;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** Every field of the committed R classes names its resource in the packaged table. */
    @Test
    public void committedRFieldsMatchThePackagedResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> r : new Class<?>[]{R.class, com.valrivo.menuclose.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                // Styleable fields hold index arrays and offsets, not resource ids, so they are
                // skipped here and one is checked at the end.
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field f : type.getDeclaredFields()) {
                    int id = f.getInt(null);
                    // getResourceName returns package:type/name; the part after the colon must
                    // match the R class's type and field, and the hex id labels any failure.
                    assertEquals("0x" + Integer.toHexString(id), type.getSimpleName() + "/" + f.getName(), res.getResourceName(id).split(":")[1]);
                }
            }
        }
        assertEquals(R.attr.shapeType, R.styleable.BtnShape[R.styleable.BtnShape_shapeType]);
    }
}
