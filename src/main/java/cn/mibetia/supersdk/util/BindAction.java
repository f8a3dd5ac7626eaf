/*
 * Enum of phone-binding actions with codes 1, 2 and 3. codeOf gives the same result as getType for
 * each constant and returns 0 for null.
 */
package cn.mibetia.supersdk.util;

public enum BindAction {
    bind(1),//绑定手机号时
    changeBindPhone(2),//修改绑定手机号
    getRewards(3);//获取奖励

    int type = 1;

    BindAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static int codeOf(BindAction a) {
        if (a == bind) {
            return 1;
        } else if (a == changeBindPhone) {
            return 2;
        } else if (a == getRewards) {
            return 3;
        } else {
            return 0;
        }
    }
}
