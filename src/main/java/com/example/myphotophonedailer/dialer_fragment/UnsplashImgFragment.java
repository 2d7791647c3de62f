/*
 * Shows a three-column grid of remote photos, loaded page by page from an HTTP JSON API, with a
 * keyword search that keeps its own result list and page counter. Each successful response appends
 * to either the latest-photos list or the search list, and a copy of the chosen list is stored in
 * Constant.unsplash_url_data before the adapter is told to refresh. isSearchImg records which list
 * is showing, and so which request a scroll to the bottom sends. The visible progress bar also
 * acts as a lock, so only one page request runs at a time. Tapping a photo scales the decoded file
 * to the screen, stores it in Constant.selectedBitmap, sets Constant.IdentityOfActivity and shows
 * a full-screen ad; a receiver registered for the fragment's lifetime then opens the crop screen
 * while that mark is set.
 */
package com.example.myphotophonedailer.dialer_fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_activity.CropBgImgActivity;
import com.example.myphotophonedailer.dialer_adapter.UnsplashBgImgAdapter;
import com.example.myphotophonedailer.dialer_listener.OnUnsplashImgCallback;
import com.example.myphotophonedailer.dialer_model.UnSplashImage;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.virani.socialshare.ViraniConstant;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnsplashImgFragment extends Fragment {
    private static final String TAG = "UnsplashBackgroundFg";
    private RecyclerView rv_unsplash_img;
    private TextView tv_no_internet;
    /**
     * Accumulates every loaded page of latest photos and is never cleared, so leaving search mode
     * can show it again without refetching.
     */
    private ArrayList<UnSplashImage> unSplashImgList;
    /**
     * Holds search results across pages; each new query replaces it with a fresh list, so results
     * of older queries are dropped.
     */
    private ArrayList<UnSplashImage> searchImgList;
    private UnsplashBgImgAdapter unsplashBgImgAdapter;
    /**
     * Page numbers start at 1; onScrolled increments them before each follow-up request, and a new
     * query resets search_img_page to 1.
     */
    private int img_page = 1, search_img_page = 1;
    /**
     * Base of the two API addresses below; settable so that they can point at another server.
     */
    public static String unsplashApiUrl = "https://api.unsplash.com/";
    /**
     * Both addresses are built from unsplashApiUrl once, when the instance is created, so changing
     * it later affects only fragments created afterwards; the page number or query is appended at
     * call time.
     */
    private String unSplashImgUrl = unsplashApiUrl + "photos/?client_id=YOUR_UNSPLASH_ACCESS_KEY&per_page=30&order_by=latest&page=";
    private String unSplashSearchImgUrl = unsplashApiUrl + "search/photos?client_id=YOUR_UNSPLASH_ACCESS_KEY&per_page=30&query=";
    private EditText et_searchImg;
    private ImageView iv_erase_text;
    /**
     * Last submitted query, kept as typed rather than trimmed, so later pages of the same search
     * reuse it.
     */
    private String text;
    /**
     * True while the grid shows search results; it decides what the erase button does and which
     * endpoint scrolling pages through.
     */
    private boolean isSearchImg;
    private ProgressBar progressBar;
    private GridLayoutManager gridLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string is this app's package name plus a fixed suffix; the receiver stays
        // registered until onDestroy, so it still receives while the fragment is paused.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".CropBgImgActivity2"));
    }

    @Override
    public void onResume() {
        // Touches on the whole host window are enabled here and blocked again in onPause, so input
        // is ignored while this fragment is not resumed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unsplash_img, container, false);
        // The lists must exist before initAdapter, because the first page request started there
        // appends to unSplashImgList.
        unSplashImgList = new ArrayList<>();
        searchImgList = new ArrayList<>();
        init(view);
        bindView();
        initAdapter();
        return view;
    }

    private void init(View view) {
        rv_unsplash_img = view.findViewById(R.id.rv_unsplash_img);
        tv_no_internet = view.findViewById(R.id.tv_no_internet);
        et_searchImg = view.findViewById(R.id.et_searchImg);
        iv_erase_text = view.findViewById(R.id.iv_erase_txt);
        progressBar = view.findViewById(R.id.progressBar);
    }

    private void bindView() {
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        // Connectivity is checked only once, here; the no-internet message is not updated if the
        // connection changes later.
        if (ViraniConstant.isConnected(getActivity())) {
            tv_no_internet.setVisibility(View.GONE);
            rv_unsplash_img.setVisibility(View.VISIBLE);
        } else {
            tv_no_internet.setVisibility(View.VISIBLE);
            rv_unsplash_img.setVisibility(View.GONE);
        }
        // Returns the grid to the latest-photos list only if search results were showing; the text
        // is cleared in either case.
        iv_erase_text.setOnClickListener(view -> {
            if (isSearchImg) {
                Constant.unsplash_url_data = new ArrayList<>(unSplashImgList);
                unsplashBgImgAdapter.refreshList();
                isSearchImg = false;
                hiddenKeyboard(getActivity());
            }
            et_searchImg.setText("");
        });
        // Tapping the box shows whatever search results are held, which is an empty list before
        // the first search.
        et_searchImg.setOnClickListener(view -> {
            Constant.unsplash_url_data = new ArrayList<>(searchImgList);
            unsplashBgImgAdapter.refreshList();
            isSearchImg = true;
        });
        // Handles only the keyboard's search action and consumes it by returning true; other
        // actions return false for default handling. A blank or whitespace-only query only hides
        // the keyboard.
        et_searchImg.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hiddenKeyboard(getActivity());
                if (ViraniConstant.isConnected(getActivity())) {
                    if (textView.getText().toString().trim().length() > 0) {
                        text = textView.getText().toString();
                        // A fresh list and page 1 start the new search, so results of the previous
                        // query are not mixed in.
                        searchImgList = new ArrayList<>();
                        search_img_page = 1;
                        // Showing the bar also keeps onScrolled from sending another request until
                        // this one finishes.
                        progressBar.setVisibility(View.VISIBLE);
                        searchImg(search_img_page);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection!!!.", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            return false;
        });
    }


    private void initAdapter() {
        rv_unsplash_img.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        rv_unsplash_img.setLayoutManager(gridLayoutManager);
        unsplashBgImgAdapter = new UnsplashBgImgAdapter(getActivity());
        rv_unsplash_img.setAdapter(unsplashBgImgAdapter);
        rv_unsplash_img.addOnScrollListener(recyclerViewOnScrollListener);
        unsplashBgImgAdapter.setOnImgClickCallback(new OnUnsplashImgCallback<Integer, String>() {
            @Override
            public void onUnsplashImgCallback(Integer position, String imagePath) {
                // decodeFile returns null if the file cannot be decoded; resizeBitmap then passes
                // the null on to Constant.selectedBitmap.
                Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                float width = displayMetrics.widthPixels;
                float height = displayMetrics.heightPixels;
                // Fits the bitmap inside the screen's pixel size keeping its aspect ratio; for
                // example, a 2000 by 3000 image on a 1080 by 2340 screen becomes 1080 by 1620.
                Constant.selectedBitmap = resizeBitmap(myBitmap, (int) width, (int) height);
                // broadcastReceiver opens the crop screen only while this mark is set, and it
                // clears the mark afterwards.
                Constant.IdentityOfActivity = "CropBgImgActivity2";
                Dialer_Manage_Ads_Class.showFullscreenAd(getActivity());
            }
        });
        // Only the first latest-photos page is requested here; later pages come from the scroll
        // listener.
        if (ViraniConstant.isConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            getBgImages(1);
        }
    }

    public void getBgImages(int page) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The request is asynchronous; its result arrives in getAllImages, which appends to the
        // list instead of replacing it.
        client.get(unSplashImgUrl + page, null, new getAllImages());
    }

    public class getAllImages extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onFinish() {
            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            try {
                // This endpoint returns a bare JSON array. optString gives an empty string for a
                // missing size, but a missing urls object throws and abandons the rest of the
                // page.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject childJSONObject = jsonArray.getJSONObject(i);
                    String id = childJSONObject.optString("id");
                    JSONObject jsonObject = childJSONObject.getJSONObject("urls");
                    UnSplashImage unSplashImage = new UnSplashImage();
                    unSplashImage.setId(id);
                    unSplashImage.setImg_raw(jsonObject.optString("raw"));
                    unSplashImage.setFull_url(jsonObject.optString("full"));
                    unSplashImage.setImg_regular(jsonObject.optString("regular"));
                    unSplashImage.setSmall_url(jsonObject.optString("small"));
                    unSplashImage.setImg(jsonObject.optString("thumb"));
                    unSplashImgList.add(unSplashImage);
                }
                progressBar.setVisibility(View.GONE);
                // A copy is stored, so later appends to unSplashImgList do not reach
                // Constant.unsplash_url_data until the next page is stored.
                Constant.unsplash_url_data = new ArrayList<>(unSplashImgList);
                unsplashBgImgAdapter.notifyDataSetChanged();
                Log.e(TAG, "onSuccess: ");
            } catch (JSONException e) {
                // On a parse error the progress bar stays visible, which keeps onScrolled from
                // requesting further pages.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + error.getMessage());
            // Hiding the bar lets the next scroll to the end send a new request.
            progressBar.setVisibility(View.GONE);
        }
    }


    public void searchImg(int page) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The query is encoded here, so the client must send the address as it is.
        client.setURLEncodingEnabled(false);
        // Uri.encode percent-encodes the query before the page parameter is appended; for example,
        // "red car" becomes "red%20car".
        client.get(unSplashSearchImgUrl + Uri.encode(text) + "&page=" + page, null, new getSearchImages());
    }

    public class getSearchImages extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onFinish() {
            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Search responses wrap the results in an object; total_pages or total of zero,
                // which optInt also returns for an absent key, counts as no match.
                int total_page = jsonObject.optInt("total_pages");
                int total = jsonObject.optInt("total");
                if (total_page != 0 && total != 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject childJSONObject = jsonArray.getJSONObject(i);
                        String id = childJSONObject.optString("id");
                        JSONObject jsonUrlObject = childJSONObject.getJSONObject("urls");
                        UnSplashImage unSplashImage = new UnSplashImage();
                        unSplashImage.setId(id);
                        unSplashImage.setImg_raw(jsonUrlObject.optString("raw"));
                        unSplashImage.setFull_url(jsonUrlObject.optString("full"));
                        unSplashImage.setImg_regular(jsonUrlObject.optString("regular"));
                        unSplashImage.setSmall_url(jsonUrlObject.optString("small"));
                        unSplashImage.setImg(jsonUrlObject.optString("thumb"));
                        searchImgList.add(unSplashImage);
                    }
                } else {
                    // After this message the search list is still stored and search mode entered
                    // below, so a new search with no match leaves the grid empty.
                    Toast.makeText(getActivity(), "No Result Found !!!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
                Constant.unsplash_url_data = new ArrayList<>(searchImgList);
                unsplashBgImgAdapter.refreshList();
                // Set only once results arrive, so later scrolls page through this search rather
                // than the latest photos.
                isSearchImg = true;
                Log.e(TAG, "onSuccess: ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + error.getMessage());
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the focused view's window token when that view is an EditText; otherwise, including
     * when nothing has focus, it sets the window's soft-input mode to always hidden.
     */
    public static void hiddenKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Fits original inside WIDTH by HEIGHT keeping its aspect ratio, enlarging small images as
     * well as shrinking large ones; null input returns null, and the final sizes are truncated to
     * whole pixels and scaled without filtering.
     */
    private Bitmap resizeBitmap(Bitmap original, int WIDTH, int HEIGHT) {
        if (original == null) {
            return null;
        }
        // Initialize new size to maximal size allowed by the parameters
        float newWidth = WIDTH;
        float newHeight = HEIGHT;

        // Original's width and height
        float originalWidth = original.getWidth();
        float originalHeight = original.getHeight();

        // Rationals
        float aspectRatio = originalWidth / originalHeight; // aspect ratio original
        float invAspectRatio = originalHeight / originalWidth; // aspect ratio of 90 deg rotation

        if (originalWidth > newWidth) { // if width way too large, prioritize width
            float scaledHeight = newWidth * invAspectRatio;
            if (scaledHeight > newHeight) { // if still too large, prioritize height
                newWidth = newHeight * aspectRatio;
            } else {
                newHeight = scaledHeight;
            }
        } else if (originalHeight > newHeight) { // if height way too large, prioritize height
            float scaledWidth = newHeight * aspectRatio;
            if (scaledWidth > newWidth) { // if still too large, prioritize width
                newHeight = newWidth * invAspectRatio;
            } else {
                newWidth = scaledWidth;
            }
        } else { // if image smaller than desired, prioritize expansion based on aspect ratio
            // Each branch fills one side and falls back to the other if the first overflows, so
            // the result always fits the box. For example, 400 by 300 into 1080 by 2340 has aspect
            // 1.33, so scaledHeight is 810 and the result is 1080 by 810.
            if (aspectRatio > .75f) { // bias towards scaling both w & h to max
                float scaledHeight = newWidth * invAspectRatio;
                if (scaledHeight > newHeight) {
                    newWidth = newHeight * aspectRatio;
                } else {
                    newHeight = scaledHeight;
                }
            } else if (invAspectRatio > 1.5f) { // bias towards scaling only height
                float scaledWidth = newHeight * aspectRatio;
                if (scaledWidth > newWidth) {
                    newHeight = newWidth * invAspectRatio;
                } else {
                    newWidth = scaledWidth;
                }
            } else { // bias towards scaling both w & h to max
                float scaledHeight = newWidth * invAspectRatio;
                if (scaledHeight > newHeight) {
                    newWidth = newHeight * aspectRatio;
                } else {
                    newHeight = scaledHeight;
                }
            }
        }

        // set new bitmap's width and height
        return Bitmap.createScaledBitmap(original, (int) newWidth, (int) newHeight, false);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Acts only after a photo tap has set the mark; clearing it keeps a repeated broadcast
            // from opening a second crop screen.
            if (Constant.IdentityOfActivity.equals("CropBgImgActivity2")) {
                Intent i = new Intent(getActivity(), CropBgImgActivity.class);
                startActivity(i);
                Constant.IdentityOfActivity = "";
            }
        }
    };

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            // Loads the next page once the last item is on screen. For example, with 30 items,
            // first visible position 21 and 9 children, 21 + 9 reaches 30. The hidden-bar check
            // prevents duplicate requests, a negative position means nothing is laid out yet, and
            // at least 3 items must be present before paging starts.
            if (progressBar.getVisibility() != View.VISIBLE && (visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0 && totalItemCount >= 3) {
                progressBar.setVisibility(View.VISIBLE);
                // isSearchImg picks which page counter advances and which endpoint is called.
                if (isSearchImg) {
                    search_img_page++;
                    searchImg(search_img_page);
                } else {
                    img_page++;
                    getBgImages(img_page);
                }
                Log.e(TAG, "onScrolled: ");
            }
        }
    };
}
