/*
 * Stand-in for the IM SDK (no registry serves it): global settings the app may override. The
 * stand-in applies enableBlackList (YWContactManager) and enableConversationDraft (chat screen).
 */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig {

    public YWSDKGlobalConfig(Pointcut pointcut) {
    }

    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }

    public boolean enableAutoLogin() {
        return false;
    }

    public boolean enableBlackList() {
        return false;
    }

    public boolean enableCompressContactHead() {
        return false;
    }

    public boolean enableInputStatus() {
        return false;
    }

    public boolean enableMsgReadStatus() {
        return false;
    }

    public boolean enableConversationDraft() {
        return true;
    }

    /** seconds */
    public long getReadyProfileReUpdateTimeGap() {
        return 0;
    }
}
