/*
 * Enum of two action kinds, each tied to an integer code; codeOf returns that same code for each
 * constant and 0 for null.
 */
package cn.mibetia.supersdk.util;

public enum ActionType {
    bind(6), // 绑定手机号
    getRewards(7);// 领取奖励

    int type = 1;

    ActionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static int codeOf(ActionType a) {
        if (a == bind) {
            return 6;
        } else if (a == getRewards) {
            return 7;
        } else {
            return 0;
        }

    }
}
