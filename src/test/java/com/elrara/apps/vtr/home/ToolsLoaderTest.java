/*
 * Calls ToolsLoader.load twice on the same application and checks that each call reports two lists
 * through its callback. The first list arrives before load returns and the second arrives later.
 * After AppPrefs' singleton is reset, the first call gives the 6 built-in tools and then the
 * server's 10. The second call gives those 10 immediately. onError does nothing, so a failed load
 * shows up as await returning false.
 */
package com.elrara.apps.vtr.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.home.tools.ToolsItemEntity;
import com.elrara.apps.vtr.home.tools.ToolsLoader;
import com.elrara.apps.vtr.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The toolbox: built-in tools (or the cached server list) at once, then the server's list, cached. */
@RunWith(RobolectricTestRunner.class)
public class ToolsLoaderTest {

    private static List<List<ToolsItemEntity>> load(Context context) throws InterruptedException {
        final List<List<ToolsItemEntity>> delivered = new ArrayList<>();
        ToolsLoader.load(context, new ToolsLoader.ToolsCallback() {
            @Override
            public void onLoaded(List<ToolsItemEntity> tools) {
                delivered.add(tools);
            }

            @Override
            public void onError() {
            }
        });
        // Exactly one list is already present when load returns, so the first delivery happens
        // synchronously.
        assertEquals(1, delivered.size());
        // The server's list arrives later, so the test waits until a second list has been added.
        assertTrue(TestApp.await(() -> delivered.size() == 2));
        return delivered;
    }

    @Test
    public void serverToolsAreCachedForTheNextStart() throws Exception {
        TestApp.server();
        Context context = RuntimeEnvironment.getApplication();
        // a fresh install: AppPrefs keeps the store of the first application it saw
        Field prefs = AppPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        // Passing null as the receiver sets the static field.
        prefs.set(null, null);

        List<List<ToolsItemEntity>> first = load(context);
        // The first synchronous list is the built-in set, including the right-hand label of the
        // first tool.
        assertEquals(6, first.get(0).size());
        assertEquals("违章高发地", first.get(0).get(0).getTitle());
        assertEquals("有违章", first.get(0).get(0).getRightContent());
        assertEquals(10, first.get(1).size());

        // next time the cached server list comes first
        List<List<ToolsItemEntity>> second = load(context);
        // The second call's immediate list has the server's 10 tools. The image URL shows they are
        // the server's data read back from the cache.
        assertEquals(10, second.get(0).size());
        assertEquals("http://static.example/home/tool_oil.png", second.get(0).get(2).getImgUrl());
    }
}
