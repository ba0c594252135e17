/*
 * Holds typed references to the views of layout_vod_float. inflate adds the layout's views to a
 * given parent. bind then looks up fifteen child views by id and hands them to the constructor.
 * Every one of the fifteen is required: a missing id makes bind throw, naming that id, rather than
 * returning a partial binding. The fields are final and set once, so the binding reflects the view
 * tree as it was at bind time.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dianshijia.scale.ScaleConstraintLayout;
import com.dianshijia.scale.ScaleImageView;
import com.dianshijia.scale.ScaleTextView;
import com.dianshijia.tvrecyclerview.widget.TvHorizontalGridView;
import com.zensatro.livestream.iptv.common.view.ColorButton;
import com.zensatro.livestream.iptv.player.R;
import com.zensatro.livestream.iptv.player.vod.control.episode.VodFloatEpisodeView;

public final class VodFloatBinding implements ViewBinding {
    /**
     * This is the view bind was given, which for inflate is the caller's parent, not a view
     * created from the layout.
     */
    public final View rootView;
    public final ScaleConstraintLayout container;
    public final ScaleImageView collectButton;
    public final ScaleTextView topTagText;
    public final VodFloatEpisodeView episodeView;
    public final ScaleTextView titleText;
    public final ScaleTextView topInfoText;
    public final ScaleTextView xgtjText;
    public final ScaleTextView topActorText;
    public final ScaleTextView vipTagText;
    /**
     * Typed only as View, so bind accepts any view class under fl_vod_info_mask.
     */
    public final View maskView;
    public final ScaleTextView topDescText;
    public final ScaleTextView topDirectorText;
    public final ColorButton vipButton;
    public final ScaleImageView playButton;
    public final TvHorizontalGridView recommendGrid;

    /**
     * The parameters follow bind's lookup order, not the field declaration order. bind passes them
     * by position, so reordering either side silently swaps views of the same type, such as the
     * eight ScaleTextViews.
     */
    public VodFloatBinding(View rootView, ScaleConstraintLayout container, VodFloatEpisodeView episodeView, View maskView, ScaleImageView collectButton, ColorButton vipButton, ScaleImageView playButton, TvHorizontalGridView recommendGrid, ScaleTextView titleText, ScaleTextView topActorText, ScaleTextView topDescText, ScaleTextView topDirectorText, ScaleTextView topInfoText, ScaleTextView topTagText, ScaleTextView vipTagText, ScaleTextView xgtjText) {
        this.rootView = rootView;
        this.container = container;
        this.episodeView = episodeView;
        this.maskView = maskView;
        this.collectButton = collectButton;
        this.vipButton = vipButton;
        this.playButton = playButton;
        this.recommendGrid = recommendGrid;
        this.titleText = titleText;
        this.topActorText = topActorText;
        this.topDescText = topDescText;
        this.topDirectorText = topDirectorText;
        this.topInfoText = topInfoText;
        this.topTagText = topTagText;
        this.vipTagText = vipTagText;
        this.xgtjText = xgtjText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Before each lookup, that lookup's id is stored in id, and the chain stops at the first null.
     * So whenever the final throw runs, id holds the missing view's id. The casts are unchecked: a
     * view of another class under a matching id throws ClassCastException instead.
     */
    public static VodFloatBinding bind(View rootView) {
        int id = R.id.container_layout;
        ScaleConstraintLayout container = (ScaleConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        // Each nesting level holds one lookup. Adding a required view means a new level here and a
        // new constructor parameter.
        if (container != null) {
            id = R.id.episode_view;
            VodFloatEpisodeView episodeView = (VodFloatEpisodeView) ViewBindings.findChildViewById(rootView, id);
            if (episodeView != null) {
                id = R.id.fl_vod_info_mask;
                View maskView = ViewBindings.findChildViewById(rootView, id);
                if (maskView != null) {
                    id = R.id.iv_collect;
                    ScaleImageView collectButton = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
                    if (collectButton != null) {
                        id = R.id.iv_open_vip;
                        ColorButton vipButton = (ColorButton) ViewBindings.findChildViewById(rootView, id);
                        if (vipButton != null) {
                            id = R.id.iv_play;
                            ScaleImageView playButton = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
                            if (playButton != null) {
                                id = R.id.recommend_grid;
                                TvHorizontalGridView recommendGrid = (TvHorizontalGridView) ViewBindings.findChildViewById(rootView, id);
                                if (recommendGrid != null) {
                                    id = R.id.tv_title;
                                    ScaleTextView titleText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (titleText != null) {
                                        id = R.id.tv_top_actor;
                                        ScaleTextView topActorText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (topActorText != null) {
                                            id = R.id.tv_top_desc;
                                            ScaleTextView topDescText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (topDescText != null) {
                                                id = R.id.tv_top_director;
                                                ScaleTextView topDirectorText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (topDirectorText != null) {
                                                    id = R.id.tv_top_info;
                                                    ScaleTextView topInfoText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (topInfoText != null) {
                                                        id = R.id.tv_top_tag;
                                                        ScaleTextView topTagText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (topTagText != null) {
                                                            id = R.id.tv_vip_tag;
                                                            ScaleTextView vipTagText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (vipTagText != null) {
                                                                id = R.id.xgtj;
                                                                ScaleTextView xgtjText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
                                                                // Reached only when all fifteen lookups succeeded,
                                                                // so every field of the new binding is non-null.
                                                                if (xgtjText != null) {
                                                                    return new VodFloatBinding(rootView, container, episodeView, maskView, collectButton, vipButton, playButton, recommendGrid, titleText, topActorText, topDescText, topDirectorText, topInfoText, topTagText, vipTagText, xgtjText);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        // It throws Resources.NotFoundException if the id has no name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * parent is required: with a null parent this throws NullPointerException before inflating.
     * Otherwise the layout's views are attached to parent and parent itself is bound, so getRoot
     * returns that parent.
     */
    public static VodFloatBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // Attaches immediately, so calling inflate twice on one parent adds the layout's views
            // twice.
            inflater.inflate(R.layout.layout_vod_float, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }
}
