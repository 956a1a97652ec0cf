/*
 * Launch screen that runs start-up work and then hands off to MainActivity. onCreateView stops at
 * once unless this activity is the task root. Otherwise doSomethingWhenOpenApp first runs the
 * version check, which clears search history and the data cache when the stored version differs.
 * It then queues the splash download on a thread pool, starts the config, column, shortcut and
 * UI-setting loaders and auto-login, opens MainActivity and posts image cleanup.
 */
package com.jalvanex.zuihuimai.activity

import android.content.Intent
import android.os.Bundle
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.base.BaseActivity
import com.jalvanex.zuihuimai.base.BaseApplication
import com.jalvanex.zuihuimai.controls.HandlerUtils
import com.jalvanex.zuihuimai.database.DataCacheDAO
import com.jalvanex.zuihuimai.database.SearchHistoryDAO
import com.jalvanex.zuihuimai.helper.FubaoColumnHelper
import com.jalvanex.zuihuimai.helper.LapinColumnHelper
import com.jalvanex.zuihuimai.manager.CloudConfigManager
import com.jalvanex.zuihuimai.manager.HomeShortcutManager
import com.jalvanex.zuihuimai.manager.HomeUISettingManager
import com.jalvanex.zuihuimai.manager.MallConfigManager
import com.jalvanex.zuihuimai.manager.SplashManager
import com.jalvanex.zuihuimai.manager.UserManager
import com.jalvanex.zuihuimai.utils.CommonTools
import com.jalvanex.zuihuimai.utils.ImageUtil
import com.jalvanex.zuihuimai.utils.SPUtils
import com.jalvanex.zuihuimai.utils.ScreenTools
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper

class SplashActivity: BaseActivity()  {

    override fun getContentViewId(): Int
        = R.layout.activity_splash
    override fun onPreCreate(savedInstanceState: Bundle?){
        super.onPreCreate(savedInstanceState)
        ScreenTools.adaptiveSpecialScreen(this, true)
    }



    override fun onCreateView(savedInstanceState: Bundle?) {

        // If other activities already sit below this one in the task, it closes without repeating
        // start-up work or opening a second MainActivity.
        if (!isTaskRoot) {
            finish()
            return
        }

        doSomethingWhenOpenApp()

    }

    private fun doSomethingWhenOpenApp(){
        // Runs before every loader below, so the cache clearing is done before any of them starts.
        doUpgradeTask()

        ThreadPoolHelper.execute({SplashManager.downAppSplash(this@SplashActivity)})

        CloudConfigManager.getInstance().initCloudData(null)
        MallConfigManager.getInstance().initCloudData(null)
        LapinColumnHelper.getInstance().getColumnCloudData(BaseApplication.CONTEXT)
        FubaoColumnHelper.getInstance().getColumnCloudData(BaseApplication.CONTEXT)

        HomeShortcutManager.getInstance().initShortcutData(null)
        HomeUISettingManager.getInstance().initHomeUISettingData(null)
        UserManager.getInstance().tryAutoLogin(false)

        // This also finishes the splash, yet the image cleanup below is still posted afterwards.
        goToMain()

        HandlerUtils.post {
            ImageUtil.moveAndDelete()
        }

    }

    override fun onResume() {
        super.onResume()
    }

    private fun goToMain(){
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun doUpgradeTask() {
        val versionCode = CommonTools.getVersionCode(this)
        val latestVersion: Int =
                try {
                    // A missing value reads as "0", and non-numeric text falls back to 0.
                    Integer.parseInt(SPUtils.get(this, "uplatest", "0") as String)
                }
                catch (e: NumberFormatException) {
                    0
                }

        // Any difference counts, downgrades included. For example, a stored "12" with current code
        // 13 clears both stores, and "13" is then written back.
        val hasUpgrade = latestVersion != versionCode

        //升级之后清理缓存
        if (hasUpgrade) {

            //清理搜索记录
            SearchHistoryDAO(this).clearSearchHistory()
            //清理数据缓存
            DataCacheDAO.with(this).clearDataCache(true)
        }

        //记录本次版本号
        SPUtils.put(this, "uplatest", "" + versionCode)
    }

    /**
     * Every close fades, including the early exit when this activity is not the task root.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
    }


}
