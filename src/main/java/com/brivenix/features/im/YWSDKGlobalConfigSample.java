/*
 * Supplies the IM SDK's global feature switches through a lazily created singleton subclass of
 * YWSDKGlobalConfig. Every override returns a constant: at-mention status, auto login, blacklist,
 * compressed contact heads, input status and drafts are on, read status is off, and profile
 * refreshes are at least a day apart.
 */
package com.brivenix.features.im;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

/**
 * 云旺SDK全局配置（单例）
 */
public class YWSDKGlobalConfigSample extends YWSDKGlobalConfig {


    private YWSDKGlobalConfigSample(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * volatile is required by the double-checked locking in getInstance, so no thread can see a
     * partly constructed instance.
     */
    public static volatile YWSDKGlobalConfigSample mInstance = null;

    /**
     * 使用单例模式，保证各处使用同一个配置实例
     */
    public static YWSDKGlobalConfigSample getInstance() {
        if (mInstance == null) {
            synchronized (YWSDKGlobalConfigSample.class) {
                if (mInstance == null) {
                    mInstance = new YWSDKGlobalConfigSample(null);
                }
            }
        }
        return mInstance;
    }

    /**
     * 开启自动设置新的@相关状态功能
     */
    @Override
    public boolean enableTheTribeAtRelatedCharacteristic() {
        return true;
    }

    /**
     * 开启自动登录
     */
    @Override
    public boolean enableAutoLogin() {
        return true;
    }

    /**
     * 开启黑名单
     */
    @Override
    public boolean enableBlackList() {
        return true;
    }

    /**
     * 压缩联系人头像
     */
    @Override
    public boolean enableCompressContactHead() {
        return true;
    }

    /**
     * 开启输入状态
     */
    @Override
    public boolean enableInputStatus() {
        return true;
    }

    /**
     * 不开启消息已读状态
     */
    @Override
    public boolean enableMsgReadStatus() {
        return false;
    }

    /**
     * 开启草稿
     */
    @Override
    public boolean enableConversationDraft() {
        return true;
    }

    /**
     * 两次调用updateProfiles之间的最小时间间隔，单位秒，此处为24小时
     */
    @Override
    public long getReadyProfileReUpdateTimeGap() {
        // 24 × 60 × 60 = 86400 seconds.
        return 24 * 60 * 60;
    }

}
