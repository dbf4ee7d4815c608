/*
 * Renders one intro page. onCreateView reads the image resource id, title and body text back from
 * the arguments, loads two fonts from the app assets, and binds these values to an ImageView and
 * two TextViews. The values always come from the arguments, not from the public fields, and the
 * fields are overwritten on each onCreateView.
 */
package com.ixrafen.ninisauser.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixrafen.ninisauser.R;

/**
 * Shows one image, a title and body text, each taken from constructor arguments and kept in the
 * fragment's arguments.
 */
public class IntroFragment extends Fragment {

    View view;
    TextView tite, content;
    ImageView poster;
    /**
     * The values are also kept in the arguments, so a fragment the system recreates through the
     * no-argument constructor gets them back in onCreateView.
     */
    public IntroFragment(int imageId, String title, String contentMain){
             this.imageId=imageId;
              this.title=title;
              this.contentMain=contentMain;
              Bundle args = new Bundle();
              args.putInt("imageId", imageId);
              args.putString("title", title);
              args.putString("contentMain", contentMain);
              setArguments(args);

    }
    /**
     * The system uses this constructor when it restores the fragment, and arguments set earlier
     * come back with it. A fragment created directly through this constructor has no arguments, so
     * requireArguments in onCreateView throws IllegalStateException.
     */
    public IntroFragment(){
    }
    public int imageId;
    public String title;
    public String contentMain;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            view=inflater.inflate(R.layout.activity_main2,container,false);
            // Reading from the arguments instead of the fields covers the restored case, where the
            // fields still hold their default values.
            imageId=requireArguments().getInt("imageId");
            title=requireArguments().getString("title");
            contentMain=requireArguments().getString("contentMain");
            // Both typefaces are read from asset files on every onCreateView. If either file is
            // missing, createFromAsset throws.
            final Typeface typefaceHeader = Typeface.createFromAsset(getContext().getAssets(), "fonts/bvahid.ttf");
            final Typeface typefacecontent = Typeface.createFromAsset(getContext().getAssets(), "fonts/MRT_POSTER7.TTF");
            poster=view.findViewById(R.id.pster);
            // imageId must be a drawable resource id. ContextCompat.getDrawable throws
            // Resources.NotFoundException for an id it cannot resolve.
            poster.setImageDrawable(ContextCompat.getDrawable(getContext(), imageId));
            tite=view.findViewById(R.id.tite);
            tite.setText(title);
            tite.setTypeface(typefaceHeader);
            content=view.findViewById(R.id.content);
            content.setTypeface(typefacecontent);
            content.setText(contentMain);
        return view;
    }
}
