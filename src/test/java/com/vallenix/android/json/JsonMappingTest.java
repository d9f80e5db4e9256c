/*
 * Tests JsonUtils against a BaseData subclass under Robolectric. A value written by writeJson must
 * read back with the same fields. An unreadable object must raise a JsonException whose message
 * quotes the input. An unreadable list must yield null instead of throwing.
 */
package com.vallenix.android.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.exception.JsonException;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonMappingTest {
    public static class Item extends BaseData {
        String name;
        int stars;
    }

    @Test
    public void dataClassRoundTripsThroughItsJson() {
        Item item = new Item();
        item.name = "add within 10";
        item.stars = 3;
        // writeJson comes from BaseData, so reading its output back into Item shows that both
        // directions agree on field names and values.
        Item back = JsonUtils.fromJson(item.writeJson(), Item.class);
        assertEquals("add within 10", back.name);
        assertEquals(3, back.stars);
    }

    @Test
    public void unreadableObjectFailsWithJsonExceptionNamingTheInput() {
        try {
            // The input stops right after a key, so parsing cannot finish. fail() is reached only
            // if fromJson returns instead of throwing.
            JsonUtils.fromJson("{stars:", Item.class);
            fail();
        } catch (JsonException e) {
            assertTrue(e.getMessage().contains("{stars:"));
        }
    }

    @Test
    public void unreadableListGivesNull() {
        assertNull(JsonUtils.listFromJson("[{", new TypeToken<List<Item>>() {}));
    }
}
