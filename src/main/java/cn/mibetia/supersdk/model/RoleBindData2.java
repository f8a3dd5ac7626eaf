package cn.mibetia.supersdk.model;

import cn.mibetia.supersdk.util.ReportRequest;

/**
 * 角色绑定数据(ReportRequest 的另一个名字)
 */
public class RoleBindData2 extends ReportRequest {
}
