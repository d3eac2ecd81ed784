/*
 * Shows one image full screen, choosing how to load it from the arguments. An existing local file
 * is shown directly, or, for an .mp4, a frame grabbed on a background task; any other path is
 * loaded remotely with a progress bar that is hidden once Glide succeeds or fails. Remote loads
 * use the plain path, a bitmap handed to the host through FullImageDelegate when sharing is on,
 * or, when the id flag is set, URLs built by RequestFactory with a thumbnail first. The host
 * activity must implement FullImageDelegate.
 */
package app.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import app.location2.BaseLocationFragment;
import app.util.RequestFactory;
import money.whish.android.R;

public class FullImageFragment extends BaseLocationFragment {

    /**
     * Argument keys read in onCreate; the "id" entry holds the boolean stored in authenticated.
     */
    private static final String ARG_IMAGE = "image";
    private static final String ARG_ID = "id";
    private static final String ARG_SHARE = "share";

    public ProgressBar progressBar;
    public String imagePath;
    /**
     * When true, the image is loaded from the RequestFactory full-size URL with a thumbnail
     * instead of from imagePath directly.
     */
    public boolean authenticated;
    public FullImageDelegate delegate;
    /**
     * When true, a remote image without the id flag is loaded as a Bitmap so it can be passed to
     * the delegate.
     */
    public boolean shareable = false;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.frag_image;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails on attach, so later delegate calls need only a null check for detachment.
        if (context instanceof FullImageDelegate) {
            delegate = (FullImageDelegate) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentImageFullDelegate" );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePath = getArguments().getString(ARG_IMAGE);
            authenticated = getArguments().getBoolean(ARG_ID);
            shareable = getArguments().getBoolean(ARG_SHARE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a load that finishes after detach does not reach the old activity;
        // onResourceReady checks for null.
        delegate = null;
    }

    //==============================================================================================

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageView imageView = view.findViewById(R.id.image);
        progressBar = view.findViewById(R.id.progress);

        // A path naming an existing file counts as local; a null path or one not found on disk
        // falls through to the remote branches.
        if (imagePath != null && new File(imagePath).exists()) {
            // Chosen by file extension alone; the progress bar is not shown for local files.
            if (imagePath.endsWith(".mp4")) {
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        Bitmap bitmap = null;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                        try {
                            retriever.setDataSource(imagePath);
                            // frame at one second
                            bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST);
                        } catch (IllegalArgumentException ex) {
                            // Unreadable sources and retrieval failures leave bitmap null;
                            // IllegalArgumentException is caught first because it is itself a
                            // RuntimeException.
                            ex.printStackTrace();
                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                // Released even after a failure so the retriever's resources are
                                // freed.
                                retriever.release();
                            } catch (Exception ex) {
                                // Ignore failures while cleaning up
                            }
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        // Runs on the UI thread, where the imageView captured from onViewCreated
                        // receives the frame.
                        Glide.with(imageView.getContext()).load(bitmap).into(imageView);
                    }

                }.execute();
            } else {
                Glide.with(view.getContext()).load(new File(imagePath)).into(imageView);
            }
        } else {
            // Stays visible until one of the callbacks below reports success or failure.
            progressBar.setVisibility(View.VISIBLE);
            if (!authenticated) {
                if (shareable) {
                    // asBitmap with a custom target replaces Glide's view target, so the bitmap is
                    // set on the view by hand and forwarded to the delegate.
                    Glide.with(imageView.getContext()).asBitmap().load(imagePath).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            progressBar.setVisibility(View.GONE);
                            imageView.setImageBitmap(resource);
                            if (delegate != null) {
                                delegate.onBitmapLoaded(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Glide.with(view.getContext()).load(imagePath)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    // Returning false leaves Glide's default handling in place, so
                                    // the image or error still reaches imageView.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(imageView);
                }
            } else {
                StringBuilder fff = new StringBuilder();
                fff.append("!mId ").append(imagePath).append(" GlideHeaders.getUrlWithHeaders(WhishAPI.getFulImageUrl(mImage), imageView.getContext()) = ").append(RequestFactory.glideUrl(RequestFactory.fullImageUrl(imagePath), imageView.getContext()));
                fff.toString();
                // Loads the full-size URL wrapped by RequestFactory.glideUrl, with the thumbnail
                // URL loaded alongside and shown until the full image arrives.
                Glide.with(imageView.getContext()).load(RequestFactory.glideUrl(RequestFactory.fullImageUrl(imagePath), getContext()))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .thumbnail(Glide.with(imageView.getContext()).load(RequestFactory.glideUrl(RequestFactory.thumbnailUrl(imagePath), getContext())))
                        .into(imageView);
            }
        }
    }

    //==============================================================================================

    public interface FullImageDelegate {
        /**
         * Called with the loaded bitmap only in the shareable remote path without the id flag.
         */
        void onBitmapLoaded(Bitmap bitmap);
    }

}
