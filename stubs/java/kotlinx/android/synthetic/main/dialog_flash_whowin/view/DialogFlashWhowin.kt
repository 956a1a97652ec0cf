// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions, removed in Kotlin 1.8): the view properties of
// layout dialog_flash_whowin, looked up by id under a view.
package kotlinx.android.synthetic.main.dialog_flash_whowin.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvanex.zuihuimai.R

val View.mRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.mRecyclerView)!!
val View.btn_close: View get() = findViewById<View>(R.id.btn_close)!!
val View.btn_detail: View get() = findViewById<View>(R.id.btn_detail)!!
