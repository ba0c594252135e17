/*
 * Shows a TV membership purchase page: a left column of membership-type tabs, a right list of
 * goods, a panel for the selected goods, and a QR code for the current order. initView builds both
 * adapters and the tabs, and sizes the tabs once the left column has been laid out. observeData
 * subscribes to VipViewModel's live data, then requests the pay data and the goods for the initial
 * type. Focusing a tab, or pressing left or right in the goods list, calls switchGoodsType; each
 * goods emission selects an item, each selection may create an order, and each order emission
 * draws the QR code. A pay-type emission updates the membership stores and closes the page, and
 * onDestroy then reports the quit and releases the stores. autoSelectTab records whether the tab
 * column or the goods list owns focus, and lastPayCode with orderLoaded stops the same order being
 * created twice.
 */
package com.zensatro.livestream.iptv.user.vip

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import com.dianshijia.scale.ScaleImageView
import com.dianshijia.scale.ScaleTextView
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.common.bean.VipGoodsData
import com.zensatro.livestream.iptv.common.loading.PagLoadingView
import com.zensatro.livestream.iptv.common.model.bean.PayTypesData
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.databinding.ActivityVipBinding
import app.core.DateFormatter
import app.core.AnalyticsTracker
import app.core.FilmLabelProvider
import app.core.GoodsAdapterBase
import app.core.GoodsKeyHandler
import app.core.GoodsType
import app.core.LoginGuide
import app.core.NetworkMonitor
import app.core.QrBitmapEncoder
import app.core.ResourceUtils
import app.core.ScreenScaler
import app.core.SportLabelProvider
import app.core.SportRefresher
import app.core.SuperVipStore
import app.core.ToastUtils
import app.core.UserManager
import app.core.VipNavigator
import app.core.VipViewModel
import app.core.ItemAdapter
import app.core.DelegateAdapter
import app.core.VipTypeTabAdapter
import app.core.setVisible

/**
 * 会员页面（电视端）。
 * 左侧：类型 Tab（影视/体育/超级会员）；右侧：商品列表。
 * 体育相关（类型 Tab、对比列）仅在开放体育会员时显示。
 */
class VipActivity : BaseKtActivity(R.layout.activity_vip) {

    /** VipNavigator probes for it to tell whether the VIP module is present. */
    companion object {}

    /**
     * A missing extra or a null intent gives an empty string, so reportQuit always sends non-null
     * source values.
     */
    private val fromResourceName by lazy { intent?.getStringExtra("resource_name") ?: "" }
    private val fromResourceId by lazy { intent?.getStringExtra("resource_id") ?: "" }
    private val fromSource by lazy { intent?.getStringExtra("from") ?: "" }
    /**
     * The type as requested; defaultType() turns a SPORT request into FILM when sport is not
     * enabled.
     */
    private val initialVipType by lazy { GoodsType.fromKey(intent?.getStringExtra("vip_type")) }
    /**
     * Read once, on first use; it decides whether the sport tab, the sport compare cells and the
     * sport part of the super subtitle appear.
     */
    private val sportEnabled by lazy { VipNavigator.isVipFeatureAllowed() }

    private val mBinding by viewBinding(ActivityVipBinding::bind)

    private val payViewModel: VipViewModel by viewModels()

    /**
     * Tab data in display order, so indexOfType, moveTab and scrollToTab all use positions in this
     * list as positions in the left list.
     */
    private val tabCards = ArrayList<VipTypeCardData>()
    private var tabAdapter: ItemAdapter? = null
    private var goodsAdapter: ItemAdapter? = null
    private var goodsAdapterBase: GoodsAdapterBase? = null
    /**
     * The goods last chosen by focus or by auto-selection; reportQuit reads it for the package
     * name, and onGoodsUpdated redraws the panel from it when the list reloads without a type
     * change.
     */
    private var selectedGoods: VipGoodsData? = null
    /**
     * Id from the latest non-null order emission; reset to empty when order creation yields null.
     */
    private var orderId: String? = ""
    /**
     * True after a non-null order emission; with lastPayCode it lets selectGoodsItem skip
     * re-creating an order that is already shown.
     */
    private var orderLoaded: Boolean = false
    private var payDone: Boolean = false
    /**
     * Code of the last order request. Every type switch sets it to null, so the first goods of the
     * new type always triggers a fresh order, even when product codes repeat across types.
     */
    private var lastPayCode: String? = null
    private var breathAnimator: ObjectAnimator? = null
    /**
     * Tab item width in pixels. It stays 0 until the left column has been laid out, and the tab
     * adapter reads it through tabItemWidthProvider.
     */
    private var tabItemWidth: Int = 0
    /**
     * Type of the previous goods emission. It is null until the first emission, so the first list
     * never counts as a type change.
     */
    private var lastType: GoodsType? = null
    /**
     * Captured from packageHintText on the first setFocusHint call, and restored whenever a tab
     * regains focus.
     */
    private var focusHintText: CharSequence? = null
    /**
     * True while the tab column owns focus and false once the goods list does. It decides whether
     * a new goods list auto-selects its first item or pulls focus into the list.
     */
    private var autoSelectTab = true
    private var selectedType: GoodsType = GoodsType.FILM
    private var goodsItems: List<VipGoodsData> = emptyList()
    /**
     * Lets onResume skip its restore work on the first resume, because initView has already set
     * the type and focus.
     */
    private var firstResume = true

