/*
 * Provides a screen for submitting an invite code. A button click reads the text field. Empty
 * input is rejected with a toast. Any other input goes to InviteHelper.setInviteCode, and the
 * outcome comes back through a BaseNetLoadCallback as a toast. onApplyTheme recolors the bar, the
 * field and the button from ThemeHelper.
 */
package com.jalvanex.zuihuimai.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.AppBarLayout
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.base.BaseActivity
import com.jalvanex.zuihuimai.helper.InviteHelper
import com.jalvanex.zuihuimai.manager.ThemeHelper
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.ScreenTools

class InviteCodeActivity : BaseActivity() {
    override fun onPreCreate(savedInstanceState: Bundle?) {
        super.onPreCreate(savedInstanceState)
        ScreenTools.change2TranslucentSystemBar(this)
    }

    override fun onApplyTheme() {
        super.onApplyTheme()
        findViewById<AppBarLayout>(R.id.top_bar).setBackgroundColor(ThemeHelper.getInstance().getColorPrimary(this))
        findViewById<EditText>(R.id.et_code).setTextColor(ThemeHelper.getInstance().getCoreTextColor(this))
        findViewById<EditText>(R.id.et_code).setHintTextColor(ThemeHelper.getInstance().getDescTextColor())
        ThemeHelper.setBtnStateColor(findViewById(R.id.btn_code))
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        findViewById<Toolbar>(R.id.toolbar).title = "输入邀请码"
        initAppbar(findViewById(R.id.toolbar))
        // Offsets the bar by the status bar height because onPreCreate makes the system bar
        // translucent.
        findViewById<AppBarLayout>(R.id.top_bar).setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0)
        findViewById<Button>(R.id.btn_code).setOnClickListener {
            CommonKt.preventTwoClick(it)
            val code = findViewById<EditText>(R.id.et_code).text.toString()
            // Empty input stops here without any request being sent.
            if (CommonKt.isEmpty(code)) {
                CommonKt.showToast("邀请码不能为空")
            } else {
                InviteHelper.setInviteCode(code, object : BaseNetLoadCallback<Boolean, String> {
                    override fun onSuccess(t: Boolean?) {
                        // A null result is treated like false and shows the failure message.
                        CommonKt.showToast(if (t == true) "验证成功" else "验证失败")
                    }

                    override fun onError(r: String?) {
                        // The error text from the helper is shown unchanged.
                        CommonKt.showToast(r)
                    }
                })
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.acticity_invite_code
    }

}
