/*
 * Page fragment that shows one image from a URL and, on tap, opens ImagesActivity with the
 * parent's image list at the page currently shown. Attaching requires a parent fragment
 * implementing ImageFragmentListener, and the click handler casts that parent to
 * PhoneDetailFragment to read its currentImages and imagePager.
 */
package app.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;

import app.location2.BaseLocationFragment;
import money.whish.android.R;
import money.whish.android.activity.ImagesActivity;

public class ImageFragment extends BaseLocationFragment {
    //the fragment initialization parameters
    private static final String ARG_IMAGE_URL = "image";

    public String imageUrl;

    //listener declared to communicate with parent fragment
    //but has not being used yet
    public ImageFragmentListener listener;

    public ImageView imageView;

    /**
     * The URL travels in the arguments, so it is still there when the fragment is recreated.
     */
    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching without a parent fragment that implements the interface throws.
        if (getParentFragment() instanceof  ImageFragment.ImageFragmentListener) {
            listener = (ImageFragmentListener)getParentFragment();
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //==============================================================================================

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.image);
        // FIT_CENTER keeps the whole image visible at its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(view.getContext()).load(imageUrl).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps once the fragment has no parent or is detached.
                if (getParentFragment() == null || getActivity() == null) return;
                List<String> images = ((PhoneDetailFragment)getParentFragment()).currentImages;
                if (images == null || images.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesActivity.class);
                // Cast to Serializable, so the parent's list must be a serializable implementation
                // such as ArrayList.
                intent.putExtra("images", (Serializable) images);
                // The pager's current item is the start position, so the viewer opens on the image
                // that was tapped.
                intent.putExtra("pos", ((PhoneDetailFragment)getParentFragment()).imagePager.getCurrentItem());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_image;
    }

    //==============================================================================================

    /**
     * interface to communicate with parent fragment
     * currently not using this
     */
    public interface ImageFragmentListener {

    }
}