    /** 页面退出上报：所选套餐、支付方式、下单/支付是否成功及来源。 */
    private fun reportQuit(reason: String? = "") {
        // Built anew on each quit with fallbacks: no selected goods reports the unknown label, and
        // a null reason sends an empty error_msg.
        val params = HashMap<String, String>()
        params["package_type"] = selectedGoods?.pDesc ?: "未知"
        params["payment_type"] = ResourceUtils.choose(payViewModel.isUseQrPay, "马来", "支付宝微信")
        params["order_status"] = if (orderLoaded) "成功" else "失败"
        params["pay_status"] = if (payDone) "成功" else "失败"
        params["sources_id"] = fromResourceId
        params["sources_name"] = fromResourceName
        params["order_id"] = orderId ?: ""
        params["error_msg"] = reason ?: ""
        params["user_type"] = SportRefresher.session.userType().toString()
        params["biz_scene"] = payViewModel.goodsType.bizScene ?: "film"
        AnalyticsTracker.track("vip_quit", params)
    }

    /** 刷新左侧全部 tab 项，使其按当前 tab 宽度重新绑定。 */
    private fun syncTabWidth() {
        // Before buildTabs has filled the list there is nothing to rebind.
        if (tabCards.isEmpty()) return
        val n = tabCards.size
        // Posted so the rebind runs after the current layout pass; the adapter then reads the new
        // tabItemWidth through its provider.
        mBinding.vipTypesRecyclerView.post { tabAdapter?.notifyItemRangeChanged(0, n) }
    }

    private fun buildTabs() {
        // Cleared first, so calling this again never duplicates tabs. The order is film, then
        // sport if enabled, then super, and that is also the order moveTab steps through.
        tabCards.clear()
        tabCards.add(
            VipTypeCardData(GoodsType.FILM, ResourceUtils.getString(R.string.vip_tab_film), ResourceUtils.getString(R.string.vip_type_film_sub), R.drawable.ic_vip_tab_film)
        )
        if (sportEnabled) tabCards.add(
            VipTypeCardData(GoodsType.SPORT, ResourceUtils.getString(R.string.vip_tab_sport), ResourceUtils.getString(R.string.vip_type_sport_sub), R.drawable.ic_vip_tab_sport)
        )
        tabCards.add(
            VipTypeCardData(GoodsType.SUPER, ResourceUtils.getString(R.string.vip_tab_super), ResourceUtils.getString(R.string.vip_type_super_sub), R.drawable.ic_vip_tab_super, ResourceUtils.getString(R.string.vip_type_super_badge))
        )
        // tabAdapter is created in setupTabList, so initView must call that first; otherwise the
        // safe call would silently skip setting the items.
        tabAdapter?.setItems(tabCards)
        computeTabWidth()
    }

    /** 按 items 数等分左侧列宽计算 tab 项宽（像素），变更则同步到 [VipTypeTabAdapter]。 */
    private fun computeTabWidth() {
        val n = tabCards.size
        // Before buildTabs or before layout there is nothing to divide, so the method returns and
        // waits for the layout listener to call it again.
        if (n <= 0) return
        val leftWidth = mBinding.leftContentColumn.width
        if (leftWidth <= 0) return
        // (左侧列宽 − 项间距总和) / 项数 即各 tab 项像素宽。
        val newW = (leftWidth - mBinding.vipTypesRecyclerView.horizontalSpacing * (n - 1).coerceAtLeast(0)) / n
        // An unchanged width skips the rebind, so repeated layout callbacks do not refresh the
        // tabs each time.
        if (newW <= 0 || newW == tabItemWidth) return
        tabItemWidth = newW
        syncTabWidth()
    }

