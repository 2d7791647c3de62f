package standin;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the phone's media store (part of the device, which Robolectric lacks), for
 * the authority "media". It answers the image query of the app's gallery tab (any projection of
 * the columns below, rows whose file path is set) from the picture files a run adds to the external
 * volume; the internal volume holds none. A picture's bucket is the folder it is in.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ReadOnlyProvider {
    private final List<File> images = new ArrayList<>();

    public void addImage(File file) {
        images.add(file);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return cursor;
        }
        for (int i = 0; i < images.size(); i++) {
            File file = images.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case MediaStore.Images.Media._ID:
                        row[c] = i + 1;
                        break;
                    case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME:
                        row[c] = file.getParentFile().getName();
                        break;
                    case MediaStore.Images.ImageColumns.BUCKET_ID:
                        row[c] = String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
                        break;
                    case MediaStore.Images.ImageColumns.ORIENTATION:
                        row[c] = 0;
                        break;
                    case MediaStore.Images.Media.DATA:
                        row[c] = file.getAbsolutePath();
                        break;
                    case MediaStore.Images.Media.DATE_MODIFIED:
                        row[c] = file.lastModified() / 1000;
                        break;
                    default:
                        row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }
}
