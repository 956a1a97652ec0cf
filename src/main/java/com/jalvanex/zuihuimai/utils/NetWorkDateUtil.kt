/*
 * Estimates server time by reading clocks from remote sites. initTime fetches a timestamp from the
 * Taobao endpoint and stores the gap between the local clock and that time in distance.
 * getTimeMils then subtracts that gap from the local clock. The other getters read a site's HTTP
 * Date header or a Suning JSON time, and they return null on any failure they catch.
 */
package com.jalvanex.zuihuimai.utils

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.jalvanex.zuihuimai.entity.SuNingTimeStampBean
import com.jalvanex.zuihuimai.entity.TimeStampBean
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.format.DateTimeFormat

object NetWorkDateUtil {

    const val BAIDU = "https://www.baidu.com"
    const val TAOBAO = "https://www.taobao.com"
    const val TAOBAO2 = "https://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp"//	淘宝时间
    const val SUNING = "https://www.suning.com/" //时间
    const val NTSC = "http://www.ntsc.ac.cn/"
    const val PINDUODUO = "https://www.pinduoduo.com/"
    const val JINGDONG = "https://www.jd.com"
    const val LOCALTIME = ""


    // Offset between the local clock and the server clock, in milliseconds
    @Volatile
    var distance: Long = 0

    fun initTime() {
        ThreadPoolHelper.execute(Runnable {
            val websiteTaoBaoDate = getWebsiteTaoBaoDate()
            if (websiteTaoBaoDate !=null){
                // For example, a local time of 10,000 ms and a server time of 9,400 ms give a
                // distance of 600. A later local reading of 12,000 then maps to 11,400. If the
                // fetch returns null, distance keeps its earlier value, which starts at 0.
                distance = Date().time - websiteTaoBaoDate.time
            }
        })
    }


    fun getTimeMils(): Long {
        // Until a fetch succeeds this returns plain local time, because distance is still 0.
        return Date().time - distance
    }

    fun getWebsiteDate(webUrl: String): Date? {
        try {
            val url = URL(webUrl)
            // 生成连接对象
            val uc = url.openConnection()
            // 发出连接
            uc.connect()
            // 取得网站日期时间
            val ld = uc.date
            (uc as? HttpURLConnection)?.disconnect()
            // URLConnection.getDate returns 0 when the response has no Date header, so this gives
            // the epoch rather than null.
            return Date(ld)
        } catch (mue: MalformedURLException) {
            mue.printStackTrace()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }

        return null
    }

    fun getWebsiteTaoBaoDate(): Date? {
        try {
            val fromServer = WebUtils.getFromServer(TAOBAO2)
            if (CommonKt.isNotEmpty(fromServer)) {
                val fromJson = GsonUtils.fromJson<TimeStampBean>(
                        fromServer,
                        object : TypeToken<TimeStampBean>() {
                        }.type
                )
                if (fromJson != null) {
                    // The field t is read as epoch milliseconds. A non-numeric value throws
                    // NumberFormatException, which is caught below, and the method returns null.
                    val parseLong = fromJson.data.t.toLong()
                    return Date(parseLong)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    fun getWebsiteSuningDate(): Date? {
        try {
            val fromServer = WebUtils.getFromServer("http://quan.suning.com/getSysTime.do")
            if (CommonKt.isNotEmpty(fromServer)) {
                val fromJson = GsonUtils.fromJson<SuNingTimeStampBean>(
                        fromServer,
                        object : TypeToken<SuNingTimeStampBean>() {
                        }.type
                )
                if (fromJson != null) {
                    val sysTime = fromJson.sysTime2
                    val formatter =
                            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                    // The formatter has no zone set, so Joda parses the text in the JVM default
                    // time zone. Text that does not match the pattern throws and ends in null.
                    val parseDateTime = formatter.parseDateTime(sysTime)
                    return parseDateTime?.toDate()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getWebsiteDateString(webUrl: String): String? {
        try {
            val url = URL(webUrl)
            // 生成连接对象
            val uc = url.openConnection()
            // 发出连接
            uc.connect()
            // 取得网站日期时间
            val ld = uc.date
            (uc as? HttpURLConnection)?.disconnect()
            val d = Date(ld)
            // Locale.CHINA sets only the locale symbols, and the pattern is all numeric. The
            // output uses the default time zone.
            val formatter = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA
            )
            return formatter.format(d)
        } catch (mue: Exception) {
            mue.printStackTrace()
        }

        return null
    }
}