    private fun updateHeader(type: GoodsType) {
        val isLogin = UserManager.get().isLoggedIn()
        // When logged out, the header shows the login invitation on one line and no expiry
        // colouring.
        if (!isLogin) {
            mBinding.userNameText.text = ResourceUtils.getString(R.string.no_login)
            mBinding.vipDescText.text = ResourceUtils.getString(R.string.user_info_login_sendvip)
            mBinding.vipDescText.maxLines = 1
            return
        }
        mBinding.userNameText.text = UserManager.get().userName()
        // 超级会员：副标题显示影视 / 体育 到期天数（可同时有）
        if (type == GoodsType.SUPER) {
            mBinding.vipDescText.maxLines = 2
            mBinding.vipDescText.text = buildSuperSubtitle()
            // Either membership still running marks the super subtitle as active; the sport expiry
            // only counts when sport is enabled.
            val hasFilmVip = SportRefresher.session.filmExpireTime() > SportRefresher.session.now()
            val hasSportVip = sportEnabled && NetworkMonitor.monitor.sportExpireTime() > SportRefresher.session.now()
            if (hasFilmVip || hasSportVip) {
                mBinding.vipDescText.setTextColor(Color.parseColor("#FDE68A"))
            } else {
                mBinding.vipDescText.setTextColor(ContextCompat.getColor(this, R.color.white_60))
            }
            return
        }
        mBinding.vipDescText.maxLines = 1
        mBinding.vipDescText.text = when (type) {
            GoodsType.SPORT -> SportLabelProvider.label()
            else -> FilmLabelProvider.provider.label()
        }
        val expire = if (type == GoodsType.SPORT) NetworkMonitor.monitor.sportExpireTime() else SportRefresher.session.filmExpireTime()
        // Zero or positive means the membership has ended, or was never bought when expire is 0.
        // Negative means it is still running, and the text then takes the type's accent colour.
        val diffRemain = SportRefresher.session.now() - expire
        if (diffRemain >= 0) {
            // Timestamps here are in seconds: a gap of 172800 gives 2.0 days. Expired or never
            // bought: the layout's dim colour, not the colour a tab shown before left.
            val days = diffRemain / (24 * 60 * 60 * 1f)
            mBinding.vipDescText.setTextColor(ContextCompat.getColor(this, R.color.white_60))
            if (expire > 0) {
                if (days > 365) return
                mBinding.vipDescText.setTextColor(ContextCompat.getColor(this, R.color.white_60))
            }
        } else {
            mBinding.vipDescText.setTextColor(Color.parseColor(if (type == GoodsType.SPORT) "#86EFAC" else "#FFBD8D"))
        }
    }

    /**
     * Any other requested type, including whatever GoodsType.fromKey returns for a missing extra,
     * is used unchanged.
     */
    private fun defaultType(): GoodsType = when (initialVipType) {
        // 未开放体育会员时，指定体育会员回退到影视会员
        GoodsType.SPORT -> if (sportEnabled) GoodsType.SPORT else GoodsType.FILM
        else -> initialVipType
    }

