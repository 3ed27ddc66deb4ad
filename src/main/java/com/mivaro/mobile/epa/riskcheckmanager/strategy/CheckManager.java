/*
 * Hands out one CheckStrategy per CheckType from a single shared CheckManager. Each strategy is
 * built on its first request and reused afterwards. PPWD maps to PaymentPwdStrategy, MODIFYMOBILE
 * to ModifyMobileStrategy and RLPWD to SceneNavigator.
 */
package com.mivaro.mobile.epa.riskcheckmanager.strategy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 验证流程管理者
 */
public class CheckManager {

    /**
     * 定义验证流程种类
     */
    public enum CheckType {
        PPWD, RLPWD, MODIFYMOBILE
    }

    // 缓存流程策略
    private Map<CheckType, CheckStrategy> strategies;

    // 单例对象
    private static CheckManager instance;

    /**
     * Creating an instance directly gives it its own empty cache, separate from the one behind
     * getInstance.
     */
    public CheckManager() {
        // 初始化流程对象集合
        strategies = new LinkedHashMap<>();
    }

    /**
     * 获取CheckManager的单例
     *
     * @return
     */
    public static synchronized CheckManager getInstance() {
        if (instance == null) {
            synchronized (CheckManager.class) {
                if (instance == null) {
                    instance = new CheckManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回获取的策略
     *
     * @param checkType 验证策略
     * @return CheckStrategy 所选策略实例
     */
    public final CheckStrategy getStrategy(final CheckType checkType) {

        // Later requests for a type return the same object; for example, two PPWD requests share
        // one PaymentPwdStrategy. Only a cached null is treated as missing, and the switch is
        // reached again.
        CheckStrategy strategy = null;
        // 如果有缓存的流程模式，使用缓存
        if (strategies.get(checkType) != null) {
            strategy = strategies.get(checkType);
            return strategy;
        }
        // 选择对应流程
        switch (checkType) {
            //支付密码策略
            case PPWD:
                strategy = new PaymentPwdStrategy();
                break;
            //修改手机号策略
            case MODIFYMOBILE:
                strategy = new ModifyMobileStrategy();
                break;
            case RLPWD:
                strategy = new SceneNavigator();
                break;
            default:
                break;
        }
        //存入缓存集合
        strategies.put(checkType, strategy);
        return strategy;
    }

}
