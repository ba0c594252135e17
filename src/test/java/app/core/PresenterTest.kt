package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.Pair
import kotlin.to

@RunWith(RobolectricTestRunner::class)
class PresenterTest {

    /** Binds text items; Int items go to a second presenter through the selector. */
    class TextPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup) = ViewHolder(TextView(parent.context))

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            (viewHolder.itemView as TextView).text = item.toString()
        }
    }

    @Test
    fun aLeanbackGridBindsThroughTheBaseAndReportsClicksWithItsHolder() {
        val context = RuntimeEnvironment.getApplication()
        val strings = TextPresenter()
        val numbers = TextPresenter()
        val selector = TypePresenterSelector().apply {
            register(String::class.java, strings)
            register(Number::class.java, numbers)
        }
        val items = ItemAdapter(selector).apply { setItems(listOf("a", 2)) }
        val clicks = mutableListOf<Pair<Presenter.ViewHolder, Any?>>()
        val grid = VerticalGridView(context)
        grid.adapter = object : BridgeAdapter(items) {
            override fun getOnItemClickListener() = OnItemClickListener { _, holder, item -> clicks += holder to item }
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 400, 400)

        assertSame(numbers, selector.getPresenter(2))
        val second = grid.getChildAt(1) as TextView
        assertEquals("2", second.text)
        second.performClick()
        assertEquals(2, clicks.single().second)
        assertSame(second, clicks.single().first.itemView)
        assertSame(context, clicks.single().first.mContext)
    }
}