    private fun bindTabKeys() {
        // Crossing the tab list's border in direction code 3 moves focus into the goods list and
        // consumes the move.
        mBinding.vipTypesRecyclerView.setOverstepBorderListener { _, _, direction ->
            if (direction == 3) {
                focusGoodsFromTab()
                return@setOverstepBorderListener true
            }
            false
        }
        mBinding.vipTypesRecyclerView.setOnKeyListener { _, keyCode, event ->
            when {
                // Only key-down is handled, so one press of confirm calls focusGoodsFromTab once.
                event.action != KeyEvent.ACTION_DOWN -> false
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER -> {
                    focusGoodsFromTab()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * 左侧类型 tab：[VipTypeTabAdapter]（等分左侧列宽）。
     * tab 获焦时切换会员类型，类型变化时重新拉取商品。
     */
    private fun setupTabList() {
        // The spacing is set before any width is computed, so computeTabWidth subtracts the same
        // scaled value the list uses.
        mBinding.vipTypesRecyclerView.setHorizontalSpacing(ScreenScaler.getInstance().scaleWidth(24))
        val base = VipTypeTabAdapter(
            isSelected = { type -> selectedType == type },
            tabItemWidthProvider = { tabItemWidth },
        )
        base.setOnItemFocus { _, item, hasFocus ->
            if (hasFocus) {
                // Focus on a tab hands control back to the tab column, so later goods lists
                // auto-select their first item.
                autoSelectTab = true
                setFocusHint(true)
                val data = item as VipTypeCardData
                // 类型未变时不重新拉取商品，仅自动选中首个商品
                val changed = !(selectedType == data.type && payViewModel.goodsType == data.type)
                selectedType = data.type
                updateForType(data.type)
                // Posted so the type switch or the reselection runs after the focus change has
                // been dispatched.
                mBinding.vipTypesRecyclerView.post {
                    syncTabWidth()
                    if (changed) {
                        // Cleared so the new type's first goods creates an order even if its code
                        // matches the previous one.
                        lastPayCode = null
                        payViewModel.switchGoodsType(data.type)
                    } else if (autoSelectTab && goodsItems.isNotEmpty()) {
                        selectGoodsItem(goodsItems.first())
                    }
                }
            }
        }
        tabAdapter = ItemAdapter(base)
        mBinding.vipTypesRecyclerView.adapter = DelegateAdapter(tabAdapter!!)
    }

    /**
     * 右侧商品列表：[GoodsAdapterBase]。
     * 左右键切换相邻会员类型，越界时回到左侧 tab。
     */
    private fun setupGoodsList() {
        mBinding.goodsRecyclerView.setVerticalSpacing(ScreenScaler.getInstance().scaleHeight(26))
        val base = GoodsAdapterBase()
        base.setPromo(SportRefresher.isPromoActive())
        base.setOnItemFocus { _, item, hasFocus ->
            if (hasFocus) {
                // Goods focus hands control to the list, so later reloads keep focus there instead
                // of auto-selecting from the tab.
                autoSelectTab = false
                setFocusHint(false)
                // Every focused goods item becomes the selection and may start an order.
                selectGoodsItem(item as VipGoodsData)
            }
        }
        goodsAdapterBase = base
        goodsAdapter = ItemAdapter(base)
        val handler = GoodsKeyHandler()
        handler.setKeyHandler { _, _, event, keyCode, _, _ ->
            when {
                event.action != KeyEvent.ACTION_DOWN -> false
                // Left and right on a goods item switch the membership type; the key is consumed,
                // so focus does not move sideways.
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT -> { moveTab(-1); true }
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> { moveTab(1); true }
                else -> false
            }
        }
        handler.setOverstepHandler { _, _, direction ->
            if (direction == 1) {
                mBinding.vipTypesRecyclerView.post {
                    scrollToTab(indexOfType(payViewModel.goodsType))
                }
                true
            } else false
        }
        val delegateWrapper = DelegateAdapter(goodsAdapter!!)
        delegateWrapper.setHandler(handler)
        mBinding.goodsRecyclerView.adapter = delegateWrapper
    }

    /** 未登录：显示登录界面并聚焦登录按钮。 */
    private fun showNoLogin() {
        mBinding.noLoginView.setVisible(true)
        mBinding.loginButton.requestFocus()
        // The listener consumes every key, so while this button is focused only back, on any
        // action, and confirm on key-down have any effect.
        mBinding.loginButton.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) finish()
            else if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                LoginGuide.instance.openLogin("会员页", fromSource, this)
            }
            true
        }
    }

    private fun selectGoodsItem(goods: VipGoodsData) {
        // The panel updates even when logged out; only the order request below needs a login.
        selectedGoods = goods
        updateSelectedGoods(goods)
        if (!UserManager.get().isLoggedIn()) return
        val code = goods.pCode
        if (code.isNullOrEmpty()) return
        // Same product with a loaded order keeps the current QR code. After a failed order,
        // orderLoaded is false, so the same code is requested again.
        if (code == lastPayCode && orderLoaded) return
        lastPayCode = code
        payViewModel.createOrder(code)
    }

    private fun startBreathing() {
        val panel = mBinding.selectedGoodsPanel
        // A panel that is not shown gets no animation; updateSelectedGoods makes the breath host
        // visible just before calling this.
        if (!panel.isShown) return
        // Cancelling and resetting first leaves at most one animator on the panel, and each start
        // begins from rest size.
        breathAnimator?.cancel()
        panel.alpha = 1f
        panel.scaleX = 1f
        panel.scaleY = 1f

        val breath = ObjectAnimator.ofPropertyValuesHolder(
            panel,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.04f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.04f)
        ).apply {
            // Each half-cycle takes 900 ms, so the grow-and-shrink repeats every 1800 ms until
            // stopBreathing runs or a new start cancels it.
            duration = 900
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
        }
        breath.start()
        breathAnimator = breath
    }

    private fun stopBreathing() {
        // Runs when the selection is cleared and in onDestroy, so the infinite animator does not
        // keep running after the page.
        breathAnimator?.cancel()
        breathAnimator = null
        val panel = mBinding.selectedGoodsPanel
        panel.alpha = 1f
        panel.scaleX = 1f
        panel.scaleY = 1f
    }

