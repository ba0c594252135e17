package app.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Trials of high-quality (4K) lines for users without VIP: three a day, five minutes each. The
 * day's count is kept in the preferences, so closing the screen or the app gives none back.
 */
object TrialViewManager {
    const val TRIALS_PER_DAY = 3
    const val TRIAL_MS = 5 * 60 * 1000L
    private const val KEY_DAY = "key_trial_day"
    private const val KEY_USED = "key_trial_used"
    private var active = false
    private var playedMs = 0L

    /** A 4K line is the trial kind. */
    @JvmStatic
    fun isTrialUrl(url: String?): Boolean = url?.contains("/4k", ignoreCase = true) == true

    private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    private fun used(): Int = if (PreferenceStore.getString(KEY_DAY) == today()) PreferenceStore.decodeInt(KEY_USED, 0) else 0

    @JvmStatic
    fun getRemainCount(): Int = (TRIALS_PER_DAY - used()).coerceAtLeast(0)

    /** Whether a trial may play now (the running one counts), and if not, why. */
    @JvmStatic
    fun checkTrial(): Pair<Boolean, String> =
        if (active || getRemainCount() > 0) Pair(true, "") else Pair(false, "今日试看次数已用完，开通会员可观看完整内容")

    /** Uses one of the day's trials; false when none is left. */
    @JvmStatic
    fun startTrial(): Boolean {
        val count = used()
        if (count >= TRIALS_PER_DAY) return false
        PreferenceStore.putString(KEY_DAY, today())
        PreferenceStore.putInt(KEY_USED, count + 1)
        active = true
        playedMs = 0L
        return true
    }

    @JvmStatic
    fun endTrial() {
        active = false
    }

    @JvmStatic
    fun updatePlayedTime(ms: Long) {
        playedMs = ms
    }

    @JvmStatic
    fun getRemainTime(): Long = (TRIAL_MS - playedMs).coerceAtLeast(0L)

    @JvmStatic
    fun isTimeUp(): Boolean = playedMs >= TRIAL_MS
}
