/*
 * Each page keeps its path, title, caption and caption visibility in its arguments Bundle, so a
 * page the pager rebuilds reads the same state. onCreateView fills the text views, applies the
 * stored caption visibility and asks ViewerSettings for the photo. A cached drawable is shown at
 * once; otherwise a ThumbnailTask fills the photo later, matched by the path held in the view's
 * tag. The screen toggles captions on live pages through setCaptionVisible, which also updates the
 * arguments.
 */
package com.mivorio.dev623845.app670831;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, and its title and caption in a panel that can be
 * hidden. A long press on the photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";
    private static final long FADE_MILLIS = 300;

    private ViewerSettings viewerSettings;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ViewerSettings viewerSettings) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // Kept only in the field, which a Bundle cannot carry, so a fragment the system recreates
        // comes back with it null.
        fragment.viewerSettings = viewerSettings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // No animation here, so a newly built page starts in the stored state instead of fading
        // into it.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

        String path = args.getString(ARG_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A page that the pager restored after a recreation was not handed a loader.
        if (viewerSettings == null) {
            viewerSettings = ViewerSettings.getInstance(inflater.getContext());
        }
        // The tag is set before the request so the task can match the path whether the result
        // comes now or later.
        photo.setTag(path);
        BitmapDrawable drawable = viewerSettings.getDrawable(path, new ThumbnailTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A null tag marks the photo as done, so a late ThumbnailTask for this path leaves the
            // view alone.
            photo.setTag(null);
        }
        // Registered with the host activity, so a long press opens that activity's context menu
        // for the photo.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the view, so setCaptionVisible on a page without a view only
        // records the state.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption panel, fading it when animate; a view made later takes the same
     * state.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Recorded first, even when there is no view, so the next onCreateView applies it.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            // Alpha goes from 0 to 1 when showing and from 1 to 0 when hiding, over FADE_MILLIS.
            Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(FADE_MILLIS);
            captionPanel.startAnimation(fade);
        }
        // GONE also gives up the panel's space in the layout, not just its pixels.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
