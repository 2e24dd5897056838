/*
 * Exercises the library's static view-sizing helpers and the DatabaseBundle holder under
 * Robolectric. LayoutOptions.use throws with LibConfig.ERROR_MESSAGE until LibConfig.create has
 * run; after that it chains target, size, margin and padding onto a child's layout params.
 * ImageResizeCalculator keeps the first instance created and computes a width and height from a
 * resource, a parent size and a percent, while DatabaseBundle.create keeps one instance until
 * remove clears it.
 */
package com.altavo.utils.Library;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LayoutOptions and ImageResizeCalculator size views; DatabaseBundle keeps database settings. */
@RunWith(RobolectricTestRunner.class)
public class LayoutOptionsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        startProcess();
    }

    @Test
    public void layoutOptionsSizeAndPlaceAViewInItsParent() {
        // Runs before LibConfig.create, so use must throw; fail catches the case where it returns.
        try {
            LayoutOptions.use();
            fail();
        } catch (RuntimeException e) {
            assertEquals(LibConfig.ERROR_MESSAGE, e.getMessage());
        }
        LibConfig.create(context);
        LinearLayout parent = new LinearLayout(context);
        View child = new View(context);
        parent.addView(child, new LinearLayout.LayoutParams(10, 10));
        // Float sizes and margins are truncated (120.7 to 120, 10.9 to 10), and -2 becomes
        // WRAP_CONTENT.
        LayoutOptions.use().setTarget(child).setSize(120.7f, -2).setMargin(10.9f, 0, 4, 2).setPadding(1, 2, 3, 4);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        assertEquals(120, params.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(2, params.bottomMargin);
        assertEquals(3, child.getPaddingRight());

        // New params fit the parent's own kind of layout, so it can measure the view.
        for (ViewGroup layout : new ViewGroup[]{new LinearLayout(context), new RelativeLayout(context), new FrameLayout(context)}) {
            View view = new View(context);
            layout.addView(view);
            // setSizeNewObject replaces the params, then layOut measures the parent at 200 to show
            // the 100 width holds in each kind of parent.
            LayoutOptions.use().setTarget(view).setSizeNewObject(100, -2);
            layOut(layout, 200);
            assertEquals(100, view.getMeasuredWidth());
        }
    }

    @Test
    public void imageResizeKeepsTheImageRatio() {
        ImageResizeCalculator.create(context, ImageResizeCalculator.ImageResizeCalculator_MODE.RELEASE);
        ImageResizeCalculator first = ImageResizeCalculator.use();
        // A second create, even in DEBUG mode, keeps the first instance.
        ImageResizeCalculator.create(context, ImageResizeCalculator.ImageResizeCalculator_MODE.DEBUG);
        assertSame(first, ImageResizeCalculator.use());

        float[] size = first.setResourcesId(com.altavo.sejongwelfare.R.mipmap.sample_img1)
                .setParentDirection(ImageResizeCalculator.ImageResizeCalculator_DIRECTION.HORIZONTAL)
                .setParentSize(720).setResizingPercent(50).calculator();
        // 50% of a 720 horizontal parent gives width 360; height 202.5 keeps the sample image's
        // ratio, 360 × 9 / 16.
        assertEquals(360f, size[0], 0.01f);
        assertEquals(202.5f, size[1], 0.01f);

        // Resource id 0 gives a square, so 25% of a 400 vertical parent is 100 by 100.
        float[] square = first.setResourcesId(0).setParentDirection("vertical").setParentSize(400).setResizingPercent(25).calculator();
        assertEquals(100f, square[0], 0.01f);
        assertEquals(100f, square[1], 0.01f);
    }

    @Test
    public void databaseBundleKeepsOneSettingUntilRemoved() {
        DatabaseBundle.create();
        DatabaseBundle bundle = DatabaseBundle.getInstance();
        bundle.setDatabaseFilename("welfare.db");
        bundle.setDatabaseMakeQuery("CREATE TABLE favorite (seq TEXT)");
        // A second create keeps the same instance with its settings, and the version reads 1
        // though none was set.
        DatabaseBundle.create();
        assertSame(bundle, DatabaseBundle.getInstance());
        assertEquals(1, DatabaseBundle.getInstance().getDatabaseVersion());
        DatabaseBundle.remove();
        assertNull(DatabaseBundle.getInstance());
    }
}
