// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions, removed in Kotlin 1.8): the view properties of
// layout activity_price_history_manager, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_price_history_manager

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.jalvanex.zuihuimai.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView

val Activity.rl_content: SwipeRecyclerView get() = findViewById<SwipeRecyclerView>(R.id.rl_content)!!
val Activity.rl_tip: ViewGroup get() = findViewById<ViewGroup>(R.id.rl_tip)!!
val Activity.srl_refresh_tool: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.appBar: AppBarLayout get() = findViewById<AppBarLayout>(R.id.appBar)!!
