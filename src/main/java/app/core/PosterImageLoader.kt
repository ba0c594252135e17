/*
 * Chooses a placeholder poster for the current user's plan and passes it to ImageLoader for
 * display in a ScaleImageView. loadDefaultImage reads the isPlan1 to isPlan23 flags from the
 * UserManager singleton and turns the first true flag into an image address. It then loads that
 * address with the given context. Users who match no flag get a shared fallback image from a
 * different host. No result is returned and nothing is cached here, so each call reads the user's
 * current flags again.
 */
package app.core

import android.content.Context
import com.dianshijia.scale.ScaleImageView

/**
 * 海报图片加载工具
 *
 * 功能：根据用户状态加载对应的默认图片
 */
object PosterImageLoader {

    /**
     * 加载默认图片到 ImageView
     *
     * @param context Context 用于图片加载
     * @param imageView 目标 ImageView
     */
    fun loadDefaultImage(context: Context, imageView: ScaleImageView) {
        // The when checks the flags from top to bottom and stops at the first true one, so when
        // several are true the lowest plan number wins: if isPlan3 and isPlan7 are both true, the
        // plan 3 image is used. Image file numbers match plan numbers only for plans 6 to 16 and
        // plan 23; the others point to files with different numbers. Edit each branch by its own
        // comment, not by following a pattern. UserManager.getInstance() is called again for each
        // branch that is checked.
        val defaultImageUrl = when {
            // 计划1 -> sjxz2.png
            UserManager.getInstance().isPlan1 -> {
                "https://cdn.example/downdpic/sjxz2.png"
            }

            // 计划2 -> sjxz22.png
            UserManager.getInstance().isPlan2 -> {
                "https://cdn.example/downdpic/sjxz22.png"
            }

            // 计划3 -> sjxz5.png
            UserManager.getInstance().isPlan3 -> {
                "https://cdn.example/downdpic/sjxz5.png"
            }

            // 计划4 -> sjxz3.png
            UserManager.getInstance().isPlan4 -> {
                "https://cdn.example/downdpic/sjxz3.png"
            }

            // 计划5 -> sjxz4.png
            UserManager.getInstance().isPlan5 -> {
                "https://cdn.example/downdpic/sjxz4.png"
            }

            // 计划6 -> sjxz6.png
            UserManager.getInstance().isPlan6 -> {
                "https://cdn.example/downdpic/sjxz6.png"
            }

            // 计划7 -> sjxz7.png
            UserManager.getInstance().isPlan7 -> {
                "https://cdn.example/downdpic/sjxz7.png"
            }

            // 计划8 -> sjxz8.png
            UserManager.getInstance().isPlan8 -> {
                "https://cdn.example/downdpic/sjxz8.png"
            }

            // 计划9 -> sjxz9.png
            UserManager.getInstance().isPlan9 -> {
                "https://cdn.example/downdpic/sjxz9.png"
            }

            // 计划10 -> sjxz10.png
            UserManager.getInstance().isPlan10 -> {
                "https://cdn.example/downdpic/sjxz10.png"
            }

            // 计划11 -> sjxz11.png
            UserManager.getInstance().isPlan11 -> {
                "https://cdn.example/downdpic/sjxz11.png"
            }

            // 计划12 -> sjxz12.png
            UserManager.getInstance().isPlan12 -> {
                "https://cdn.example/downdpic/sjxz12.png"
            }

            // 计划13 -> sjxz13.png
            UserManager.getInstance().isPlan13 -> {
                "https://cdn.example/downdpic/sjxz13.png"
            }

            // 计划14 -> sjxz14.png
            UserManager.getInstance().isPlan14 -> {
                "https://cdn.example/downdpic/sjxz14.png"
            }

            // 计划15 -> sjxz15.png
            UserManager.getInstance().isPlan15 -> {
                "https://cdn.example/downdpic/sjxz15.png"
            }

            // 计划16 -> sjxz16.png
            UserManager.getInstance().isPlan16 -> {
                "https://cdn.example/downdpic/sjxz16.png"
            }

            // 计划17 -> sjxz30.png
            UserManager.getInstance().isPlan17 -> {
                "https://cdn.example/downdpic/sjxz30.png"
            }

            // 计划18 -> sjxz21.png
            UserManager.getInstance().isPlan18 -> {
                "https://cdn.example/downdpic/sjxz21.png"
            }

            // 计划19 -> sjxz17.png
            UserManager.getInstance().isPlan19 -> {
                "https://cdn.example/downdpic/sjxz17.png"
            }

            // 计划20 -> sjxz18.png
            UserManager.getInstance().isPlan20 -> {
                "https://cdn.example/downdpic/sjxz18.png"
            }

            // 计划21 -> sjxz19.png
            UserManager.getInstance().isPlan21 -> {
                "https://cdn.example/downdpic/sjxz19.png"
            }

            // 计划22 -> sjxz20.png
            UserManager.getInstance().isPlan22 -> {
                "https://cdn.example/downdpic/sjxz20.png"
            }

            // 计划23 -> sjxz23.png
            UserManager.getInstance().isPlan23 -> {
                "https://cdn.example/downdpic/sjxz23.png"
            }

            // 其他 -> sjxz.png
            else -> {
                "https://images.example/default/sjxz.png"
            }
        }

        // 使用 ImageLoader 加载图片
        ImageLoader.load(context, defaultImageUrl, imageView)
    }

}
