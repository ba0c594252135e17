/*
 * Binds an invited friend into item_invite_user: the account text, the registration date and the
 * total days earned.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.zensatro.livestream.iptv.common.model.bean.InviteUserBean
import com.zensatro.livestream.iptv.user.R

/** One invited friend: the account, its registration date and the days it earned the inviter. */
class InviteUserBinder : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_invite_user, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items must be InviteUserBean; any other type throws at this cast.
        val user = item as InviteUserBean
        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.tv_account).text = user.displayAccount()
        // A missing date shows as empty text.
        view.findViewById<TextView>(R.id.tv_register_date).text = user.registerDate.orEmpty()
        view.findViewById<TextView>(R.id.tv_reward).text =
            view.context.getString(R.string.invite_vip_earned_member_days_value, user.registerRewardDays + user.rewardDays)
    }
}
