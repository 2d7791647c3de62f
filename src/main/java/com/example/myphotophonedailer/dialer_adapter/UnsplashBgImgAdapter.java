/*
 * Lists the Unsplash entries held in Constant.unsplash_url_data. Each image is shown from a local
 * copy under external storage when one exists, and from its remote URL otherwise. On rows without
 * a local copy, a download overlay fetches the full-size image with AndroidNetworking into
 * <external storage>/<app_name>/<id>.jpeg. When the download ends, every row is rebound, so that
 * row switches to the saved file. Only one download runs at a time, guarded by the isDownloadIdle
 * flag that all rows share, and tapping a row whose file exists passes its position and path to
 * the callback set through setOnImgClickCallback.
 */
package com.example.myphotophonedailer.dialer_adapter;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_listener.OnUnsplashImgCallback;
import com.example.myphotophonedailer.dialer_utils.Constant;
import com.virani.socialshare.ViraniConstant;

import java.io.File;

public class UnsplashBgImgAdapter extends RecyclerView.Adapter<UnsplashBgImgAdapter.ViewHolder> {

    private static final String TAG = "UnsplashBgImgAdapter";
    private Activity activity;
    /**
     * Receives row taps. It stays null until setOnImgClickCallback is called, and the tap handler
     * catches any exception thrown by the call.
     */
    private OnUnsplashImgCallback<Integer, String> mOnUnsplashCallback;
    /**
     * True while no download is running. It is set false when a download starts and back to true
     * in both download callbacks, so a tap on any row during a download only shows a toast.
     */
    private boolean isDownloadIdle = true;
    /**
     * Directory of the most recent download, rewritten each time a download starts.
     */
    private String fileImgPath;

    public UnsplashBgImgAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so refreshList must be called after that list changes.
        return Constant.unsplash_url_data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Hides any progress bar left from an earlier download, because each finished download
        // rebinds every row.
        holder.pb_download.setVisibility(View.GONE);
        String img = Constant.unsplash_url_data.get(position).getImg();

        // This is the same path the download writes to: for an id of "abc" it is <external
        // storage>/<app_name>/abc.jpeg.
        File filepath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getResources().getString(R.string.app_name) + "/" + Constant.unsplash_url_data.get(position).getId() + ".jpeg");
        if (filepath.exists()) {

            holder.rl_unsplashImg_download.setVisibility(View.GONE);
            // A local copy is present, so the download overlay is hidden and the image loads from
            // disk; thumbnail(0.1f) shows a tenth-size version first.
            Glide.with(activity)
                    .load(filepath.getPath())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .placeholder(R.color.fg_color)
                            .error(R.color.fg_color)
                            .dontAnimate()
                            .fitCenter())
                    .into(holder.iv_unsplash);
        } else {

            // With no local copy, the overlay stays visible so the user can download, and the
            // preview comes from the remote URL.
            holder.rl_unsplashImg_download.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(img)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .placeholder(R.color.fg_color)
                            .error(R.color.fg_color)
                            .dontAnimate()
                            .fitCenter())
                    .into(holder.iv_unsplash);
        }



        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is rebuilt at tap time because the file may have been saved after this
                // row was bound; without a file the tap does nothing.
                File filepath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getResources().getString(R.string.app_name) + "/" + Constant.unsplash_url_data.get(position).getId() + ".jpeg");
                if (filepath.exists()) {
                    try {
                        mOnUnsplashCallback.onUnsplashImgCallback(position, filepath.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        holder.rl_unsplashImg_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ViraniConstant.isConnected(activity)) {
                    if (isDownloadIdle) {
                        // Claims the single download slot before any other step, so repeat taps
                        // are refused at once.
                        isDownloadIdle = false;
                        holder.pb_download.setVisibility(View.VISIBLE);
                        String fileImgUrl = Constant.unsplash_url_data.get(position).getFull_url();
                        String fileName = Constant.unsplash_url_data.get(position).getId() + ".jpeg";

                        File rootFile = Environment.getExternalStorageDirectory();
                        File directory = new File(rootFile.getAbsolutePath() + "/" + activity.getResources().getString(R.string.app_name));
                        // Creates the app folder and any missing parents, because the download
                        // target sits inside it.
                        directory.mkdirs();
                        fileImgPath = directory.getPath();

                        // The overlay is hidden at once. If the download fails, the rebind in
                        // onError shows it again, because the file still does not exist.
                        holder.rl_unsplashImg_download.setVisibility(View.GONE);

                        DownloadBgImg(fileImgUrl, fileImgPath, fileName);

                    } else {
                        Toast.makeText(activity, "Please wait..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.unsplash_img_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void setOnImgClickCallback(OnUnsplashImgCallback onImgClickCallback) {
        mOnUnsplashCallback = onImgClickCallback;
    }

    /**
     * Downloads the full-size image into dirPath/fileName. Both outcomes release the download slot
     * and rebind every row, which re-checks the file on disk.
     */
    private void DownloadBgImg(String fileImgUrl, String dirPath, String fileName) {
        AndroidNetworking.download(fileImgUrl, dirPath, fileName)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        isDownloadIdle = true;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError anError) {
                        isDownloadIdle = true;
                        notifyDataSetChanged();
                        Log.e(TAG, "onError: " + anError.getMessage());
                        Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_main, rl_unsplashImg_download;
        ImageView iv_unsplash;
        ProgressBar pb_download;

        public ViewHolder(View itemView) {
            super(itemView);

            rl_main = itemView.findViewById(R.id.rl_main);
            iv_unsplash = itemView.findViewById(R.id.iv_unsplash);
            rl_unsplashImg_download = itemView.findViewById(R.id.rl_unsplashImg_download);
            pb_download = itemView.findViewById(R.id.pb_download);
        }
    }

    /**
     * Rebinds all rows, for example after Constant.unsplash_url_data has been filled.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }
}
