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
 * Shows one image, a title and body text, each taken from constructor arguments.
 */
public class IntroFragment extends Fragment {

    View view;
    TextView tite, content;
    ImageView poster;
    /**
     * The values live only in fields, not in arguments, so a fragment the system recreates through
     * a no-argument constructor would not get them.
     */
    public IntroFragment(int imageId, String title, String contentMain){
             this.imageId=imageId;
              this.title=title;
              this.contentMain=contentMain;

    }
    public int imageId;
    public String title;
    public String contentMain;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            view=inflater.inflate(R.layout.activity_main2,container,false);
            // Both typefaces are read from assets on every view creation; the file names must
            // match the asset paths exactly.
            final Typeface typefaceHeader = Typeface.createFromAsset(getContext().getAssets(), "fonts/bvahid.ttf");
            final Typeface typefacecontent = Typeface.createFromAsset(getContext().getAssets(), "fonts/MRT_POSTER7.TTF");
            poster=(ImageView)view.findViewById(R.id.pster);
            // imageId must be a drawable resource id.
            poster.setImageDrawable(ContextCompat.getDrawable(getContext(), imageId));
            tite=(TextView) view.findViewById(R.id.tite);
            tite.setText(title);
            tite.setTypeface(typefaceHeader);
            content=(TextView)view.findViewById(R.id.content);
            content.setTypeface(typefacecontent);
            content.setText(contentMain);
        return view;
    }
}
