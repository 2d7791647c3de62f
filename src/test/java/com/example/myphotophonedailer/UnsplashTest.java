/*
 * Tests the Unsplash tab of the add-background screen against a local UnsplashServer. Setup points
 * the fragment's static unsplashApiUrl at that server and records each API request as "path query
 * page". The tests cover the first page of 30 pictures, paging to 32 at the end, search and its
 * empty-result toast, clearing the search, and offline. They also download a picture into external
 * storage and crop it, and call resizeBitmap by reflection. shownIds reads the static
 * Constant.unsplash_url_data list that the grid shows.
 */
package com.example.myphotophonedailer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.dialer_activity.AddBackgroundImgActivity;
import com.example.myphotophonedailer.dialer_activity.CropBgImgActivity;
import com.example.myphotophonedailer.dialer_activity.DialerSettingsActivity;
import com.example.myphotophonedailer.dialer_fragment.UnsplashImgFragment;
import com.example.myphotophonedailer.dialer_model.UnSplashImage;
import com.example.myphotophonedailer.dialer_utils.Constant;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.UnsplashServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnsplashTest extends AppTestBase {
    /** The API requests the tab made: path, query and page. */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private UnsplashServer server;
    private AddBackgroundImgActivity add;
    private RecyclerView grid;

    @Before
    public void startUnsplash() throws IOException {
        server = new UnsplashServer() {
            @Override
            protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
                // Image fetches are left out, so only API calls are counted. "photos/" is
                // collapsed to "photos" so paths with and without the slash compare equal.
                if (!path.startsWith("/images/")) {
                    asked.add(path.replace("photos/", "photos") + " " + query.get("query") + " " + query.get("page"));
                }
                super.handle(exchange, path, query);
            }
        };
        // The trailing slash lets the fragment append its relative API paths.
        UnsplashImgFragment.unsplashApiUrl = server.url() + "/";
    }

    @After
    public void stopUnsplash() {
        // Stops the server after each test, so the next test's @Before starts a fresh one.
        server.stop();
    }

    private void openTab(boolean online) {
        DialerSettingsActivity settings = openSettings();
        if (!online) {
            // The active network is cleared before the screen opens, so the tab finds no
            // connection when it loads.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        add = openFromSettings(settings, R.id.iv_add_img, AddBackgroundImgActivity.class);
        add.findViewById(R.id.ly_unsplash).performClick();
        grid = add.findViewById(R.id.rv_unsplash_img);
        if (online) {
            // The first page holds 30 pictures, so a full grid means the first answer has arrived.
            waitUntil(() -> grid.getAdapter().getItemCount() == 30);
        }
    }

    /** The ids of the pictures the grid shows, in its order. */
    private static List<String> shownIds() {
        List<String> ids = new ArrayList<>();
        for (UnSplashImage image : Constant.unsplash_url_data) {
            ids.add(image.getId());
        }
        return ids;
    }

    private void search(String query) {
        EditText field = add.findViewById(R.id.et_searchImg);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void showsLatestAndScrollingToTheEndLoadsTheNextPage() {
        openTab(true);
        assertEquals("32-brown-city", shownIds().get(0));
        grid.scrollToPosition(29);
        // Scrolling to the last of the 30 loads page 2, which adds 2 more pictures. That gives 32
        // distinct ids, with "01-red-sky" last.
        waitUntil(() -> grid.getAdapter().getItemCount() >= 32);
        assertEquals(32, new HashSet<>(shownIds()).size());
        assertEquals(32, grid.getAdapter().getItemCount());
        assertEquals("01-red-sky", shownIds().get(31));
    }

    @Test
    public void searchShowsMatchesOrNoResultAndClearingBringsLatestBack() {
        openTab(true);
        search("sea");
        // "sea" gives 8 matches, and every id ends in "-sea".
        waitUntil(() -> grid.getAdapter().getItemCount() == 8);
        for (String id : shownIds()) {
            assertTrue(id, id.endsWith("-sea"));
        }
        search("volcano");
        waitUntil(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals("No Result Found !!!", ShadowToast.getTextOfLatestToast());
        // The count is checked without waiting, so clearing the search restores the latest list at
        // once.
        add.findViewById(R.id.iv_erase_txt).performClick();
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals("32-brown-city", shownIds().get(0));
    }

    @Test
    public void downloadSavesTheFullPictureThenATapOpensCropWithIt() throws IOException {
        openTab(true);
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        // A tap on a picture that is not yet downloaded starts no activity.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(add).getNextStartedActivity());

        row.findViewById(R.id.rl_unsplashImg_download).performClick();
        // The download lands under external storage, in a folder named after the app, as id +
        // ".jpeg". Its bytes must equal the server's ".jpg" file, and the download button is then
        // hidden.
        File saved = new File(Environment.getExternalStorageDirectory(), add.getString(R.string.app_name) + "/32-brown-city.jpeg");
        waitUntil(saved::exists);
        assertArrayEquals(Files.readAllBytes(new File(UnsplashServer.DATA, "32-brown-city.jpg").toPath()), Files.readAllBytes(saved.toPath()));
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_unsplashImg_download).getVisibility() == View.GONE);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        Bitmap cropping = BackgroundTest.cropping(follow(add, CropBgImgActivity.class));
        // Compares the two aspect ratios by cross-multiplying, with a tolerance of one cropping
        // height for rounding. For example, a 3000x2000 picture against a 1500x1000 crop gives
        // 3000000 on both sides.
        assertEquals(picture.getWidth() * cropping.getHeight(), picture.getHeight() * cropping.getWidth(), cropping.getHeight());
    }

    @Test
    public void offlineTheTabSaysSo() {
        openTab(false);
        assertTrue(add.findViewById(R.id.tv_no_internet).isShown());
        assertFalse(grid.isShown());
    }

    @Test
    public void pagingAsksTheNextPageOfTheShownListOnlyAtItsEnd() {
        openTab(true);
        // A small scroll does not show the progress bar. Paging starts only at the end of the
        // list, and page 2 is asked for exactly once.
        grid.scrollBy(0, 200);
        assertFalse(add.findViewById(R.id.progressBar).isShown());
        grid.scrollToPosition(29);
        waitUntil(() -> grid.getAdapter().getItemCount() >= 32);
        assertEquals(1, Collections.frequency(asked, "/photos null 2"));

        // After "01" the shown list has one item. A later "red" search pages its own query, and
        // page 2 of "01" is never asked for.
        search("01");
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        search("red");
        waitUntil(() -> asked.contains("/search/photos red 2"));
        assertFalse(asked.contains("/search/photos 01 2"));
    }

    @Test
    public void resizeBitmapFitsInsideTheBoxKeepingTheRatio() throws Exception {
        Method resize = UnsplashImgFragment.class.getDeclaredMethod("resizeBitmap", Bitmap.class, int.class, int.class);
        resize.setAccessible(true);
        UnsplashImgFragment fragment = new UnsplashImgFragment();
        // Each case is {source width, source height, expected width, expected height}, fitted into
        // 1080x1920. For example, 3000x2000 is scaled by 1080/3000 = 0.36 to 1080x720. Smaller
        // pictures are enlarged: 800x600 is scaled by 1.35 to 1080x810.
        int[][] cases = {{3000, 2000, 1080, 720}, {4000, 8000, 960, 1920}, {500, 3000, 320, 1920},
                {800, 600, 1080, 810}, {400, 800, 960, 1920}, {480, 640, 1080, 1440}};
        for (int[] c : cases) {
            Bitmap resized = (Bitmap) resize.invoke(fragment, Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), 1080, 1920);
            assertEquals(c[2] + "x" + c[3], resized.getWidth() + "x" + resized.getHeight());
        }
        assertNull(resize.invoke(fragment, null, 1080, 1920));
    }
}
