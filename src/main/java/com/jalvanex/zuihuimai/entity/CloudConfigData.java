/*
 * Holds app settings: admin IDs, app schemes, a domain list, message and channel maps, feature
 * flags, update data, link jump types, web tab data and loading-panel texts and duration. Many
 * fields have only getters, so they can be filled only by direct field access such as reflection.
 * The loading-panel text setters turn null or empty input into "", but a field whose setter is
 * never called stays null. ver starts at 0, and the feature flags are false until set.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class CloudConfigData {
    private List<Integer> admin;
    private List<String> appschemes;
    private List<String> rmdomains;
    private Map<String,String> message;
    private Map<String,String> channel;
    private String expressionGetId;
    private LapinCloudSwitch cb;
    private LapinCloudApi api;
    private GuessUserLikeAlert guessuserlikealert;
    /**
     * Explicitly 0 until setVer is called.
     */
    private int ver = 0;
    private CloudUpgrade update;
    private LinkJumpType jumpTypeItems;
    /**
     * The four feature flags default to false; only showInviteCode has a setter.
     */
    private boolean showTaoBao;
    private boolean pddSearchNeedBind;
    private boolean showUserFans;
    private boolean showInviteCode;
    private String loadingPanelBottomText;//loading面板底部显示的文字
    private String loadingPanelTaoBaoStartTime;//淘宝授权功能启用时间
    private String loadingPanelTaoBaoTip;//loading面板的tip

    public String getExpressionGetId() {
        return expressionGetId;
    }

    private String loadingPanelTaoBaoTipTitle;//loading面板tip的标题
    private int loadingPanelDuration;//loading动画时长
    private WebTab webTab;

    public boolean isPddSearchNeedBind() {
        return pddSearchNeedBind;
    }


    public boolean isShowTaoBao() {
        return showTaoBao;
    }

    public boolean isShowUserFans() {
        return showUserFans;
    }

    public void setShowInviteCode(boolean showInviteCode) {
        this.showInviteCode = showInviteCode;
    }

    public boolean isShowInviteCode() {
        return showInviteCode;
    }


    public LinkJumpType getJumpTypeItems() {
        return jumpTypeItems;
    }

    public List<Integer> getAdmin() {
        return admin;
    }

    public List<String> getAppschemes() {
        return appschemes;
    }

    public List<String> getRmdomains() {
        return rmdomains;
    }

    public Map<String,String> getMessage() {
        return message;
    }

    public void setMessage(Map<String,String> message) {
        this.message = message;
    }

    public Map<String,String> getChannel() {
        return channel;
    }

    public void setChannel(Map<String,String> channel) {
        this.channel = channel;
    }

    public LapinCloudSwitch getCb() {
        return cb;
    }

    public void setCb(LapinCloudSwitch cb) {
        this.cb = cb;
    }

    public GuessUserLikeAlert getGuessuserlikealert() {
        return guessuserlikealert;
    }

    public CloudUpgrade getUpdate() {
        return update;
    }

    public void setUpdate(CloudUpgrade update) {
        this.update = update;
    }

    public LapinCloudApi getApi() {
        return api;
    }

    public void setApi(LapinCloudApi api) {
        this.api = api;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setLoadingPanelBottomText(String loadingPanelBottomText) {
        // After this call the getter returns "" instead of null; the same rule holds for the
        // start-time, tip and tip-title setters below.
        this.loadingPanelBottomText = TextUtils.isEmpty(loadingPanelBottomText)? "":loadingPanelBottomText;
    }

    public String getLoadingPanelBottomText() {
        return loadingPanelBottomText;
    }

    public void setLoadingPanelTaoBaoStartTime(String loadingPanelTaoBaoStartTime) {
        this.loadingPanelTaoBaoStartTime = TextUtils.isEmpty(loadingPanelTaoBaoStartTime) ? "":loadingPanelTaoBaoStartTime;
    }

    public String getLoadingPanelTaoBaoStartTime() {
        return loadingPanelTaoBaoStartTime;
    }

    public String getLoadingPanelTaoBaoTip() {
        return loadingPanelTaoBaoTip;
    }

    public void setLoadingPanelTaoBaoTip(String loadingPanelTaoBaoTip) {
        this.loadingPanelTaoBaoTip = TextUtils.isEmpty(loadingPanelTaoBaoTip) ? "":loadingPanelTaoBaoTip;
    }

    public String getLoadingPanelTaoBaoTipTitle() {
        return loadingPanelTaoBaoTipTitle;
    }

    public void setLoadingPanelTaoBaoTipTitle(String loadingPanelTaoBaoTipTitle) {
        this.loadingPanelTaoBaoTipTitle = TextUtils.isEmpty(loadingPanelTaoBaoTipTitle) ? "":loadingPanelTaoBaoTipTitle;
    }

    public int getLoadingPanelDuration() {
        return loadingPanelDuration;
    }

    public void setLoadingPanelDuration(int loadingPanelDuration) {
        this.loadingPanelDuration = loadingPanelDuration;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing CloudConfigData
     * instance; its defaults (shown, a range of 10 to 1000 and a limit of 10) are set only when a
     * constructor actually runs.
     */
    public class GuessUserLikeAlert{
        private boolean show = true;
        private int startrange = 10;
        private int endrange = 1000;
        private int numberlimit = 10;

        public boolean isShow() {
            return show;
        }

        public int getStartrange() {
            return startrange;
        }

        public int getEndrange() {
            return endrange;
        }

        public int getNumberlimit() {
            return numberlimit;
        }

    }

    public WebTab getWebTab() {
        return webTab;
    }


}
