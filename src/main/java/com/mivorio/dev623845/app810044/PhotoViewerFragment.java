/*
 * Shows one detail page from its fragment arguments: asset path, title, caption, and whether the
 * caption starts visible. onCreateView fills the texts, applies the caption state and asks the
 * ImageLoader for the photo. It shows a cached drawable at once, or leaves a ThumbnailRequest that
 * fills the view later if the view's tag still names the path. captionVisible is shared by
 * onCreateView and setCaptionVisible, so a toggle made while the page has no view applies once the
 * view is rebuilt.
 */
package com.mivorio.dev623845.app810044;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the detail pager: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTIONS = "showCaptions";

    private ImageLoader imageLoader;
    private boolean captionVisible;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean showCaptions, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTIONS, showCaptions);
        fragment.setArguments(args);
        // The loader is not in the argument bundle, so it is lost when the system recreates the
        // fragment; onCreate then falls back to the application loader.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag counts as visible.
        captionVisible = getArguments().getBoolean(ARG_SHOW_CAPTIONS, true);
        if (imageLoader == null) {
            // A fragment restored by the system has no loader handed in.
            imageLoader = ImageLoader.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // The stored state is applied here, so a page created after a toggle matches the others.
        captionPanel.setVisibility(captionVisible ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The request's constructor clears the view's previous image before the load starts.
        ThumbnailRequest request = new ThumbnailRequest(photo, assetPath);
        // The tag is set before load, so a delivery from the background decode finds the path it
        // waits for.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.load(assetPath, request);
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // With the cached image shown, the cleared tag stops any still-pending delivery for
            // this view from applying.
            photo.setTag(null);
        }
        // The activity's onCreateContextMenu builds the photo's menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without a view, setCaptionVisible only records the state.
        captionPanel = null;
    }

    /** Shows or hides the caption panel, fading it when animate; a view made later follows. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored first so that onCreateView, if it runs later, uses the new state.
        captionVisible = visible;
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // The platform's short animation time sets the fade length.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
    }
}
