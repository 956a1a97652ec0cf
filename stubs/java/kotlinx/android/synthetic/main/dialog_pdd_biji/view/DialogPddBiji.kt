// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions, removed in Kotlin 1.8): the view properties of
// layout dialog_pdd_biji, looked up by id under a view.
package kotlinx.android.synthetic.main.dialog_pdd_biji.view

import android.view.View
import android.widget.TextView
import com.jalvanex.zuihuimai.R

val View.tv_btn_faq: TextView get() = findViewById<TextView>(R.id.tv_btn_faq)!!
val View.tv_content: TextView get() = findViewById<TextView>(R.id.tv_content)!!
val View.btn_close: View get() = findViewById<View>(R.id.btn_close)!!
val View.btn_go: View get() = findViewById<View>(R.id.btn_go)!!
val View.btn_search: View get() = findViewById<View>(R.id.btn_search)!!