    /** 切类型：对比列/提示/头部统一走这里。 */
    private fun updateForType(type: GoodsType) {
        // updateTypeText overwrites packageHintText, so callers that need the goods hint call
        // setFocusHint after this.
        updateCompareColors(type)
        updateTypeText(type)
        updateHeader(type)
    }

    /** 商品列表左右键：切换到相邻会员类型并重新拉取商品。 */
    private fun moveTab(delta: Int) {
        if (tabCards.isEmpty()) return
        // indexOfType maps a type that has no tab to index 0.
        val curIndex = indexOfType(payViewModel.goodsType)
        // Clamped, not wrapped: with three tabs, pressing right on the last one gives the same
        // index, and the method returns without a request.
        val newIndex = (curIndex + delta).coerceIn(0, tabCards.size - 1)
        if (newIndex == curIndex) return
        autoSelectTab = false
        val type = tabCards[newIndex].type
        selectedType = type
        updateForType(type)
        // After the type's texts, which set the tab tip: focus stays on the goods list.
        setFocusHint(false)
        // Moves the tab highlight without focusing the tab list, so the tab focus listener does
        // not run.
        mBinding.vipTypesRecyclerView.setSelectedPosition(newIndex)
        syncTabWidth()
        lastPayCode = null
        payViewModel.switchGoodsType(type)
    }

    private fun refreshPromo() {
        val active = SportRefresher.isPromoActive()
        // The promo strip is found by id and may be absent; the safe call then only updates the
        // adapter.
        mBinding.root.findViewById<View?>(R.id.ll_renew_promo_strip)?.setVisible(active)
        goodsAdapterBase?.setPromo(active)
        val count = goodsAdapter?.size() ?: 0
        // Bound goods rows are rebound so they pick up the new promo flag.
        if (count > 0) mBinding.goodsRecyclerView.post { goodsAdapter?.notifyItemRangeChanged(0, count) }
    }

    private fun updateCompareColors(type: GoodsType) {
        val compare = mBinding.benefitCompareBinding
        val dim = ContextCompat.getColor(this, R.color.white_50)
        val orange = Color.parseColor("#FFBD8D")
        val green = Color.parseColor("#86EFAC")
        val gold = Color.parseColor("#FDE68A")
        // Only the current type's column takes its accent colour; the others use the dim colour.
        compare.tvCompareColFilm.setTextColor(if (type == GoodsType.FILM) orange else dim)
        compare.tvCompareColSport.setTextColor(if (type == GoodsType.SPORT) green else dim)
        compare.tvCompareColSuper.setTextColor(if (type == GoodsType.SUPER) gold else dim)
        compare.tvCompareColSport.setVisible(sportEnabled)
        compare.tvCompareSportVod.setVisible(sportEnabled)
        compare.tvCompareSportLive.setVisible(sportEnabled)
        compare.tvCompareSportSport.setVisible(sportEnabled)
        val hint = when (type) {
            GoodsType.SUPER -> ResourceUtils.getString(R.string.vip_compare_super_hint)
            GoodsType.SPORT -> ResourceUtils.getString(R.string.vip_type_sport_sub)
            else -> ResourceUtils.getString(R.string.vip_type_film_sub)
        }
        compare.compareHintText.text = hint
    }

    /**
     * 商品列表更新：刷新列表并按焦点状态选中商品；
     * 焦点不在 tab 上时移焦到商品列表，未登录时显示登录界面。
     */
    private fun onGoodsUpdated(list: List<VipGoodsData>?) {
        val goodsList = list ?: emptyList()
        val currentType = payViewModel.goodsType
        // Compared before lastType is overwritten, so the first emission never counts as a change.
        val typeChanged = lastType != null && lastType != currentType
        lastType = currentType
        refreshPromo()
        // Posted so the list swap and the focus changes run after the goods list's pending layout.
        mBinding.goodsRecyclerView.post {
            goodsAdapter?.setItems(goodsList)
            // Mirrors the adapter contents; tab focus and scrollToTab take their first item from
            // here.
            goodsItems = goodsList
            if (UserManager.get().isLoggedIn()) {
                mBinding.noLoginView.setVisible(false)
                if (goodsList.isEmpty()) {
                    // An empty list clears the pay code and hides the selected panel, which also
                    // stops its animation.
                    lastPayCode = null
                    updateSelectedGoods(null)
                } else {
                    // With a tab focused, the first item is selected without moving focus. After a
                    // type change made from the goods list, the list also jumps to position 0.
                    // Otherwise the panel only redraws the current selection.
                    if (autoSelectTab) selectGoodsItem(goodsList.first())
                    else if (typeChanged) {
                        mBinding.goodsRecyclerView.setSelectedPosition(0)
                        selectGoodsItem(goodsList.first())
                    } else selectedGoods?.let { updateSelectedGoods(it) }
                }
                // When the goods list owns focus, it keeps focus after the reload.
                if (!autoSelectTab) {
                    mBinding.goodsRecyclerView.requestFocus()
                }
            } else {
                // When logged out, the login view takes over and no goods are selected.
                showNoLogin()
            }
        }
    }

