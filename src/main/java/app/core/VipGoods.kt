/*
 * Keeps the VIP goods lists for the app's life. Signs pay requests with an MD5 of the value joined
 * to UserManager's token.
 */
package app.core

import com.zensatro.livestream.iptv.common.bean.VipGoodsData
import java.security.MessageDigest

/** The VIP goods of each kind, kept for the app's life once loaded (VipViewModel fills them). */
object GoodsProvider {
    private val film = ArrayList<VipGoodsData>()
    private val sport = ArrayList<VipGoodsData>()
    private val superGoods = ArrayList<VipGoodsData>()

    /**
     * These return the stored lists themselves, so filling or clearing them changes what every
     * caller sees.
     */
    @JvmStatic fun getFilmGoods() = film
    @JvmStatic fun getSportGoods() = sport
    @JvmStatic fun getSuperGoods() = superGoods
}

/** The signature that goes with a pay request: MD5 of the value and the session token, in hex. */
object SignUtils {
    @JvmStatic
    fun sign(value: String): String {
        val digest = MessageDigest.getInstance("MD5").digest((value + UserManager.getInstance().token).toByteArray())
        // Each byte becomes two lower-case hex digits, giving 32 characters; a negative byte such
        // as -1 still gives ff.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
