/*
 * Builds its view once in onCreateView: the back arrow pops the activity's fragment back stack,
 * and the title and image are filled only when arguments are present. Without arguments the
 * toolbar title and the image both stay empty.
 */
package com.ixvotix.nukhbet_halab.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvotix.nukhbet_halab.R;
import com.jsibbold.zoomage.ZoomageView;

/**
 * Shows one drawable full screen and zoomable, under a toolbar with a title and a back arrow.
 * Arguments: "title" (String) and "id_image" (drawable resource id).
 */
public class TouchImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_touch_image, container, false);

        TextView toolbarTitle = rootView.findViewById(R.id.txtToolbarTitle);
        ImageView toolbarBack = rootView.findViewById(R.id.imgToolbarBack);
        ZoomageView image = rootView.findViewById(R.id.zoomageTouchImage);

        // This goes back only when the transaction that showed the fragment was put on the back
        // stack; with an empty stack the pop does nothing.
        toolbarBack.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());

        Bundle args = getArguments();
        if (args != null) {
            // A missing title gives null, which the TextView shows as empty text.
            toolbarTitle.setText(args.getString("title"));
            // getInt returns 0 when the key is absent, so 0 stands for no image and the view is
            // left empty.
            int imageId = args.getInt("id_image");
            if (imageId != 0) {
                // The image is loaded afresh, with no caching, each time the view is created.
                DateUtils.loadImageNoCache(getContext(), image, imageId);
            }
        }

        return rootView;
    }
}
