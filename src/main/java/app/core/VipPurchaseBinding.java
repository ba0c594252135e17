/*
 * Looks up each named child of an inflated layout by resource ID once and keeps it in a typed
 * final field, so screen code reads views directly instead of searching and casting. bind is the
 * entry point. It walks a fixed sequence of IDs under the given root and stops at the first
 * missing one with a NullPointerException that names that resource. It wraps the two included
 * sub-layouts in their own binding classes, then calls the constructor, which only stores what it
 * is given. getRoot hands back the root view, which must be a ScaleConstraintLayout.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dianshijia.scale.ScaleButton;
import com.dianshijia.scale.ScaleConstraintLayout;
import com.dianshijia.scale.ScaleFrameLayout;
import com.dianshijia.scale.ScaleImageView;
import com.dianshijia.scale.ScaleLinearLayout;
import com.dianshijia.scale.ScaleTextView;
import com.dianshijia.scale.ScaleView;
import com.dianshijia.tvrecyclerview.widget.TvHorizontalGridView;
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView;
import com.zensatro.livestream.iptv.common.loading.PagLoadingView;
import com.zensatro.livestream.iptv.common.view.RoundImageView;
import com.zensatro.livestream.iptv.user.R;

public final class VipPurchaseBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to ScaleConstraintLayout. getRoot returns it; it is never
     * looked up by ID.
     */
    @NonNull
    public final ScaleConstraintLayout rootLayout;

    /**
     * From btn_login, the first ID bind checks, so a layout without it fails before any other
     * lookup.
     */
    @NonNull
    public final ScaleButton loginButton;

    /**
     * Wraps the included layout with ID include_benefit_compare. That layout's own views are
     * reached through this binding, not through fields of this class.
     */
    @NonNull
    public final BenefitCompareBinding benefitCompareBinding;

    /**
     * Same arrangement for the layout included as include_vip_five_devices.
     */
    @NonNull
    public final FiveDevicesBinding fiveDevicesBinding;

    /**
     * A RoundImageView from iv_avatar, a different view class from the ScaleImageView fields
     * around it.
     */
    @NonNull
    public final RoundImageView avatarImage;

    /**
     * Bound to iv_pat_type_tips.
     */
    @NonNull
    public final ScaleImageView patTypeTipsImage;

    /**
     * payTypeImage1 and payTypeImage2 come from iv_pay_type1 and iv_pay_type2. They are separate
     * views from the six payTypeImg slots below.
     */
    @NonNull
    public final ScaleImageView payTypeImage1;

    @NonNull
    public final ScaleImageView payTypeImage2;

    /**
     * From iv_qr_code; it sits alongside qrBg and qrPanel, which come from qr_bg and qr_panel.
     */
    @NonNull
    public final ScaleImageView qrCodeImage;

    @NonNull
    public final ScaleLinearLayout leftContentColumn;

    /**
     * A PagLoadingView from load_view; it comes from a different package than the Scale views.
     */
    @NonNull
    public final PagLoadingView loadingView;

    /**
     * From no_login_view.
     */
    @NonNull
    public final ScaleLinearLayout noLoginView;

    /**
     * payTypeImg1 to payTypeImg6 map to pay_type_img_1 to pay_type_img_6. Slot N pairs this image
     * with payTypeLayoutN (pay_type_ll_N) and payTypeTextN (pay_type_txt_N), matched by the same
     * suffix number.
     */
    @NonNull
    public final ScaleImageView payTypeImg1;

    @NonNull
    public final ScaleImageView payTypeImg2;

    @NonNull
    public final ScaleImageView payTypeImg3;

    @NonNull
    public final ScaleImageView payTypeImg4;

    @NonNull
    public final ScaleImageView payTypeImg5;

    @NonNull
    public final ScaleImageView payTypeImg6;

    @NonNull
    public final ScaleLinearLayout payTypeLayout1;

    @NonNull
    public final ScaleLinearLayout payTypeLayout2;

    @NonNull
    public final ScaleLinearLayout payTypeLayout3;

    @NonNull
    public final ScaleLinearLayout payTypeLayout4;

    @NonNull
    public final ScaleLinearLayout payTypeLayout5;

    @NonNull
    public final ScaleLinearLayout payTypeLayout6;

    @NonNull
    public final ScaleTextView payTypeText1;

    @NonNull
    public final ScaleTextView payTypeText2;

    @NonNull
    public final ScaleTextView payTypeText3;

    @NonNull
    public final ScaleTextView payTypeText4;

    @NonNull
    public final ScaleTextView payTypeText5;

    @NonNull
    public final ScaleTextView payTypeText6;

    /**
     * From pay_ways_row.
     */
    @NonNull
    public final ScaleLinearLayout payWaysRow;

    @NonNull
    public final ScaleView qrBg;

    @NonNull
    public final ScaleLinearLayout qrPanel;

    /**
     * Vertical TV grid bound to rv_goods. vipTypesRecyclerView below is the horizontal grid from
     * rv_vip_types.
     */
    @NonNull
    public final TvVerticalGridView goodsRecyclerView;

    @NonNull
    public final TvHorizontalGridView vipTypesRecyclerView;

    /**
     * From selected_goods_breath_host; selectedGoodsPanel comes from selected_goods_panel.
     */
    @NonNull
    public final ScaleFrameLayout selectedGoodsBreathHost;

    @NonNull
    public final ScaleLinearLayout selectedGoodsPanel;

    /**
     * From top_bg.
     */
    @NonNull
    public final ScaleView topBg;

    /**
     * Each text field from here down maps to the tv_ ID with the same words, for example
     * pageTitleText to tv_page_title and vipDescText to tv_vip_desc.
     */
    @NonNull
    public final ScaleTextView packageHintText;

    @NonNull
    public final ScaleTextView packageSectionLabel;

    @NonNull
    public final ScaleTextView pageTitleText;

    @NonNull
    public final ScaleTextView payPromptText;

    @NonNull
    public final ScaleTextView selectedGoodsDiscountText;

    @NonNull
    public final ScaleTextView selectedGoodsNameText;

    @NonNull
    public final ScaleTextView selectedGoodsPriceText;

    @NonNull
    public final ScaleTextView selectedGoodsTypeText;

    @NonNull
    public final ScaleTextView typeFocusHintText;

    @NonNull
    public final ScaleTextView userNameText;

    @NonNull
    public final ScaleTextView vipDescText;

    public VipPurchaseBinding(@NonNull ScaleConstraintLayout rootView,
            @NonNull ScaleButton loginButton,
            @NonNull BenefitCompareBinding benefitCompareBinding,
            @NonNull FiveDevicesBinding fiveDevicesBinding,
            @NonNull RoundImageView avatarImage,
            @NonNull ScaleImageView patTypeTipsImage,
            @NonNull ScaleImageView payTypeImage1,
            @NonNull ScaleImageView payTypeImage2,
            @NonNull ScaleImageView qrCodeImage,
            @NonNull ScaleLinearLayout leftContentColumn,
            @NonNull PagLoadingView loadingView,
            @NonNull ScaleLinearLayout noLoginView,
            @NonNull ScaleImageView payTypeImg1,
            @NonNull ScaleImageView payTypeImg2,
            @NonNull ScaleImageView payTypeImg3,
            @NonNull ScaleImageView payTypeImg4,
            @NonNull ScaleImageView payTypeImg5,
            @NonNull ScaleImageView payTypeImg6,
            @NonNull ScaleLinearLayout payTypeLayout1,
            @NonNull ScaleLinearLayout payTypeLayout2,
            @NonNull ScaleLinearLayout payTypeLayout3,
            @NonNull ScaleLinearLayout payTypeLayout4,
            @NonNull ScaleLinearLayout payTypeLayout5,
            @NonNull ScaleLinearLayout payTypeLayout6,
            @NonNull ScaleTextView payTypeText1,
            @NonNull ScaleTextView payTypeText2,
            @NonNull ScaleTextView payTypeText3,
            @NonNull ScaleTextView payTypeText4,
            @NonNull ScaleTextView payTypeText5,
            @NonNull ScaleTextView payTypeText6,
            @NonNull ScaleLinearLayout payWaysRow,
            @NonNull ScaleView qrBg,
            @NonNull ScaleLinearLayout qrPanel,
            @NonNull TvVerticalGridView goodsRecyclerView,
            @NonNull TvHorizontalGridView vipTypesRecyclerView,
            @NonNull ScaleFrameLayout selectedGoodsBreathHost,
            @NonNull ScaleLinearLayout selectedGoodsPanel,
            @NonNull ScaleView topBg,
            @NonNull ScaleTextView packageHintText,
            @NonNull ScaleTextView packageSectionLabel,
            @NonNull ScaleTextView pageTitleText,
            @NonNull ScaleTextView payPromptText,
            @NonNull ScaleTextView selectedGoodsDiscountText,
            @NonNull ScaleTextView selectedGoodsNameText,
            @NonNull ScaleTextView selectedGoodsPriceText,
            @NonNull ScaleTextView selectedGoodsTypeText,
            @NonNull ScaleTextView typeFocusHintText,
            @NonNull ScaleTextView userNameText,
            @NonNull ScaleTextView vipDescText) {
        this.rootLayout = rootView;
        this.loginButton = loginButton;
        this.benefitCompareBinding = benefitCompareBinding;
        this.fiveDevicesBinding = fiveDevicesBinding;
        this.avatarImage = avatarImage;
        this.patTypeTipsImage = patTypeTipsImage;
        this.payTypeImage1 = payTypeImage1;
        this.payTypeImage2 = payTypeImage2;
        this.qrCodeImage = qrCodeImage;
        this.leftContentColumn = leftContentColumn;
        this.loadingView = loadingView;
        this.noLoginView = noLoginView;
        this.payTypeImg1 = payTypeImg1;
        this.payTypeImg2 = payTypeImg2;
        this.payTypeImg3 = payTypeImg3;
        this.payTypeImg4 = payTypeImg4;
        this.payTypeImg5 = payTypeImg5;
        this.payTypeImg6 = payTypeImg6;
        this.payTypeLayout1 = payTypeLayout1;
        this.payTypeLayout2 = payTypeLayout2;
        this.payTypeLayout3 = payTypeLayout3;
        this.payTypeLayout4 = payTypeLayout4;
        this.payTypeLayout5 = payTypeLayout5;
        this.payTypeLayout6 = payTypeLayout6;
        this.payTypeText1 = payTypeText1;
        this.payTypeText2 = payTypeText2;
        this.payTypeText3 = payTypeText3;
        this.payTypeText4 = payTypeText4;
        this.payTypeText5 = payTypeText5;
        this.payTypeText6 = payTypeText6;
        this.payWaysRow = payWaysRow;
        this.qrBg = qrBg;
        this.qrPanel = qrPanel;
        this.goodsRecyclerView = goodsRecyclerView;
        this.vipTypesRecyclerView = vipTypesRecyclerView;
        this.selectedGoodsBreathHost = selectedGoodsBreathHost;
        this.selectedGoodsPanel = selectedGoodsPanel;
        this.topBg = topBg;
        this.packageHintText = packageHintText;
        this.packageSectionLabel = packageSectionLabel;
        this.pageTitleText = pageTitleText;
        this.payPromptText = payPromptText;
        this.selectedGoodsDiscountText = selectedGoodsDiscountText;
        this.selectedGoodsNameText = selectedGoodsNameText;
        this.selectedGoodsPriceText = selectedGoodsPriceText;
        this.selectedGoodsTypeText = selectedGoodsTypeText;
        this.typeFocusHintText = typeFocusHintText;
        this.userNameText = userNameText;
        this.vipDescText = vipDescText;
    }

    /**
     * Covariant override of ViewBinding.getRoot that returns the concrete layout type, so callers
     * need no cast.
     */
    @Override
    @NonNull
    public ScaleConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Precondition: rootView is the inflated layout itself, a ScaleConstraintLayout whose
     * descendants carry every ID below. ViewBindings.findChildViewById searches the root's
     * descendants but not the root itself. Checks run in a fixed order and the first missing ID
     * throws, so later IDs are never examined.
     */
    @NonNull
    public static VipPurchaseBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup, so each throw hands missingId the ID that
        // just failed. A view found under the ID but of another class fails the cast with
        // ClassCastException before the null check, since only a null passes the cast.
        int id = R.id.btn_login;
        ScaleButton loginButton = (ScaleButton) ViewBindings.findChildViewById(rootView, id);
        if (loginButton == null) {
            throw missingId(rootView, id);
        }

        id = R.id.include_benefit_compare;
        // Included layouts are fetched as a plain View. Their binding's bind is reached only after
        // the null check, so it never receives null.
        View benefitCompareRoot = ViewBindings.findChildViewById(rootView, id);
        if (benefitCompareRoot == null) {
            throw missingId(rootView, id);
        }
        BenefitCompareBinding benefitCompareBinding = BenefitCompareBinding.bind(benefitCompareRoot);

        id = R.id.include_vip_five_devices;
        View fiveDevicesRoot = ViewBindings.findChildViewById(rootView, id);
        if (fiveDevicesRoot == null) {
            throw missingId(rootView, id);
        }
        FiveDevicesBinding fiveDevicesBinding = FiveDevicesBinding.bind(fiveDevicesRoot);

        id = R.id.iv_avatar;
        RoundImageView avatarImage = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
        if (avatarImage == null) {
            throw missingId(rootView, id);
        }

        id = R.id.iv_pat_type_tips;
        ScaleImageView patTypeTipsImage = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (patTypeTipsImage == null) {
            throw missingId(rootView, id);
        }

        id = R.id.iv_pay_type1;
        ScaleImageView payTypeImage1 = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeImage1 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.iv_pay_type2;
        ScaleImageView payTypeImage2 = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeImage2 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.iv_qr_code;
        ScaleImageView qrCodeImage = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (qrCodeImage == null) {
            throw missingId(rootView, id);
        }

        id = R.id.left_content_column;
        ScaleLinearLayout leftContentColumn = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (leftContentColumn == null) {
            throw missingId(rootView, id);
        }

        id = R.id.load_view;
        PagLoadingView loadingView = (PagLoadingView) ViewBindings.findChildViewById(rootView, id);
        if (loadingView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.no_login_view;
        ScaleLinearLayout noLoginView = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (noLoginView == null) {
            throw missingId(rootView, id);
        }

        // The six pay-type slots are looked up in groups: all images, then all layouts, then all
        // texts, each from 1 to 6. If pay_type_img_3 and pay_type_ll_1 are both absent, only
        // pay_type_img_3 is reported.
        id = R.id.pay_type_img_1;
        ScaleImageView payTypeImg1 = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeImg1 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_img_2;
        ScaleImageView payTypeImg2 = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeImg2 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_img_3;
        ScaleImageView payTypeImg3 = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeImg3 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_img_4;
        ScaleImageView payTypeImg4 = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeImg4 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_img_5;
        ScaleImageView payTypeImg5 = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeImg5 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_img_6;
        ScaleImageView payTypeImg6 = (ScaleImageView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeImg6 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_ll_1;
        ScaleLinearLayout payTypeLayout1 = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (payTypeLayout1 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_ll_2;
        ScaleLinearLayout payTypeLayout2 = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (payTypeLayout2 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_ll_3;
        ScaleLinearLayout payTypeLayout3 = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (payTypeLayout3 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_ll_4;
        ScaleLinearLayout payTypeLayout4 = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (payTypeLayout4 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_ll_5;
        ScaleLinearLayout payTypeLayout5 = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (payTypeLayout5 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_ll_6;
        ScaleLinearLayout payTypeLayout6 = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (payTypeLayout6 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_txt_1;
        ScaleTextView payTypeText1 = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeText1 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_txt_2;
        ScaleTextView payTypeText2 = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeText2 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_txt_3;
        ScaleTextView payTypeText3 = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeText3 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_txt_4;
        ScaleTextView payTypeText4 = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeText4 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_txt_5;
        ScaleTextView payTypeText5 = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeText5 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_type_txt_6;
        ScaleTextView payTypeText6 = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (payTypeText6 == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pay_ways_row;
        ScaleLinearLayout payWaysRow = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (payWaysRow == null) {
            throw missingId(rootView, id);
        }

        id = R.id.qr_bg;
        ScaleView qrBg = (ScaleView) ViewBindings.findChildViewById(rootView, id);
        if (qrBg == null) {
            throw missingId(rootView, id);
        }

        id = R.id.qr_panel;
        ScaleLinearLayout qrPanel = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (qrPanel == null) {
            throw missingId(rootView, id);
        }

        // The two grids are cast to different classes: rv_goods to the vertical grid and
        // rv_vip_types to the horizontal one. Swapping the IDs in the layout fails here with
        // ClassCastException.
        id = R.id.rv_goods;
        TvVerticalGridView goodsRecyclerView = (TvVerticalGridView) ViewBindings.findChildViewById(rootView, id);
        if (goodsRecyclerView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.rv_vip_types;
        TvHorizontalGridView vipTypesRecyclerView = (TvHorizontalGridView) ViewBindings.findChildViewById(rootView, id);
        if (vipTypesRecyclerView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.selected_goods_breath_host;
        ScaleFrameLayout selectedGoodsBreathHost = (ScaleFrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (selectedGoodsBreathHost == null) {
            throw missingId(rootView, id);
        }

        id = R.id.selected_goods_panel;
        ScaleLinearLayout selectedGoodsPanel = (ScaleLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (selectedGoodsPanel == null) {
            throw missingId(rootView, id);
        }

        id = R.id.top_bg;
        ScaleView topBg = (ScaleView) ViewBindings.findChildViewById(rootView, id);
        if (topBg == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_package_hint;
        ScaleTextView packageHintText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (packageHintText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_package_section_label;
        ScaleTextView packageSectionLabel = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (packageSectionLabel == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_page_title;
        ScaleTextView pageTitleText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (pageTitleText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_pay_prompt;
        ScaleTextView payPromptText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (payPromptText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_selected_goods_discount;
        ScaleTextView selectedGoodsDiscountText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (selectedGoodsDiscountText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_selected_goods_name;
        ScaleTextView selectedGoodsNameText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (selectedGoodsNameText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_selected_goods_price;
        ScaleTextView selectedGoodsPriceText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (selectedGoodsPriceText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_selected_goods_type;
        ScaleTextView selectedGoodsTypeText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (selectedGoodsTypeText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_type_focus_hint;
        ScaleTextView typeFocusHintText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (typeFocusHintText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_user_name;
        ScaleTextView userNameText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (userNameText == null) {
            throw missingId(rootView, id);
        }

        // Last lookup; getting past this check means all 48 looked-up IDs were present.
        id = R.id.tv_vip_desc;
        ScaleTextView vipDescText = (ScaleTextView) ViewBindings.findChildViewById(rootView, id);
        if (vipDescText == null) {
            throw missingId(rootView, id);
        }

        // rootView is cast only here, after every child was found, so a root of the wrong type
        // surfaces as ClassCastException only once all lookups have succeeded. Arguments follow
        // the constructor's parameter order exactly.
        return new VipPurchaseBinding((ScaleConstraintLayout) rootView,
                loginButton,
                benefitCompareBinding,
                fiveDevicesBinding,
                avatarImage,
                patTypeTipsImage,
                payTypeImage1,
                payTypeImage2,
                qrCodeImage,
                leftContentColumn,
                loadingView,
                noLoginView,
                payTypeImg1,
                payTypeImg2,
                payTypeImg3,
                payTypeImg4,
                payTypeImg5,
                payTypeImg6,
                payTypeLayout1,
                payTypeLayout2,
                payTypeLayout3,
                payTypeLayout4,
                payTypeLayout5,
                payTypeLayout6,
                payTypeText1,
                payTypeText2,
                payTypeText3,
                payTypeText4,
                payTypeText5,
                payTypeText6,
                payWaysRow,
                qrBg,
                qrPanel,
                goodsRecyclerView,
                vipTypesRecyclerView,
                selectedGoodsBreathHost,
                selectedGoodsPanel,
                topBg,
                packageHintText,
                packageSectionLabel,
                pageTitleText,
                payPromptText,
                selectedGoodsDiscountText,
                selectedGoodsNameText,
                selectedGoodsPriceText,
                selectedGoodsTypeText,
                typeFocusHintText,
                userNameText,
                vipDescText);
    }

    // Builds the error for a required child view that is absent from the layout.
    private static NullPointerException missingId(View rootView, int id) {
        // getResourceName resolves the integer ID through the root view's Resources into the
        // package:type/entry form. The message therefore names the ID readably instead of as a
        // bare number.
        String resourceName = rootView.getResources().getResourceName(id);
        // Returned rather than thrown, so each call site writes throw missingId(...) and the
        // compiler sees that the null branch ends there.
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
