/*
 * Drives the top banner area of a home page: each bound header item shows one banner at a time
 * from its header list, with a horizontal row of cards beneath it. Binding resets or clamps the
 * shared banner index, fills the card row, draws the current banner and starts a timer on the main
 * looper that advances the index and redraws. D-pad keys on the play button step the same index,
 * redraw and restart the timer, and a click opens whichever banner the index points at. The index,
 * the last shown index, the bound holder and the header list are fields shared by binding, keys,
 * clicks and the timer, and the timer posts to the main looper, the thread that also binds views.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dianshijia.player.R;
import com.zensatro.livestream.iptv.common.bean.Card;
import com.zensatro.livestream.iptv.common.bean.VodPageData;
import com.zensatro.livestream.iptv.common.model.bean.UtvAdSlot;
import com.zensatro.livestream.iptv.common.rv.UtvHorizontalGridView1;
import com.zensatro.livestream.iptv.entity.HomeHeaderType;
import com.zensatro.livestream.iptv.widget.Indicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHeaderPresenter extends Presenter {
    public Context context;
    /**
     * Given to every card grid in the BannerViewHolder constructor and asked to move focus toward
     * the tabs; setDependencies must run before views are created or the grids receive null.
     */
    public BoardListener navigator;
    public ClickListener clickListener;
    /**
     * Card grid of the last bound holder, reassigned on each bind.
     */
    public UtvHorizontalGridView1 gridView;
    public ViewPager viewPager;
    /**
     * Holder the timer redraws into; cleared when that holder is unbound.
     */
    public BannerViewHolder holder;
    public HomeHeaderType headerType;
    public List<VodPageData.Headers> headerList;
    /**
     * Created on the main looper by the first startAutoScroll and reused after that.
     */
    public Handler handler;
    /**
     * The single pending auto-scroll callback, or null when none is scheduled.
     */
    public Runnable autoScrollTask;
    /**
     * Zero-based position in headerList of the banner on screen; the key listener, the timer task
     * and the click listener all read it and move it.
     */
    public int currentIndex = 0;
    public int lastIndex = -1; // 记录上次显示的索引，用于判断切换方向
    public VodPageData.Headers currentHeader;
    /**
     * Read by the timer task on every tick; false stops the timer and makes any tick that still
     * runs end without reposting.
     */
    public boolean autoScrollEnabled = true;
    /**
     * Set while LEFT shows the previous banner, so a move from the last banner to the first is
     * not taken for a wrap.
     */
    public boolean movingBack = false;
    /**
     * Created on the first view creation and kept for later ones.
     */
    public ViewPools.Options recycledPool;

    /**
     * Looks up the banner views once so each bind can reuse them; being an inner class it reaches
     * the presenter's navigator and clickListener.
     */
    public class BannerViewHolder extends Presenter.ViewHolder {
        public ImageView posterImage;
        public UtvHorizontalGridView1 cardGrid;
        public LinearLayout playLayer;
        public TextView listTitleView;
        public LinearLayout detailLayout;
        public TextView titleView;
        public TextView descView;
        public TextView infoView;
        public TextView tagView;
        public TextView vipTagView;
        public Indicator indicator;
        public TextView playText;
        public ImageView playIcon;

        @SuppressLint("RestrictedApi")
        public BannerViewHolder(View rootView) {
            super(rootView);
            //根视图找到ImageView
            posterImage = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.homebigimg);
            cardGrid = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.homereclist);
            playLayer = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.btnplay_layer);
            titleView = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.top_title);
            descView = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.top_desc);
            infoView = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.tv_info);
            tagView = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.top_tag);
            vipTagView = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.tv_vip_tag);
            // Default spacing; bindCardList sets it again per card type.
            cardGrid.setHorizontalSpacing(20);
            // navigator is read when the holder is built, so a later setDependencies call does not
            // reach grids that already exist.
            cardGrid.setBoardListener(navigator);

            detailLayout = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.ll_detail);
            indicator = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.indicator);
            listTitleView = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.tv_head_list);
            playIcon = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.iv_play);
            playText = rootView.findViewById(com.streamflixtv.brave.retreat.R.id.tv_play);
        }

        /**
         * Static entry point that forwards to the instance method on the given holder.
         */
        public static void bindCards(BannerViewHolder holder, int type, List<Card> cardList, String tabName, String groupName) {
            holder. bindCardList( type, cardList,  tabName,  groupName);
        }

        /**
         * Picks a card presenter by type and fills the grid; a null or empty list returns early
         * and leaves the grid's previous adapter in place.
         */
        public final void bindCardList(int type, List<Card> cardList, String tabName, String groupName) {
            if (cardList == null || cardList.size() == 0) {
                return;
            }

            List<Card> showList = cardList;
            Presenter presenter;
            // Type 1 uses compact cards at 20 px spacing, type 3 wide cards at 40 px, and any
            // other value default cards at 20 px.
            if (type == 1) {
                cardGrid.setHorizontalSpacing(20);
                presenter = new CompactCardPresenter();
            } else if (type == 3) {
                cardGrid.setHorizontalSpacing(40);
                // Caps the wide row at ten cards: 25 cards give subList(0, 10), indexes 0 to 9,
                // which is a view over cardList rather than a new list.
                if (cardList.size() > 10){
                    showList = cardList.subList(0, 10);
                }

                // The wide presenter also gets the shown list and the tab and group names besides
                // the click listener.
                presenter = new WideCardPresenter(showList,clickListener, tabName, groupName,0);
            } else {
                cardGrid.setHorizontalSpacing(20);
                presenter =  new DefaultCardPresenter();
            }
            ArrayObjectAdapter objectAdapter = new ArrayObjectAdapter(presenter);
            // Anonymous adapter whose click hook passes Card items to clickListener and records a
            // vod_click event with the tab and group names captured from this call; non-Card items
            // and a null listener do nothing.
            BridgeAdapter adapter = new BridgeAdapter(objectAdapter) {
                @Override
                public BridgeAdapter.OnItemClickListener getOnItemClickListener() {
                    return new BridgeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, Presenter.ViewHolder s, Object item) {
                            if (clickListener != null) {
                                // 点击埋点
                                if (item instanceof Card) {
                                    clickListener.onItemClick(((Card) item));
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("group_name", groupName);
                                    params.put("content_name", ((Card) item).getName());
                                    params.put("tab_name", tabName);
                                    params.put("t_tag", tabName);
                                    params.put("c_tag", ((Card) item).getCountStr());
                                    params.put("p_tag", "");
                                    // The header row is reported with group position 0.
                                    params.put("group_order", 0);
                                    AnalyticsTracker.track("vod_click", params);
                                }
                            }
                        }
                    };
                }
            };

            cardGrid.setAdapter(adapter);
            objectAdapter.addAll(0, showList);

            // 监听选中项，如果为第一个item，增加偏移量
            cardGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    Logger.error("HeaderPresent", "===== onChildViewHolderSelected =====");
                    Logger.debug("HeaderPresent", "position:" + position);
                    Logger.debug("HeaderPresent", "parent size" + parent.getAdapter().getItemCount());
                    // Only the first card gets a left inset of startOffset; selecting any other
                    // card removes it, so moving from card 0 to card 1 sets the padding back to 0.
                    if (position == 0) {
                        cardGrid.setPadding(ScreenScaler.getInstance().startOffset(), 0, 0, 0);
                    } else {
                        cardGrid.setPadding(0, 0, 0, 0);
                    }
                }
            });
        }

        /**
         * Static accessors that bindBannerList, bindPromoBanner and animateIn use to reach the
         * holder's views.
         */
        public static TextView getListTitleView(BannerViewHolder holder) {
            return holder.listTitleView;
        }

        public static TextView getVipTagView(BannerViewHolder holder) {
            return holder.vipTagView;
        }

        public static TextView getDescView(BannerViewHolder holder) {
            return holder.descView;
        }

        public static TextView getInfoView(BannerViewHolder holder) {
            return holder.infoView;
        }

        public static TextView getTagView(BannerViewHolder holder) {
            return holder.tagView;
        }

        public static Indicator getIndicator(BannerViewHolder holder) {
            return holder.indicator;
        }

        public static TextView getTitleView(BannerViewHolder holder) {
            return holder.titleView;
        }
    }

    /**
     * Inflates one header cell; the context comes from the first parent seen and is kept for
     * resources and image loading in later binds.
     */
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // 初始化 recycledPool（如果尚未初始化）
        if (this.recycledPool == null) {
            this.recycledPool = new ViewPools.Options(2,false);
        }
        
        if (this .context == null) {
            this .context = parent.getContext();
        }
        View headerView = LayoutInflater.from(this .context).inflate(com.streamflixtv.brave.retreat.R.layout.cell_home_header_vod, parent, false);
        return new BannerViewHolder(headerView);
    }

    /**
     * Handles HomeHeaderType items only; any other item leaves the holder untouched. Steps run in
     * order: index reset, cards, grid alignment, list title, indicator size, first banner draw,
     * then the shared fields and the timer, which reads those fields.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof HomeHeaderType) {
            BannerViewHolder holder = (BannerViewHolder) viewHolder;
            // Focus goes to the play button, whose key listener pages through banners; the poster
            // is kept unfocusable.
            holder.playLayer.setFocusable(true);
            holder.playLayer.setFocusableInTouchMode(true);
            holder.posterImage.setFocusable(false);//不获取焦点
            holder.posterImage.setFocusableInTouchMode(false);
            final HomeHeaderType headerType = (HomeHeaderType) item;
            final List<VodPageData.Headers> headers = headerType.getHeaderDataList();
            // A different header item starts at its first banner with no previous index, so no
            // slide animation runs for its first draw.
            if (this.headerType != headerType) {
                this.currentIndex = 0;
                this.lastIndex = -1; // 重置切换方向记录
            }

            // Same item rebound with a shorter list: index 4 with 3 headers is out of range and
            // restarts at 0.
            if (headers != null && !headers.isEmpty() && (this.currentIndex < 0 || this.currentIndex >= headers.size())){
                this.currentIndex = 0;
                this.lastIndex = -1;
            }

            // The card row is bound only when the card group exists and holds at least one card.
            if (headerType.getCards() != null && !headerType.getCards().getCard().isEmpty()) {
                List<Card> cardList = headerType.getCards().getCard();
                final int type = headerType.getType();
                BannerViewHolder.bindCards(holder, type, cardList, headerType.getTabName(), headerType.getCards().getName());
            }

          gridView = holder.cardGrid;
            // Aligns the selected card at a fixed startOffset pixels from the grid's low edge
            // instead of at a percentage of its width.
            gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
          gridView.setWindowAlignmentOffsetPercent(0f /* percent */);
          gridView.setWindowAlignmentOffset(ScreenScaler.getInstance().startOffset() /* pixel */);
          gridView.setItemAlignmentOffsetPercent(0f /* percent */);

            // 列表标题及图标
            if(headerType.getCards() != null && !TextUtils.isEmpty(headerType.getCards().getName())) {
                holder.listTitleView.setText(headerType.getCards().getName());

                // Card group types 1, 3 and 2 pick the history, hot and new icons; any other type
                // clears the start drawable.
                if (headerType.getCards().getType() == 1) {
                    holder.listTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(com.streamflixtv.brave.retreat.R.drawable.ic_vod_title_history, 0, 0, 0);
                } else if (headerType.getCards().getType() == 3) {
                    holder.listTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(com.streamflixtv.brave.retreat.R.drawable.ic_vod_title_hot, 0, 0, 0);
                } else if (headerType.getCards().getType() == 2) {
                    holder.listTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(com.streamflixtv.brave.retreat.R.drawable.ic_vod_title_new, 0, 0, 0);
                } else {
                    holder.listTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
            }



            // Dot count follows the header list; a null list shows zero dots.
            holder.indicator.setTotalIndex(headers == null ? 0 : headers.size());

            // Draws the banner at currentIndex; the shared fields below are set afterwards and the
            // timer task reads them.
            bindBannerList(holder, headerType, headers);
            this.holder = holder;
            this.headerType = headerType;
            this.headerList = headers;
            // Each bind turns auto-scroll back on, even after an earlier
            // setAutoScrollEnabled(false).
            this.autoScrollEnabled = true;

            // 设置自动轮播
            startAutoScroll(headers);

            // UP from the play button moves focus to the view with id tab_list.
            holder.playLayer.setNextFocusUpId(com.streamflixtv.brave.retreat.R.id.tab_list);

            // Opens the banner at currentIndex as read at click time, so it matches whatever the
            // timer or keys last showed; banner_order is that zero-based index.
            holder.playLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without banners there is nothing to open.
                    if (clickListener != null && headers != null && !headers.isEmpty()) {
                        currentHeader = headers.get(currentIndex);
                        clickListener.onItemClick(currentHeader);

                        // 点击埋点
                        Map<String, Object> eventParams = new HashMap<>();
                        eventParams.put("content_name", currentHeader.getName());
                        eventParams.put("tab_name", headerType.getTabName());
                        eventParams.put("banner_order", currentIndex);
                        AnalyticsTracker.track("banner_click", eventParams);
                    }
                }
            });
            // Swaps text color and icon between the focused and normal looks; it uses context,
            // which onCreateViewHolder sets.
            holder.playLayer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.playText.setTextColor(HomeHeaderPresenter.this.context.getResources().getColor(R.color.color_1A1A1A));
                        holder.playIcon.setImageResource(com.streamflixtv.brave.retreat.R.drawable.ic_more_focus);
                    } else {
                        holder.playText.setTextColor(HomeHeaderPresenter.this.context.getResources().getColor(R.color.white_80));
                        holder.playIcon.setImageResource(com.streamflixtv.brave.retreat.R.drawable.ic_more_normal);
                    }
                }
            });
            // Only key-down events change the banner, so each press moves one step and the
            // matching key-up is not consumed.
            holder.playLayer.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && navigator != null) {
                            // On the first banner LEFT does not wrap and hands focus leftward to
                            // the navigator; otherwise it steps back one and redraws, and
                            // movingBack is cleared right after because only that redraw reads it.
                            if (currentIndex <= 0) {
                                navigator.onKeyAtTab(View.FOCUS_LEFT, v);
                                return true;
                            } else {
                                currentIndex--;
                                movingBack = true;
                                bindBannerList(holder, headerType, headers);
                                movingBack = false;
                                // Restarts the timer so a manual step gets a full interval before
                                // the next automatic one.
                                rescheduleBanner();
                                return true;
                            }
                        }
                        // RIGHT wraps: with 3 banners index 2 goes to 0, which bindBannerList
                        // animates as arriving from the right. LEFT with a null navigator does not
                        // match here and returns false.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && headers != null) {
                            if (currentIndex < headers.size() - 1) {
                                currentIndex++;
                            } else{
                                currentIndex =0;
                            }
                            bindBannerList(holder,headerType,headers);
                            rescheduleBanner();
                            return true;
                        }
                    }
                    // Other keys and key-up events return false so default focus handling applies.
                    return false;
                }
            });
        }
    }

    /**
     * Shows headers[currentIndex]: updates the indicator, records a banner_display event, fills
     * poster and text in the promo or normal layout, animates when the index changed from a real
     * previous one, and then stores the index as lastIndex. A null or empty list leaves everything
     * as it was.
     */
    public final void bindBannerList(BannerViewHolder holder, HomeHeaderType headerType, List<VodPageData.Headers> headers) {
        if (headers == null || headers.isEmpty()){
            return;
        }

        // Guards an index past the list end; resetting lastIndex as well means that draw is not
        // animated.
        if (currentIndex < 0 || currentIndex >= headers.size()) {
            currentIndex = 0;
            lastIndex = -1;
        }

        VodPageData.Headers header = headers.get(currentIndex);
        holder.indicator.setCurrentIndex(currentIndex);

        // banner曝光埋点
        Map<String, Object> displayParams = new HashMap<>();
        displayParams.put("content_name", header.getName());
        displayParams.put("tab_name", headerType.getTabName());
        displayParams.put("banner_order", currentIndex);
        AnalyticsTracker.track("banner_display", displayParams);

        // 判断切换方向：从右边切换过来还是从左边切换过来
        boolean animateFromRight = true; // 默认从右边切换
        // A wrap from the last banner to the first still counts as arriving from the right. With 5
        // banners, 4 to 0 slides in from the right even though the index dropped; LEFT from the
        // second of 2 banners is no wrap.
        if (lastIndex >= 0 && lastIndex != currentIndex) {
            // 如果新索引大于旧索引，说明是向右切换
            // 如果新索引小于旧索引，说明是向左切换
            if (!movingBack && lastIndex == (headers.size() -1) &&  currentIndex == 0){
                animateFromRight = true;
            }else{
                animateFromRight = currentIndex > lastIndex;
            }

        }

        //poster图
        if (!TextUtils.isEmpty(header.getPosterImg())) {
            // The poster reloads only when the header has an image URL; otherwise the previous
            // banner's poster stays.
            ImageLoader.load(context, header.getPosterImg(), holder.posterImage);
        }

        if (header.isPromoBanner()) {
            // 活动页 Banner
            bindPromoBanner(holder, header);
        } else {
            //标题
            holder.getTitleView(holder).setVisibility(View.VISIBLE);
            holder.getTitleView(holder).setText(header.getName());

            //角标 vip
            boolean hasActivateCode = VipManager.getInstance().hasActivateCode();
            // The VIP tag shows only for headers with vip 1 while no activation code is held.
            if (!hasActivateCode && header.getVip() == 1) {
                holder.getVipTagView(holder).setVisibility(View.VISIBLE);
            } else {
                holder.getVipTagView(holder).setVisibility(View.GONE);
            }

            //评分focus
            holder.getDescView(holder).setVisibility(View.VISIBLE);
            holder.getDescView(holder).setText(header.getFocusName());

            //热度
            holder.getInfoView(holder).setVisibility(View.VISIBLE);
            holder.getInfoView(holder).setText(header.getCountStr());

            //label
            if (TextUtils.isEmpty(header.getLabel())) {
                holder.getTagView(holder).setVisibility(View.GONE);
            } else {
                holder.getTagView(holder).setVisibility(View.VISIBLE);
                holder.getTagView(holder).setText(header.getLabel());
            }

            // Normal banners label the button with the more-detail string; promo banners set their
            // own label.
            holder.playText.setText(context.getString(R.string.more_detail));
        }

        // The first draw after a type change or an unbind (lastIndex -1) and redraws of the same
        // index skip the animation.
        if (lastIndex >= 0  && lastIndex != currentIndex) {
            animateIn(holder, animateFromRight);
        }

        // 更新 lastIndex
        lastIndex = currentIndex;
    }

    /**
     * 活动页 Banner：显示活动类型和 left 按钮
     */
    public final void bindPromoBanner(BannerViewHolder holder, VodPageData.Headers header) {
        // 隐藏普通 Banner 的元素
        holder.getVipTagView(holder).setVisibility(View.GONE);
        holder.getInfoView(holder).setVisibility(View.GONE);
        holder.getDescView(holder).setVisibility(View.GONE);
        holder.getTagView(holder).setVisibility(View.GONE);

        // 根据活动类型设置标题
        if (header.getJumpType() == 100) {
            // 邀请好友活动
            String Title = header.getName();
            // Jump type 100 falls back to the invite string when the header name is empty.
            if (TextUtils.isEmpty(Title)) {
                Title =  context.getString(R.string.invite_get_vip);
            }

            holder.getTitleView(holder).setVisibility(View.VISIBLE);
            holder.getTitleView(holder).setText(Title);
        } else if (header.getJumpType() == 200 || header.getJumpType() == 300) {
            // Jump types 200 and 300 show no title at all.
            holder.getTitleView(holder).setVisibility(View.GONE);
        } else {
            // 其他活动类型
            holder.getTitleView(holder).setVisibility(View.VISIBLE);
            holder.getTitleView(holder).setText(header.getName());
        }

        // 左侧按钮文案
        holder.playText.setText(context.getString(R.string.banner_view_detail));
    }

    /**
     * Cancels running animations on the poster and the four text views, then slides and fades them
     * in from the given side, with the text trailing the poster.
     */
    public final void animateIn(BannerViewHolder holder, boolean fromRight) {
        // 清除之前的动画
        if (holder.posterImage != null) {
            holder.posterImage.clearAnimation();
        }
        if (holder.getTitleView(holder) != null) {
            holder.getTitleView(holder).clearAnimation();
        }
        if (holder.getDescView(holder) != null) {
            holder.getDescView(holder).clearAnimation();
        }
        if (holder.getInfoView(holder) != null) {
            holder.getInfoView(holder).clearAnimation();
        }
        if (holder.getTagView(holder) != null) {
            holder.getTagView(holder).clearAnimation();
        }

        // Poster 动画：从右侧或左侧滑动进入 + 淡入
        AlphaAnimation posterAlpha = new AlphaAnimation(0f, 1f);
        // Fade and slide both last 500 ms; the poster starts 30% of the parent's width to one
        // side, so on a 1920-pixel parent it moves in from 576 pixels away.
        posterAlpha.setDuration(500);
        posterAlpha.setInterpolator(new DecelerateInterpolator());

        TranslateAnimation posterSlide;
        if (fromRight) {
            // 从右侧滑入
            posterSlide = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.3f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f
            );
        } else {
            // 从左侧滑入
            posterSlide = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -0.3f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f
            );
        }
        posterSlide.setDuration(500);
        posterSlide.setInterpolator(new DecelerateInterpolator());

        AnimationSet posterAnimSet = new AnimationSet(true);
        posterAnimSet.addAnimation(posterAlpha);
        posterAnimSet.addAnimation(posterSlide);
        // Both parts end at full alpha and zero offset, the views' normal state, so nothing has to
        // persist after the animation.
        posterAnimSet.setFillAfter(false);
        if (holder.posterImage != null) {
            holder.posterImage.startAnimation(posterAnimSet);
        }

        // 文字动画：从右侧或左侧滑动进入 + 淡入（相对poster延迟，实现方向性渐变）
        AnimationSet textAnimSet = new AnimationSet(true);

        // 延迟淡入
        AlphaAnimation textAlpha = new AlphaAnimation(0f, 1f);
        textAlpha.setDuration(500);
        textAlpha.setStartOffset(100); // 延迟100ms，实现渐变效果
        textAlpha.setInterpolator(new DecelerateInterpolator());

        // 稍微错开的滑动
        TranslateAnimation textSlide;
        // Text travels 20% of the parent's width, less than the poster's 30%.
        if (fromRight) {
            // 从右侧滑入
            textSlide = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.2f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f
            );
        } else {
            // 从左侧滑入
            textSlide = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -0.2f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f
            );
        }
        textSlide.setDuration(500);
        textSlide.setStartOffset(100);
        textSlide.setInterpolator(new DecelerateInterpolator());

        // One set instance is started on all four text views, so they move together.
        textAnimSet.addAnimation(textAlpha);
        textAnimSet.addAnimation(textSlide);
        textAnimSet.setFillAfter(false);

        // 应用到文字元素
        if (holder.getTitleView(holder) != null) {
            holder.getTitleView(holder).startAnimation(textAnimSet);
        }
        if (holder.getDescView(holder) != null) {
            holder.getDescView(holder).startAnimation(textAnimSet);
        }
        if (holder.getInfoView(holder) != null) {
            holder.getInfoView(holder).startAnimation(textAnimSet);
        }
        if (holder.getTagView(holder) != null) {
            holder.getTagView(holder).startAnimation(textAnimSet);
        }
    }

    /**
     * The navigator is read by holders when they are created and by the play key listener at key
     * time; the click listener is read at click time.
     */
    public void setDependencies(BoardListener navigator, ViewPager viewPager, ClickListener clickListener) {
        this.navigator = navigator;
        this.viewPager = viewPager;
        this.clickListener = clickListener;
    }

    /**
     * Needs at least two banners; fewer cancels any pending tick. Otherwise it cancels the old
     * tick and posts one new task, so only one is pending, and each tick advances the index with
     * wrap-around over the shared fields rather than this argument, redraws, and reposts itself.
     */
    public final void startAutoScroll(List<VodPageData.Headers> headers) {
        if (headers == null || headers.size() <= 1) {
            stopAutoScroll();
            return;
        }

        // While disabled, this returns without touching a tick that is already pending.
        if (!autoScrollEnabled) {
            return;
        }

        // 停止之前的定时器
        stopAutoScroll();

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (!autoScrollEnabled) {
                    return;
                }

                // Skips drawing while no holder is bound but still reposts below.
                if (holder != null && headerType != null && headerList != null && headerList.size() > 1) {
                    if (currentIndex < headerList.size() - 1) {
                        currentIndex++;
                    } else{
                        currentIndex =0;
                    }
                    bindBannerList(holder,headerType,headerList);
                }

                // 继续下一次轮播
                if (autoScrollEnabled && handler != null && autoScrollTask != null) {
                    // The delay is read again on every tick, so a changed banner slot applies from
                    // the next tick.
                    handler.postDelayed(autoScrollTask, getBannerDuration());
                }
            }
        };
        // 第一次延迟
        handler.postDelayed(autoScrollTask, getBannerDuration());
    }

    /**
     * Turns seconds into milliseconds: a positive banner slot duration passes through
     * getBoundedShortVideoDuration and is multiplied by 1000, so a bounded value of 8 gives 8000
     * ms; no slot, or a zero or negative duration, gives 5000 ms.
     */
    public final long getBannerDuration() {
        AdManager adManager = AdManager.INSTANCE;
        UtvAdSlot slot = adManager.getSlot("banner");
        if (slot != null) {
            int duration = slot.getDuration();
            if (duration > 0) {
                return adManager.getBoundedShortVideoDuration(slot) * 1000L;
            }
        }
        return 5000L;
    }


    /**
     * Removes the pending tick and forgets the task, so a later startAutoScroll builds a new one.
     */
    public final void stopAutoScroll() {
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            autoScrollTask = null;
        }
    }

    /**
     * Enabling restarts the timer only when there are two or more banners; disabling cancels it.
     */
    public void setAutoScrollEnabled(boolean enabled) {
        this.autoScrollEnabled = enabled;
        if (enabled) {
            if (headerList != null && headerList.size() > 1) {
                startAutoScroll(headerList);
            }
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Stop followed by start gives a full fresh delay; with fewer than two banners nothing
     * changes.
     */
    public final void rescheduleBanner() {
        if (headerList != null && headerList.size() > 1) {
            stopAutoScroll();
            startAutoScroll(headerList);
        }
    }

    /**
     * Clears holder only when the unbound holder is the one kept, so unbinding an older holder
     * does not stop the timer drawing into the newest; lastIndex -1 makes the next draw appear
     * without animation.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        if (viewHolder == holder) {
            holder = null;
        }
        lastIndex = -1; // 重置切换方向记录
    }
}
