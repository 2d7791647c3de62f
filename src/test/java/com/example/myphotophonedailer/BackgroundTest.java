/*
 * Drives the background-picture flow of the dialer settings through Robolectric: the add-picture
 * screen and its three tabs, the gallery folder list built from media-provider rows, the crop
 * screen with rotation and a two-by-three frame, the opacity screen, and the three dial pads that
 * show the result. Before each test, an UnsplashServer is started and UnsplashImgFragment's static
 * API URL is pointed at it. A MediaStoreKeepingCursors provider is also registered under the
 * "media" authority, so the test can later check the gallery's queries. Pictures are written as
 * real PNG files under external storage and then added to that provider. Screens are reached by
 * clicking views and calling follow, so each test relies on the order of its clicks.
 */
package com.example.myphotophonedailer;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.myphotophonedailer.dialer_activity.AddBackgroundImgActivity;
import com.example.myphotophonedailer.dialer_activity.BucketImagesActivity;
import com.example.myphotophonedailer.dialer_activity.CropBgImgActivity;
import com.example.myphotophonedailer.dialer_activity.CropImgOpacityActivity;
import com.example.myphotophonedailer.dialer_activity.DialerSettingsActivity;
import com.example.myphotophonedailer.dialer_activity.FloatingDialpadActivity;
import com.example.myphotophonedailer.dialer_fragment.GalleryBucketFragment;
import com.example.myphotophonedailer.dialer_fragment.UnsplashImgFragment;
import com.example.myphotophonedailer.dialer_model.GalleryBucketModel;
import com.example.myphotophonedailer.dialer_utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.MediaStoreProvider;
import standin.UnsplashServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTestBase {
    private UnsplashServer unsplash;
    private MediaStoreKeepingCursors media;
    /**
     * Set by openAddPicture and read again after the opacity screen finishes, to check the
     * settings pad's own background.
     */
    private DialerSettingsActivity settings;

    /** The media store stand-in, keeping the cursors it answers with. */
    public static class MediaStoreKeepingCursors extends MediaStoreProvider {
        /**
         * Every cursor query has returned, in call order; the gallery test checks how many there
         * were and that each was closed.
         */
        final List<Cursor> given = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // The same object handed to the caller is kept, so isClosed later reflects what the
            // app did with it.
            given.add(cursor);
            return cursor;
        }
    }

    @Before
    public void startPictureStandIns() throws IOException {
        unsplash = new UnsplashServer();
        // A static field, so it is set here, before any screen opens, and reassigned for each
        // test's new server.
        UnsplashImgFragment.unsplashApiUrl = unsplash.url() + "/";
        // Registers the provider for the "media" authority, the authority of MediaStore content
        // URIs, so the app's MediaStore queries are answered by it.
        media = Robolectric.setupContentProvider(MediaStoreKeepingCursors.class, "media");
    }

    @After
    public void stopPictureStandIns() {
        unsplash.stop();
    }

    /** The settings screen's "add picture" option, the settings screen staying open under it. */
    private AddBackgroundImgActivity openAddPicture() {
        settings = openSettings();
        return openFromSettings(settings, R.id.iv_add_img, AddBackgroundImgActivity.class);
    }

    /** Lets the pager's scroll run its frames, as drawing the screen does. */
    private static void settle(ViewPager pager) {
        // Sixty steps of 16 ms advance the main looper by 960 ms. computeScroll moves the pager's
        // scroller one step, which would otherwise only happen while drawing.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /** A 200x300 picture of one colour in the gallery. */
    private void picture(String path, int colour) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The parent folder's name, such as "Camera" for DCIM/Camera/a.png, is what the gallery
        // later shows as the row name.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel keeps the exact colour; the crop test reads
            // Color.BLUE back from it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Adds the file to the media provider, the source of the gallery's rows.
        media.addImage(file);
    }

    static Bitmap shown(View imageView) {
        // Throws ClassCastException unless the view is an ImageView holding a BitmapDrawable,
        // which is why the gallery test waits for one before reading a thumbnail.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** The picture the crop screen shows. */
    static Bitmap cropping(CropBgImgActivity crop) {
        // The image view id comes from the cropper library's R class, not the app's.
        return shown(crop.findViewById(com.edmodo.cropper.R.id.ImageView_image));
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The gallery's folder list, one row a folder: its name, its count. */
    private String galleryRows(AddBackgroundImgActivity add) {
        add.findViewById(R.id.ly_gallery).performClick();
        settle(add.findViewById(R.id.viewPager));
        // Row texts arrive as "Camera\n(2)\nShots\n(1)\n". Replacing ")\n" gives
        // "Camera\n(2)|Shots\n(1)|", so rows split on "|" while name and count keep their newline.
        return shownTexts(list(add, R.id.rv_gallery_bucket)).replace(")\n", ")|");
    }

    @Test
    public void tabHeadersAndSwipeSwitchPageAndRestyleHeaders() {
        AddBackgroundImgActivity add = openAddPicture();
        ViewPager pager = add.findViewById(R.id.viewPager);
        // The three arrays are indexed by page: 0 default, 1 Unsplash, 2 gallery.
        int[] headers = {R.id.ly_default, R.id.ly_unsplash, R.id.ly_gallery};
        int[] lines = {R.id.view_default, R.id.view_unsplash, R.id.view_gallery};
        int[] titles = {R.id.tv_default, R.id.tv_unsplash, R.id.tv_gallery};
        // The value -1 means swipe instead of tap. Coming from page 2, a drag of 70% of the width
        // to the right lands on page 1, which is then expected.
        for (int page : new int[]{1, 2, -1, 0}) {
            if (page < 0) {
                pager.beginFakeDrag();
                pager.fakeDragBy(pager.getWidth() * 0.7f);
                pager.endFakeDrag();
                page = 1;
            } else {
                add.findViewById(headers[page]).performClick();
            }
            settle(pager);
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                // Only the current page's underline is visible, and only its title uses the
                // selected colour.
                assertEquals(i == page, add.findViewById(lines[i]).getVisibility() == View.VISIBLE);
                assertEquals(add.getColor(i == page ? R.color.tab_selected : R.color.tab_unselected),
                        ((TextView) add.findViewById(titles[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void defaultTabShowsBundledPicturesAndTapOpensCropWithIt() throws IOException {
        AddBackgroundImgActivity add = openAddPicture();
        RecyclerView grid = list(add, R.id.rv_default_img);
        // One grid item for each file in assets/background.
        assertEquals(add.getAssets().list("background").length, grid.getAdapter().getItemCount());

        // Child 1 is the second bundled picture, decoded next as bg_02.jpg for comparison.
        grid.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
        Bitmap second = BitmapFactory.decodeStream(add.getAssets().open("background/bg_02.jpg"));
        CropBgImgActivity crop = follow(add, CropBgImgActivity.class);
        Bitmap cropping = cropping(crop);
        // Compares aspect ratios by cross-multiplying, avoiding integer division; 400x600 against
        // 200x300 gives 400*300 = 600*200.
        assertEquals(second.getWidth() * cropping.getHeight(), second.getHeight() * cropping.getWidth());
        // The middle pixels must match, so the crop screen shows the same picture, scaled.
        assertEquals(second.getPixel(second.getWidth() / 2, second.getHeight() / 2), cropping.getPixel(cropping.getWidth() / 2, cropping.getHeight() / 2));
    }

    @Test
    public void galleryRowsOpenTheFolderThenAPictureInCrop() throws IOException {
        // Two folders: Camera with two pictures, Shots with one.
        picture("DCIM/Camera/a.png", Color.RED);
        picture("DCIM/Camera/b.png", Color.GREEN);
        picture("Pictures/Shots/c.png", Color.BLUE);
        AddBackgroundImgActivity add = openAddPicture();
        String rows = galleryRows(add);
        // Folder order is not fixed, so both orders pass.
        assertTrue(rows, rows.equals("Camera\n(2)|Shots\n(1)|") || rows.equals("Shots\n(1)|Camera\n(2)|"));
        // Exactly two queries ran, and every cursor they returned was closed.
        assertTrue(media.given.size() == 2 && media.given.stream().allMatch(Cursor::isClosed));
        // Picks the Camera folder from the static allBucket map as the one holding two pictures.
        List<GalleryBucketModel> camera = GalleryBucketFragment.allBucket.values().stream().filter(folder -> folder.size() == 2).findFirst().get();
        assertTrue("shown rows keep the folder's order, its cover first", camera.get(0).imgPath.endsWith("a.png"));
        // If "Shots" starts the rows string it is row 0, otherwise row 1.
        View shots = list(add, R.id.rv_gallery_bucket).getChildAt(rows.indexOf("Shots") == 0 ? 0 : 1);
        // The folder thumbnail loads asynchronously; shown would fail before a BitmapDrawable is
        // set.
        waitUntil(() -> ((ImageView) shots.findViewById(R.id.iv_bucket)).getDrawable() instanceof BitmapDrawable);

        shots.findViewById(R.id.rl_bucket).performClick();
        BucketImagesActivity bucket = follow(add, BucketImagesActivity.class);
        RecyclerView grid = list(bucket, R.id.rv_bucket_images);
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.iv_thumb).performClick();
        // The only picture in Shots was filled with blue, so any pixel of the cropped view is
        // blue.
        assertEquals(Color.BLUE, cropping(follow(bucket, CropBgImgActivity.class)).getPixel(10, 10));
    }

    @Test
    public void galleryWithoutPicturesSaysSo() throws IOException {
        // A GIF is the only picture, and GIFs are skipped, so the gallery has no rows and shows
        // the no_images text.
        picture("Download/moving.gif", Color.RED);
        AddBackgroundImgActivity add = openAddPicture();
        assertEquals("", galleryRows(add));
        assertTrue(shownTexts(add.findViewById(R.id.viewPager)).contains(add.getString(R.string.no_images)));
    }

    @Test
    public void galleryGroupsByFolderPathAndSkipsGifs() throws IOException {
        // a.jpg and e.png share DCIM/Camera, c.png is in Backup/Camera, and both GIFs drop out.
        // The result is two rows both named Camera, with counts 2 and 1, because folders are told
        // apart by path rather than by name.
        for (String path : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.gif", "Backup/Camera/c.png", "Download/d.gif", "DCIM/Camera/e.png"}) {
            picture(path, Color.RED);
        }
        String rows = galleryRows(openAddPicture());
        // split drops the trailing empty string, so two rows give length 2.
        assertEquals(2, rows.split("\\|").length);
        assertTrue(rows, rows.contains("Camera\n(2)|") && rows.contains("Camera\n(1)|"));
    }

    /** The first bundled picture (400x600) in the crop screen. */
    private CropBgImgActivity cropFirstBundledPicture(AddBackgroundImgActivity add) {
        list(add, R.id.rv_default_img).getChildAt(0).findViewById(R.id.iv_thumb).performClick();
        return follow(add, CropBgImgActivity.class);
    }

    @Test
    public void cropKeepsTwoByThreeFrameAndRotatesThePicture() {
        CropBgImgActivity crop = cropFirstBundledPicture(openAddPicture());
        // Right, left, left: the picture turns landscape, then portrait, then landscape again, so
        // even steps expect width greater than height.
        int[] turns = {R.id.iv_rotate_right, R.id.iv_rotate_left, R.id.iv_rotate_left};
        for (int i = 0; i < turns.length; i++) {
            crop.findViewById(turns[i]).performClick();
            // Runs the rotation work posted to the main looper before the bitmap is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i % 2 == 0, cropping(crop).getWidth() > cropping(crop).getHeight());
        }
        crop.findViewById(R.id.iv_done).performClick();
        Bitmap cropped = shown(follow(crop, CropImgOpacityActivity.class).findViewById(R.id.iv_opacity_img));
        // Within 3 pixels of rounding, 3 times the width equals 2 times the height; 200x300 gives
        // 600 against 600.
        assertEquals(3 * cropped.getWidth(), 2 * cropped.getHeight(), 3);
        // The cropped picture is never taller than the picture the crop screen holds.
        assertTrue(cropped.getHeight() <= cropping(crop).getHeight());
    }

    @Test
    public void opacityDoneSetsTheBackgroundOfTheThreeDialPads() {
        AddBackgroundImgActivity add = openAddPicture();
        CropBgImgActivity crop = cropFirstBundledPicture(add);
        crop.findViewById(R.id.iv_done).performClick();
        CropImgOpacityActivity opacity = follow(crop, CropImgOpacityActivity.class);
        ImageView preview = opacity.findViewById(R.id.iv_opacity_img);
        ((SeekBar) opacity.findViewById(R.id.sb_opacity)).setProgress(128);
        // Seek bar progress maps straight to image alpha, here 128 of 255.
        assertEquals(128, preview.getImageAlpha());
        opacity.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done closes the opacity, crop and add-picture screens, leaving settings open.
        assertTrue(opacity.isFinishing() && add.isFinishing() && crop.isFinishing());

        View dialer = openDialer().findViewById(R.id.iv_dial_bg);
        // The floating pad's views hang off its mView field.
        View floating = Robolectric.buildActivity(FloatingDialpadActivity.class).setup().get().mView.findViewById(R.id.fiv_dial_bg);
        for (View pad : new View[]{settings.findViewById(R.id.siv_dial_bg), dialer, floating}) {
            // Each pad must show a bitmap of the preview's size, on the settings screen, the
            // dial-pad tab and the floating pad.
            assertEquals(shown(preview).getWidth(), shown(pad).getWidth());
            assertEquals(shown(preview).getHeight(), shown(pad).getHeight());
        }
    }

    @Test
    public void resizeSelectedBitmapFitsWidthFirstThenHeightLessAdSpace() {
        // A small placeholder bitmap in the static Constant.selectedBitmap before the crop
        // activity is built.
        Constant.selectedBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        CropBgImgActivity crop = Robolectric.buildActivity(CropBgImgActivity.class).setup().get();
        // Each case is {width, height, ad space, expected width, expected height}. The width is
        // fitted to 320 first: 640x960 becomes 320x480. If the result is taller than 470 minus the
        // ad space, the height is capped and the width scaled down. So 200x600 becomes 470 high
        // and 470*200/600 = 156 wide, while 200x400 with 100 of ad space gets 370 high and 185
        // wide.
        int[][] cases = {{640, 960, 0, 320, 480}, {200, 600, 0, 156, 470}, {100, 300, 0, 156, 470},
                {200, 200, 0, 320, 320}, {300, 400, 0, 320, 426}, {200, 400, 100, 185, 370}};
        for (int[] c : cases) {
            Bitmap resized = crop.resizeSelectedBitmap(Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), c[2]);
            assertEquals(c[3] + "x" + c[4], resized.getWidth() + "x" + resized.getHeight());
        }
    }
}