    private fun focusGoodsFromTab() {
        autoSelectTab = false
        setFocusHint(false)
        // With no goods loaded, focus is not moved.
        if ((goodsAdapter?.size() ?: 0) > 0) {
            mBinding.goodsRecyclerView.post {
                mBinding.goodsRecyclerView.requestFocus()
            }
        }
    }

    private fun setFocusHint(isTabFocus: Boolean) {
        // The first call captures the layout's original text for later restores.
        if (focusHintText == null) focusHintText = mBinding.packageHintText.text
        mBinding.packageHintText.text = if (isTabFocus) focusHintText else ResourceUtils.getString(R.string.vip_focus_hint_goods)
    }

    /** 解码 base64 图片（可带 "xxx," 前缀），失败返回 null。 */
    private fun decodeBitmap(value: String): Bitmap? = try {
        // A value such as "prefix,payload" keeps only "payload"; a value with no comma is decoded
        // whole.
        val base64 = if (value.contains(",")) value.substring(value.indexOf(",") + 1) else value
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        // Malformed base64 throws and is caught below, returning null; bytes that are not an image
        // make decodeByteArray return null.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /** 刷新支付提示语（按会员档位）。 */
    private fun updateQrTip(type: GoodsType) {
        mBinding.payPromptText.text = ResourceUtils.getString(when (type) {
            GoodsType.SPORT -> R.string.vip_qr_tip_sport
            GoodsType.FILM -> R.string.vip_qr_tip_film
            GoodsType.SUPER -> R.string.vip_qr_tip_super
        })
    }

    /** 选中并聚焦指定 tab，切换到该类型并自动选中首个商品。 */
    private fun scrollToTab(index: Int) {
        // A negative index or no tabs leaves focus unchanged; indexes past the end are clamped to
        // the last tab below.
        if (index < 0 || tabCards.isEmpty()) return
        val safeIndex = index.coerceAtMost(tabCards.size - 1)
        mBinding.vipTypesRecyclerView.post {
            mBinding.vipTypesRecyclerView.setSelectedPosition(safeIndex)
            mBinding.vipTypesRecyclerView.requestFocus()
            // Focus is back on the tabs, so the check below depends only on goods being loaded.
            autoSelectTab = true
            selectedType = tabCards[safeIndex].type
            // Redraws the header, compare columns and hints for this tab but does not request
            // goods; the list stays that of the view model's current type.
            updateForType(selectedType)
            if (autoSelectTab && goodsItems.isNotEmpty()) {
                selectGoodsItem(goodsItems.first())
            }
        }
    }

    /** 绑定支付方式图标与名称（最多 6 个），多余的位置隐藏。 */
    private fun bindPayWays(ways: List<PayTypesData.PayWay>) {
        // Three parallel arrays: slot i uses the i-th container, image id and text id.
        val ids = intArrayOf(R.id.pay_type_img_1, R.id.pay_type_img_2, R.id.pay_type_img_3,
            R.id.pay_type_img_4, R.id.pay_type_img_5, R.id.pay_type_img_6)
        val textIds = intArrayOf(R.id.pay_type_txt_1, R.id.pay_type_txt_2, R.id.pay_type_txt_3,
            R.id.pay_type_txt_4, R.id.pay_type_txt_5, R.id.pay_type_txt_6)
        val containerIds = intArrayOf(R.id.pay_type_ll_1, R.id.pay_type_ll_2, R.id.pay_type_ll_3,
            R.id.pay_type_ll_4, R.id.pay_type_ll_5, R.id.pay_type_ll_6)
        // Ways beyond the sixth are never shown, and slots from ways.size onward are hidden.
        for (i in 0 until 6) {
            val llContainer = mBinding.root.findViewById<LinearLayout?>(containerIds[i])
            val imgView = mBinding.root.findViewById<ScaleImageView?>(ids[i])
            val txtView = mBinding.root.findViewById<ScaleTextView?>(textIds[i])
            if (i < ways.size) {
                val way = ways[i]
                llContainer?.visibility = View.VISIBLE
                txtView?.text = way.payWayName ?: ""
                // The image is set only when a logo is present and decodes to a bitmap.
                way.logo?.let { logo ->
                    decodeBitmap(logo)?.let { bmp -> imgView?.setImageBitmap(bmp) }
                }
            } else {
                llContainer?.visibility = View.GONE
            }
        }
    }

    private fun updateTypeText(type: GoodsType) {
        // Uses the same string as updateQrTip, so both fields show the type's tip until the pay
        // prompt observer replaces payPromptText.
        mBinding.packageHintText.text = ResourceUtils.getString(when (type) {
            GoodsType.SPORT -> R.string.vip_qr_tip_sport
            GoodsType.FILM -> R.string.vip_qr_tip_film
            GoodsType.SUPER -> R.string.vip_qr_tip_super
        })
        updateQrTip(type)
    }

    private fun typeTitle(type: GoodsType): String = when (type) {
        GoodsType.SPORT -> ResourceUtils.getString(R.string.vip_tab_sport)
        GoodsType.FILM -> ResourceUtils.getString(R.string.vip_tab_film)
        GoodsType.SUPER -> ResourceUtils.getString(R.string.vip_tab_super)
    }

    /**
     * The same accent per type as the header and the compare columns use.
     */
    private fun typeColor(type: GoodsType): Int = Color.parseColor(
        when (type) {
            GoodsType.SPORT -> "#86EFAC"
            GoodsType.FILM -> "#FFBD8D"
            GoodsType.SUPER -> "#FDE68A"
        }
    )

    /**
     * Example: 1990 gives "19.9" and 1234 gives "12.3"; one decimal is kept.
     */
    private fun formatPrice(cents: Int) = String.format("%.1f", cents / 100f)

    private fun updateSelectedGoods(goods: VipGoodsData?) {
        if (goods == null) {
            stopBreathing()
            mBinding.selectedGoodsBreathHost.setVisible(false)
            return
        }
        mBinding.selectedGoodsBreathHost.setVisible(true)
        // The title and colour follow the view model's current type, not a field of the goods.
        val type = payViewModel.goodsType
        mBinding.selectedGoodsTypeText.text = typeTitle(type)
        mBinding.selectedGoodsTypeText.setTextColor(typeColor(type))
        mBinding.selectedGoodsNameText.text = goods.pDesc
        // usdPrice goes through formatPrice, which divides it by 100.
        val priceText = getString(R.string.vip_selected_goods_price, formatPrice(goods.usdPrice))
        mBinding.selectedGoodsPriceText.text = priceText
        mBinding.selectedGoodsPriceText.setTextColor(typeColor(type))

        val mark = goods.discountMark
        // A missing mark hides the badge, so the previous goods' badge does not remain.
        if (mark.isNullOrEmpty()) {
            mBinding.selectedGoodsDiscountText.setVisible(false)
        } else {
            mBinding.selectedGoodsDiscountText.text = mark
            mBinding.selectedGoodsDiscountText.setVisible(true)
        }
        startBreathing()
    }

    private fun buildExpireText(labelRes: Int, expireTime: Long): String {
        val label = getString(labelRes)
        // An expiry of zero or less means never bought and gets the pending text.
        if (expireTime <= 0) return getString(R.string.vip_super_tab_pending, label)
        val diff = SportRefresher.session.now() - expireTime
        return if (diff >= 0) {
            // Example: ended 90000 s ago gives 1.04 days, rounded up to 2; ended 0 s ago gives 0,
            // raised to 1, so the text never says zero days.
            val daysFloat = diff / (24 * 60 * 60 * 1f)
            // An end more than a year ago is shown the same as never bought.
            if (daysFloat > 365) {
                getString(R.string.vip_super_tab_pending, label)
            } else {
                val days = Math.ceil(daysFloat.toDouble()).toInt().coerceAtLeast(1)
                getString(R.string.vip_super_tab_expired_days, label, days)
            }
        } else {
            // Still running: the end date is shown, with the stored value multiplied by 1000
            // before formatting.
            val dateStr = DateFormatter.format(expireTime * 1000L)
            getString(R.string.vip_super_tab_expire_until, label, dateStr)
        }
    }

    private fun buildSuperSubtitle(): String {
        val film = buildExpireText(R.string.vip_tab_film, SportRefresher.session.filmExpireTime())
        if (!sportEnabled) return film
        val sport = buildExpireText(R.string.vip_tab_sport, NetworkMonitor.monitor.sportExpireTime())
        // Film and sport parts are joined with a separator; without sport only the film part is
        // returned.
        return "$film  ·  $sport"
    }

    private fun indexOfType(type: GoodsType): Int {
        val i = tabCards.indexOfFirst { it.type == type }
        // A type with no tab falls back to the first tab, so callers never get -1.
        return if (i >= 0) i else 0
    }

    override fun observeData() {
        payViewModel.goodsLiveData.observe(this) { list -> onGoodsUpdated(list) }

        payViewModel.orderLiveData.observe(this) { order ->
            if (order == null) {
                mBinding.qrCodeImage.setImageResource(R.drawable.ic_common_qr_code_load_error)
                orderLoaded = false
                orderId = ""
            } else {
                orderLoaded = true
                val url = ResourceUtils.choose(payViewModel.isUseQrPay, order.data, order.url)
                mBinding.qrCodeImage.setImageBitmap(QrBitmapEncoder.encode(url))
                orderId = order.orderId
                // Each QR shows the pay prompt again (from the cache), which a tab focus had reset.
                payViewModel.loadPayData()
            }
        }

        payViewModel.typeLiveData.observe(this) { type ->
            payDone = true
            when (type) {
                GoodsType.SPORT -> {
                    NetworkMonitor.monitor.setSportVip(true)
                    ToastUtils.show(ResourceUtils.getString(R.string.vip_pay_success_sport))
                }
                GoodsType.FILM -> {
                    SportRefresher.session.setFilmVip(true)
                    ToastUtils.show(ResourceUtils.getString(R.string.vip_pay_success_film))
                }
                GoodsType.SUPER -> {
                    SuperVipStore.instance.setSuperVip(true)
                    ToastUtils.show(ResourceUtils.getString(R.string.vip_pay_success_super))
                }
                // A null type updates no store, but the session is still refreshed and saved and
                // the page still closes.
                null -> {}
            }
            // The stores are updated first, then the session is refreshed and saved, and then the
            // page closes.
            SportRefresher.session.refresh()
            SportRefresher.session.save()
            finish()
        }

        payViewModel.payPromptLiveData.observe(this) { prompt ->
            if (!prompt.isNullOrEmpty()) {
                mBinding.payPromptText.text = prompt
            } else {
                updateQrTip(payViewModel.goodsType)
            }
        }
        payViewModel.payWaysLiveData.observe(this) { payWays ->
            bindPayWays(payWays)
        }
        // The pay ways and prompt load with the page, not only on retry.
        payViewModel.loadPayData()
        // Requests goods for the initial type; the list arrives through goodsLiveData and
        // onGoodsUpdated.
        payViewModel.switchGoodsType(defaultType())
    }

    override fun initView() {
        // Adapters come first: buildTabs fills tabAdapter, and refreshPromo uses the
        // goodsAdapterBase that setupGoodsList creates.
        setupTabList()
        setupGoodsList()
        bindTabKeys()
        buildTabs()
        // The session is refreshed before refreshPromo and the header read from it.
        SportRefresher.session.refresh()
        refreshPromo()
        val initialType = defaultType()
        selectedType = initialType
        updateForType(initialType)
        syncTabWidth()
        // 布局与 leftContentColumn 尺寸就绪后重算 tab 项宽（宽度锚定 leftContentColumn）
        mBinding.leftContentColumn.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            computeTabWidth()
        }
        // Runs after the first layout, so the column width is known; it then sizes the tabs and
        // focuses the initial tab.
        mBinding.leftContentColumn.post {
            computeTabWidth()
            scrollToTab(indexOfType(initialType))
        }
    }

