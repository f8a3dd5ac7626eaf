package cn.mibetia.supersdk.base;

import cn.mibetia.supersdk.http.RoleBindDataListener;

/**
 * 提交绑定数据结果(RoleBindDataListener 的另一个名字)
 */
public interface RoleBindCallback extends RoleBindDataListener {
}
