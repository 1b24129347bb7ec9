/*
 * Plain update record: public fields filled from outside, with no methods and no checks of its
 * own.
 */
package com.torvivo.xiaobutv.download;

/**
 * 升级信息
 */
public class PromoInfo {
    public int versionCode;
    public String versionName;
    public int minVersionCode;
    public String md5;
    public String url;
    public String description;
    /**
     * 是否在3g网络情况下提示更新
     */
    public int notify3g;
    /**
     * 灰度比率
     */
    public int rate;
    public int forceUpdate;
}