    /**
     * A retry reloads only the pay ways and the prompt, not the goods.
     */
    override fun onRetry() { payViewModel.loadPayData() }

    override fun getLoadingView(): PagLoadingView = mBinding.loadingView

    override fun getViewModel(): VipViewModel = payViewModel

    override fun onDestroy() {
        // The animation stops and the quit report goes out before the stores are released, because
        // reportQuit still reads session.userType().
        stopBreathing()
        reportQuit()
        SportRefresher.session.save()
        super.onDestroy()
        // The stores are released only after the session has been saved and super.onDestroy has
        // run.
        SportRefresher.session.release()
        NetworkMonitor.monitor.release()
        SuperVipStore.instance.release()
    }

    override fun onResume() {
        super.onResume()
        refreshPromo()
        // Only on later resumes, for example after returning from another screen: the header is
        // redrawn, the login view hidden, and focus restored to the tab or the goods list
        // according to autoSelectTab.
        if (UserManager.get().isLoggedIn() && !firstResume) {
            syncTabWidth()
            updateForType(payViewModel.goodsType)
            mBinding.noLoginView.setVisible(false)
            if (autoSelectTab) {
                scrollToTab(indexOfType(payViewModel.goodsType))
            } else {
                mBinding.goodsRecyclerView.post {
                    mBinding.goodsRecyclerView.requestFocus()
                }
            }
        }
        firstResume = false
    }
}
