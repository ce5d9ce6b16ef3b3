/* Stand-in for the IM SDK (no registry serves it): where a customisation (advice) applies. */
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
